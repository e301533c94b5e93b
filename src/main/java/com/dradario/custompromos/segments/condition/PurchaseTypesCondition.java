package com.dradario.custompromos.segments.condition;

import java.util.List;
import java.util.Set;

/**
 * The user has bought a product of one of the listed types.
 */
class PurchaseTypesCondition extends PurchaseItemsCondition {
    PurchaseTypesCondition(Set<String> purchasedTypes, List<String> expected) {
        super(purchasedTypes, expected);
    }
}
