/*
 * Matches when any expected product id is in the user's purchase set. PurchaseTypesCondition
 * reuses this same check, passing the purchased types in place of the ids.
 */
package com.dradario.custompromos.segments.condition;

import com.dradario.custompromos.config.FeatureToggle;

import java.util.List;
import java.util.Set;

/**
 * The user has bought one of the listed product ids.
 */
class PurchaseItemsCondition implements FeatureToggle {
    private final Set<String> purchases;
    private final List<String> expected;

    PurchaseItemsCondition(Set<String> purchases, List<String> expected) {
        this.purchases = purchases;
        this.expected = expected;
    }

    @Override
    public boolean isEnabled() {
        // Walks expected in order and stops at the first hit, so an empty list gives false. For
        // example, expected [a, b] with purchases {b} returns true on b.
        for (String item : expected) {
            if (purchases.contains(item)) return true;
        }
        return false;
    }
}
