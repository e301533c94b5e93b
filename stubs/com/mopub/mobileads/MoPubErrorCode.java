// Stand-in for the MoPub SDK (ad service): why an ad did not load or play.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL("No ads found."),
    NETWORK_INVALID_STATE("Third-party network failed due to invalid internal state."),
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),
    NETWORK_TIMEOUT("Third-party network failed to respond in a timely manner."),
    NO_CONNECTION("No internet connection detected."),
    INTERNAL_ERROR("Unable to serve ad due to invalid internal state."),
    UNSPECIFIED("Unspecified error."),
    VIDEO_NOT_AVAILABLE("No video loaded for ad unit.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
