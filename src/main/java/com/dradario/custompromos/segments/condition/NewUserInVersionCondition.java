package com.dradario.custompromos.segments.condition;

import com.dradario.custompromos.config.FeatureToggle;
import com.dradario.custompromos.segments.condition.version.Version;

import java.util.List;

/**
 * The user first installed the app in the given version: it is the oldest version this install has
 * run.
 */
class NewUserInVersionCondition implements FeatureToggle {
    private final List<Version> installedVersions;
    private final Version version;

    NewUserInVersionCondition(List<Version> installedVersions, Version version) {
        this.installedVersions = installedVersions;
        this.version = version;
    }

    @Override
    public boolean isEnabled() {
        return !installedVersions.isEmpty() && installedVersions.get(0).equals(version);
    }
}
