/*
 * Holds one in-app product's id and type, read from the product_id and product_type keys.
 */
package com.dradario.custompromos.config.model;

import com.dradario.custompromos.serialization.SerializedName;

public class InAppProduct {

    @SerializedName("product_id")
    public String productId;

    @SerializedName("product_type")
    public String productType;

}
