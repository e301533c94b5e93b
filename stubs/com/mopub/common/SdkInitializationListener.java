// Stand-in for the MoPub SDK (ad service).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
