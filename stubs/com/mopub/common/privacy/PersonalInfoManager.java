// Stand-in for the MoPub SDK (ad service): keeps the user's consent, which starts unknown. The
// consent dialog is needed while it is unknown; it loads and shows on the main looper. Granting or
// revoking changes the status and tells the listeners.
package com.mopub.common.privacy;

import android.content.Context;
import com.mopub.common.MoPub;
import com.mopub.common.logging.MoPubLog;
import java.util.ArrayList;
import java.util.List;

public class PersonalInfoManager {
    private final List<ConsentStatusChangeListener> listeners = new ArrayList<>();
    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private boolean dialogLoaded;

    public PersonalInfoManager(Context context) {
    }

    public boolean shouldShowConsentDialog() {
        return status == ConsentStatus.UNKNOWN;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        MoPub.postToMain(() -> {
            dialogLoaded = true;
            if (listener != null) listener.onConsentDialogLoaded();
        });
    }

    public boolean showConsentDialog() {
        if (!dialogLoaded) return false;
        dialogLoaded = false;
        MoPubLog.d("consent dialog shown");
        return true;
    }

    public void grantConsent() {
        setStatus(ConsentStatus.EXPLICIT_YES);
    }

    public void revokeConsent() {
        setStatus(ConsentStatus.EXPLICIT_NO);
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.add(listener);
    }

    private void setStatus(ConsentStatus newStatus) {
        ConsentStatus oldStatus = status;
        status = newStatus;
        if (oldStatus == newStatus) return;
        for (ConsentStatusChangeListener listener : new ArrayList<>(listeners)) {
            MoPub.postToMain(() -> listener.onConsentStateChange(oldStatus, newStatus, newStatus == ConsentStatus.EXPLICIT_YES));
        }
    }
}
