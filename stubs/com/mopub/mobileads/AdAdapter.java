// Stand-in for the MoPub SDK (ad service): the adapter that serves a loaded ad.
package com.mopub.mobileads;

public class AdAdapter {
    private final String baseAdClassName;

    AdAdapter(String baseAdClassName) {
        this.baseAdClassName = baseAdClassName;
    }

    public String getBaseAdClassName() {
        return baseAdClassName;
    }
}
