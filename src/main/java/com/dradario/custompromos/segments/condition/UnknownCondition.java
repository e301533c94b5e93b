package com.dradario.custompromos.segments.condition;

import com.dradario.custompromos.config.FeatureToggle;

/**
 * A condition this version can't read is never met.
 */
class UnknownCondition implements FeatureToggle {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
