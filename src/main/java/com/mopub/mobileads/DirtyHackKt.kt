package com.mopub.mobileads

val MoPubView.adController: AdViewController
    get() = this.a


val MoPubInterstitial.adController: AdViewController
    get() = this.a_5


/**
 * Null when b() yields null; otherwise whatever a returns for rewardedId.
 */
fun getCurrentCustomEventRewardedAd(rewardedId: String): AdAdapter? =
    MoPubRewardedVideoManager.b()?.a(rewardedId)
