// Stand-in for the MoPub mediation adapter of a network (ad service, not available here): MoPub
// is told its class name.
package com.mopub.mobileads;

public class VungleRewardedVideo {
}
