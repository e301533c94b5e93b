/*
 * Matches when the app's version is the configured one or later. Dotted numeric parts are compared
 * in turn: current 2.10 against expected 2.9 compares 10 with 9, and it matches.
 */
package com.dradario.custompromos.segments.condition;

import com.dradario.custompromos.config.FeatureToggle;
import com.dradario.custompromos.segments.condition.version.Version;

/**
 * The app's version compared with the config's: current.compareTo(expected) >= 0.
 */
class VersionGreaterOrEqualsCondition implements FeatureToggle {
    private final Version current;
    private final Version expected;

    VersionGreaterOrEqualsCondition(Version current, Version expected) {
        this.current = current;
        this.expected = expected;
    }

    @Override
    public boolean isEnabled() {
        return current.compareTo(expected) >= 0;
    }
}
