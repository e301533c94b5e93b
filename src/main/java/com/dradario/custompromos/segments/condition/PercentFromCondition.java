package com.dradario.custompromos.segments.condition;

import com.dradario.custompromos.config.FeatureToggle;

/**
 * The user's percent bucket is at or above the start of the range.
 */
class PercentFromCondition implements FeatureToggle {
    private final int percent;
    private final int from;

    PercentFromCondition(int percent, int from) {
        this.percent = percent;
        this.from = from;
    }

    @Override
    public boolean isEnabled() {
        return percent >= from;
    }
}
