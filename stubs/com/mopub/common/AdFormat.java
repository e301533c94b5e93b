// Stand-in for the MoPub SDK (ad service): the ad formats.
package com.mopub.common;

public enum AdFormat {
    BANNER, INTERSTITIAL, REWARDED_VIDEO
}
