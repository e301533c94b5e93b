/*
 * Contract for a MoPub ad that listens to its own load and interaction events and exposes the
 * controller, format, size and unit-id setter needed before loadAd.
 */
package com.mopub.mobileads

import android.graphics.Point
import android.view.View
import com.mopub.common.AdFormat

interface MoPubAd : AdLifecycleListener.LoadListener, AdLifecycleListener.InteractionListener {

    val adViewController: AdViewController
    val adFormat: AdFormat

    fun resolveAdSize(): Point
    fun setAdUnitId(adUnitId: String)
    fun setAdContentView(view: View)
    fun loadAd()
}
