package com.mopub.mobileads

val MoPubView.adController: AdViewController
    get() = this.adViewController


val MoPubInterstitial.adController: AdViewController
    get() = this.adViewController


/**
 * Null when no rewarded video is loaded for rewardedId; otherwise its adapter.
 */
fun getCurrentCustomEventRewardedAd(rewardedId: String): AdAdapter? =
    MoPubRewardedVideoManager.getInstance()?.getAdAdapter(rewardedId)
