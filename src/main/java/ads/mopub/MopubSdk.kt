/*
 * Builds and starts the MoPub SDK from mediation networks, trackers and an auto-consent flag
 * collected through chained calls. Configuration must come before initialize, because addNetwork
 * and disableAutoConsent are ignored once MoPub reports itself initialized. When MoPub signals
 * completion, InitializationListener does several things in order: it registers lifecycle
 * forwarding, notifies trackers and subscribes the networks to consent changes. It then runs the
 * caller's callback and finally requests the GDPR dialog unless auto consent was disabled.
 * ConsentDialogCallback shows the dialog once it has loaded and reports load failures through
 * ConsentCallback.
 */
package ads.mopub

import android.app.Application
import android.content.Context
import ads.config.AdConfig
import com.mopub.common.MediationSettings
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.common.logging.MoPubLog
import com.mopub.common.privacy.ConsentDialogListener
import com.mopub.common.privacy.ConsentStatus
import com.mopub.common.privacy.ConsentStatusChangeListener
import com.mopub.common.privacy.PersonalInfoManager
import com.mopub.mobileads.MoPubErrorCode
import java.lang.ref.WeakReference

open class MopubSdk(context: Context) {

    /**
     * Held weakly so this object does not keep a Context such as an Activity alive; if it has been
     * collected, initialize returns without doing anything.
     */
    private val contextRef = WeakReference(context)
    /**
     * Only the init listener notifies trackers, so a tracker added after initialization finishes
     * is never called.
     */
    private var trackers = mutableSetOf<AppTracker>()
    private val networks = mutableSetOf<MediationNetwork>()
    private var consentEnabled = true
    private var mediationSettings: List<MediationSettings>? = null

    private val isSdkInitialized: Boolean
        get() = MoPub.isSdkInitialized()

    /**
     * Returns this in every case so calls can be chained, even when the network was ignored.
     */
    fun addNetwork(network: MediationNetwork): MopubSdk {
        if (!isSdkInitialized) {
            networks.add(network)
        }
        return this
    }

    fun addNetworks(vararg networks: MediationNetwork): MopubSdk {
        networks.forEach { addNetwork(it) }
        return this
    }

    fun disableAutoConsent(): MopubSdk {
        if (!isSdkInitialized) {
            consentEnabled = false
        }
        return this
    }

    fun addTracker(tracker: AppTracker): MopubSdk {
        trackers.add(tracker)
        return this
    }

    /**
     * If MoPub is already initialized, the callback runs at once; otherwise it runs later from
     * InitializationListener, after lifecycle and tracker setup.
     */
    fun initialize(adConfig: AdConfig, onInitialized: (() -> Unit)? = null) {
        if (isSdkInitialized) {
            MoPubLog.w("No need to initialize MopubSdk twice")
            onInitialized?.invoke()
        } else {
            val context = contextRef.get() ?: return

            val builder = SdkConfiguration.Builder(adConfig.appId)
                .withMediationSettings(*mediationSettings?.toTypedArray() ?: emptyArray())
            // Each network supplies its adapter class name. Networks are singleton objects, so the
            // set keeps the same adapter from being added twice.
            networks.map { it.adapterClassName() }.forEach(builder::withAdditionalNetwork)

            MoPub.initializeSdk(context, builder.build(), InitializationListener(context, this, adConfig, onInitialized))
        }
    }

    /**
     * Reports its outcome only through listener. It sends an error when the SDK is not
     * initialized, when the manager is missing or when no dialog is needed, and calls onShown once
     * the dialog has loaded. With a null listener there is no feedback.
     */
    fun showGdprConsentDialogIfNeeded(listener: ConsentCallback? = null) {
        if (!isSdkInitialized) {
            MoPubLog.w("Cannot show consent dialog, Mopub Sdk hasn't been inited yet")
            listener?.onConsentDialogError(ConsentDialogError.MOPUB_NOT_INITED)
            return
        }

        val personalManager = MoPub.getPersonalInformationManager()
        if (personalManager == null) {
            MoPubLog.w("Cannot show consent dialog, PersonalInfoManager is null")
            listener?.onConsentDialogError(ConsentDialogError.PERSONAL_MANAGER_IS_NULL)
            return
        }

        if (personalManager.shouldShowConsentDialog()) {
            personalManager.loadConsentDialog(ConsentDialogCallback(listener, personalManager))
        } else {
            listener?.onConsentDialogError(ConsentDialogError.NO_NEED)
        }
    }

    /**
     * Does nothing when MoPub returns no PersonalInfoManager.
     */
    fun setConsent(consent: Boolean) {
        MoPub.getPersonalInformationManager()?.let {
            if (consent) it.grantConsent()
            else it.revokeConsent()
        }
    }

    private fun notifyTrackers(application: Application) {
        trackers.forEach { it.onApplicationCreate(application) }
    }

    private class InitializationListener
    internal constructor(private val context: Context,
                         private val sdk: MopubSdk,
                         adConfig: AdConfig?,
                         private val onInitialized: (() -> Unit)? = null) : SdkInitializationListener {

        override fun onInitializationFinished() {
            // Assumes the application context is an Application; the cast throws otherwise.
            val application = context.applicationContext as Application
            application.registerActivityLifecycleCallbacks(ActivityLifecycleHandler())
            sdk.notifyTrackers(application)
            MoPub.getPersonalInformationManager()?.subscribeConsentStatusChangeListener(object : ConsentStatusChangeListener {
                override fun onConsentStateChange(oldConsentStatus: ConsentStatus, newConsentStatus: ConsentStatus, canCollectPersonalInformation: Boolean) {
                    MoPubLog.d("Consent: " + newConsentStatus.name)
                    // The set is read on each change. Since addNetwork ignores networks after
                    // initialization, this set is the one built beforehand.
                    for (network in sdk.networks) {
                        network.setConsent(canCollectPersonalInformation)
                    }
                }
            })
            onInitialized?.invoke()
            // Runs after onInitialized, and no listener is passed, so dialog errors from this
            // automatic request are only logged.
            if (sdk.consentEnabled) {
                sdk.showGdprConsentDialogIfNeeded()
            }
        }
    }

    private class ConsentDialogCallback(private val listener: ConsentCallback?, private val manager: PersonalInfoManager) : ConsentDialogListener {
        override fun onConsentDialogLoaded() {
            // onShown fires just before showConsentDialog is called, not after the dialog appears.
            listener?.onShown()
            manager.showConsentDialog()
        }

        override fun onConsentDialogLoadFailed(moPubErrorCode: MoPubErrorCode) {
            listener?.onConsentDialogError(ConsentDialogError.LOADING_ERROR)
            MoPubLog.w("Consent dialog failed to load with error code = " + moPubErrorCode)
        }
    }

    /**
     * message is only a constructor parameter, not a property, so callers can tell errors apart
     * only by the constant.
     */
    enum class ConsentDialogError(message: String) {
        MOPUB_NOT_INITED("Mopub Sdk hasn't been inited yet"),
        PERSONAL_MANAGER_IS_NULL("PersonalInfoManager is null"),
        LOADING_ERROR("Failed to load with some error"),
        NO_NEED("No need to show dialog")
    }

    /**
     * One request to showGdprConsentDialogIfNeeded calls at most one of these two methods.
     */
    interface ConsentCallback {
        fun onConsentDialogError(error: ConsentDialogError)
        fun onShown()
    }
}
