/*
 * Reads the set of declared in-app purchases from a config JSON.
 */
package com.dradario.custompromos.configuration.purchases;

import com.dradario.custompromos.configuration.PurchasedItem;

import java.util.Set;

import org.json.JSONObject;

public interface PurchaseMapFinder {
    Set<PurchasedItem> parsePurchases(JSONObject object);
}
