// Stand-in for the MoPub SDK (ad service): settings for a mediated network.
package com.mopub.common;

public interface MediationSettings {
}
