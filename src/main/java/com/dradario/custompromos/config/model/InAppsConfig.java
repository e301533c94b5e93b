/*
 * Holds the in_apps_set product array and turns it into a map from product id to product type.
 */
package com.dradario.custompromos.config.model;

import com.dradario.custompromos.serialization.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class InAppsConfig {

    @SerializedName("in_apps_set")
    InAppProduct[] inApps;

    /**
     * Returns null when the array was never set; if a productId repeats, the type from its last
     * entry wins.
     */
    public Map<String, String> asMap() {
        if (inApps == null) {
            return null;
        }

        final Map<String, String> map = new HashMap<>();
        for (InAppProduct product : inApps) {
            map.put(product.productId, product.productType);
        }
        return map;
    }
}
