// Stand-in for the MoPub SDK (ad service): the SDK's start settings.
package com.mopub.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdkConfiguration {
    private final String adUnitId;
    private final List<String> additionalNetworks;

    private SdkConfiguration(String adUnitId, List<String> additionalNetworks) {
        this.adUnitId = adUnitId;
        this.additionalNetworks = additionalNetworks;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public List<String> getAdditionalNetworks() {
        return additionalNetworks;
    }

    public static class Builder {
        private final String adUnitId;
        private final List<String> networks = new ArrayList<>();
        private final List<MediationSettings> mediationSettings = new ArrayList<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * The settings are kept, but no getter returns them, unlike MoPub's SdkConfiguration,
         * which offers getMediationSettings.
         */
        public Builder withMediationSettings(MediationSettings... settings) {
            mediationSettings.addAll(Arrays.asList(settings));
            return this;
        }

        public Builder withAdditionalNetwork(String adapterConfigurationClassName) {
            networks.add(adapterConfigurationClassName);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId, networks);
        }
    }
}
