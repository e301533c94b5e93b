/*
 * Resolves which mediated network served an ad from the adapter class name. The name comes either
 * from an AdViewController or, by ad id, from the current rewarded custom event; a missing class
 * name yields null.
 */
package ad.network.mapping

import com.mopub.mobileads.AdViewController
import com.mopub.mobileads.getCurrentCustomEventRewardedAd

internal fun AdViewController.getAdNetwork(): String? {
    return baseAdClassName?.mapNetworkName()
}

private fun String.mapNetworkName(): String {
    // Only the simple class name is matched against the known network names.
    val className = this.substringAfterLast('.')
    // Checks run in order and the first match wins; a name matching none of them, e.g.
    // "SomeAdapter", is reported as mopub.
    return when {
        className.contains("Facebook") -> "facebook"
        className.contains("AppLovin") -> "app_lovin"
        className.contains("IronSource") -> "iron_source"
        className.contains("Unity") -> "unity"
        className.contains("Verizon") -> "verizon"
        className.contains("Vungle") -> "vungle"
        className.contains("Google") -> "google"
        else -> "mopub"
    }
}

internal fun getAdNetwork(adId: String): String? {
    return getCurrentCustomEventRewardedAd(adId)?.baseAdClassName?.mapNetworkName()
}
