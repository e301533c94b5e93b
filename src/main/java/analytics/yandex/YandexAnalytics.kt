package analytics.yandex

import analytics.BufferedAnalyst
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import java.lang.ref.WeakReference

/**
 * Registers lifecycle callbacks first, then activates YandexMetrica with a config built from the
 * given id.
 */
class YandexAnalytics(application: Application, private val id: String) : BufferedAnalyst() {

    private val configBuilder: YandexMetricaConfig.Builder = YandexMetricaConfig.newConfigBuilder(id)
    private val appReference = WeakReference(application)

    init {
        registerLifecycleCallbacks(application)
        val config = configBuilder.build()
        YandexMetrica.activate(application, config)
    }

    /**
     * The timed flag is not used; the event is reported with no params.
     */
    override fun sendEvent(event: String, timed: Boolean) {
        sendEvent(event)
    }

    override fun sendEvent(event: String) {
        sendEvent(event, emptyMap())
    }

    /**
     * The event is reported at once with its params; timed is not used.
     */
    override fun sendEvent(event: String, params: Map<String, String>, timed: Boolean) {
        sendEvent(event, params)
    }

    override fun sendEvent(event: String, params: Map<String, String>) {
        YandexMetrica.reportEvent(event, params)
    }

    override fun setDebugMode(enabled: Boolean) {
        // Activates again with a config from the plain builder, or from a new one with logs when
        // enabled (withLogs changes its builder). Nothing happens if the application has been
        // collected.
        val newBuilder = if (enabled) YandexMetricaConfig.newConfigBuilder(id).withLogs() else configBuilder
        appReference.get()?.let {
            YandexMetrica.activate(it, newBuilder.build())
        }
    }

    private fun registerLifecycleCallbacks(application: Application) {
        // Sessions follow activity start and stop. The buffered analyst resumes when an activity
        // is resumed and pauses before the YandexMetrica session does.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { this@YandexAnalytics.resume() }

            override fun onActivityStarted(activity: Activity) {
                YandexMetrica.resumeSession(activity)
            }

            override fun onActivityStopped(activity: Activity) {
                this@YandexAnalytics.pause()
                YandexMetrica.pauseSession(activity)
            }

            override fun onActivityPaused(activity: Activity) { }
            override fun onActivityDestroyed(activity: Activity) { }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }
        })
    }
}
