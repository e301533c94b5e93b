/*
 * A single on/off switch read through isEnabled.
 */
package com.dradario.custompromos.config;

public interface FeatureToggle {

    boolean isEnabled();

}
