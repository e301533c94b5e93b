package com.dradario.custompromos.graceperiod.presentation

import android.app.Activity
import android.content.Intent
import com.dradario.custompromos.graceperiod.PromosDependencies
import com.dradario.custompromos.graceperiod.promo.PromoConfig
import com.dradario.custompromos.lifecycle.ActivityEvent
import com.dradario.custompromos.promos.activities.GraphicsActivity
import com.dradario.custompromos.promos.activities.PromoActivity

/**
 * Shows a promo on its screen: starts the screen with the extras it reads, hands the promo
 * dependencies to it once it is created, and reports its result as a click (content tapped:
 * PromoActivity.CLICK_RESULT) or a close.
 */
internal class ScreenPresenter<C : PromoConfig>(
    config: C,
    private val dependencies: PromosDependencies,
    private val screen: Class<out PromoActivity>,
    private val extras: Intent.(C) -> Unit,
) : PresenterBase<C>(config) {

    override fun handleShow(activity: Activity, orientation: Int) {
        dependencies.core.activityObservable
            .filter { it.type == ActivityEvent.Type.CREATED && screen.isInstance(it.activityRef.get()) }
            .take(1)
            .subscribe { (it.activityRef.get() as PromoActivity?)?.publishComponent(dependencies) }
        val intent = Intent(activity, screen).putExtra(GraphicsActivity.orientationExtra, orientation).apply { extras(config) }
        ScreenResultFragment.start(activity, intent) { _, data ->
            if (data?.getIntExtra(PromoActivity.resultExtra, 0) == PromoActivity.CLICK_RESULT) reportClick() else reportClose()
        }
    }
}
