/*
 * Immutable record of one declared in-app product: its ID, the name that filtered purchases
 * report, and its in-app type.
 */
package com.dradario.custompromos.configuration;

public class PurchasedItem {

    public final String productId;
    public final String productName;
    public final String inAppType;

    public PurchasedItem(final String productId,
                         final String productName,
                         final String inAppType,
                         final Integer order) {
        this.productId = productId;
        this.productName = productName;
        this.inAppType = inAppType;
    }
}
