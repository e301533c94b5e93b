/*
 * A condition that is always enabled, whatever the device or config.
 */
package com.dradario.custompromos.segments.condition;

import com.dradario.custompromos.config.FeatureToggle;

class TrueCondition implements FeatureToggle {

    @Override
    public boolean isEnabled() {
        return true;
    }
}
