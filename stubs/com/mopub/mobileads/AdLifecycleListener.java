// Stand-in for the MoPub SDK (ad service): the listeners of an ad's lifecycle.
package com.mopub.mobileads;

public interface AdLifecycleListener {
    interface LoadListener {
    }

    interface InteractionListener {
    }
}
