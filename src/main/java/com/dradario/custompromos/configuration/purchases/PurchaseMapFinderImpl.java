/*
 * Collects declared in-app products from features.inapps.in_apps_set. Missing inapps gives an
 * empty set.
 */
package com.dradario.custompromos.configuration.purchases;

import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.configuration.PurchasedItem;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseMapFinderImpl implements PurchaseMapFinder {

    private final Logger logger;

    public PurchaseMapFinderImpl(final Logger logger) {
        this.logger = logger;
    }

    @Override
    public Set<PurchasedItem> parsePurchases(final JSONObject source) {
        final Set<PurchasedItem> set = new HashSet<>();

        // Any JSONException is logged, such as a missing "features" object or an item without
        // product_id, and the items collected before it are returned.
        try {
            final JSONObject features = source.getJSONObject("features");
            final JSONObject inApps = features.optJSONObject("inapps");
            if (inApps == null) {
                return set;
            }
            // in_apps_set may be the array itself or an object whose "value" holds it. Anything
            // else makes getJSONObject or getJSONArray throw.
            JSONArray productsArray = inApps.optJSONArray("in_apps_set");
            if (productsArray == null) {
                productsArray = inApps.getJSONObject("in_apps_set").getJSONArray("value");
            }
            for (int i = 0; i < productsArray.length(); i++) {
                final JSONObject item = productsArray.getJSONObject(i);
                final String productId = item.getString("product_id");
                // product_type becomes the item's productName, the name reported by the filtered
                // purchase stream.
                final String productType = item.getString("product_type");
                final String inAppType = item.getString("in_app_type");
                // A missing order, or an explicit -1, falls back to the item's index in the array.
                int order = item.optInt("order", -1);
                if (order == -1) {
                    order = i;
                }
                set.add(new PurchasedItem(productId, productType, inAppType, order));
            }
            logger.debug("PurchaseMapFinderImpl", "set found : " + set);

        } catch (final JSONException je) {
            logger.error("PurchaseMapFinderImpl", "caught exception : " + je);
        }

        return set;
    }
}
