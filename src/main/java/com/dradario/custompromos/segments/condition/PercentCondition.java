package com.dradario.custompromos.segments.condition;

import com.dradario.custompromos.config.FeatureToggle;

/**
 * The user's percent bucket is below the end of the range: with "percent" 30, buckets 0 to 29.
 */
class PercentCondition implements FeatureToggle {
    private final int percent;
    private final int to;

    PercentCondition(int percent, int to) {
        this.percent = percent;
        this.to = to;
    }

    @Override
    public boolean isEnabled() {
        return percent < to;
    }
}
