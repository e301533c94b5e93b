/*
 * Enabled when the given value equals any entry of the list, ignoring case. The list is copied at
 * construction, and an empty list or a null value always gives false.
 */
package com.dradario.custompromos.segments.condition;

import com.dradario.custompromos.config.FeatureToggle;

import java.util.ArrayList;
import java.util.List;

class StringListCondition implements FeatureToggle {

    private String value;
    private List<String> values;

    StringListCondition(String value, List<String> values) {
        this.value = value;
        this.values = new ArrayList<>(values);
    }

    @Override
    public boolean isEnabled() {
        for (String needle : values) {
            if (needle.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
