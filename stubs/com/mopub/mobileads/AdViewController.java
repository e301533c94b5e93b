// Stand-in for the MoPub SDK (ad service): an ad unit's controller. The stand-in serves MoPub's own
// ads, so the base ad class is MoPub's once an ad has loaded.
package com.mopub.mobileads;

public class AdViewController {
    private String adUnitId;
    private String baseAdClassName;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getBaseAdClassName() {
        return baseAdClassName;
    }

    void setBaseAdClassName(String baseAdClassName) {
        this.baseAdClassName = baseAdClassName;
    }
}
