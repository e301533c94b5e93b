package com.dradario.custompromos.config3;

/**
 * One boolean switch reporting whether a feature is on.
 */
public interface FeatureToggle {

    boolean isEnabled();

}
