/*
 * Checked error raised when a config class cannot be constructed reflectively.
 */
package com.dradario.custompromos.config;

public class FeatureInstantiationException extends Throwable {

    public FeatureInstantiationException(String message) {
        super(message);
    }
}
