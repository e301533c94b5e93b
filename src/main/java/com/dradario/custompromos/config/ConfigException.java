/*
 * Checked exception whose message holds text from a failed HTTP response.
 */
package com.dradario.custompromos.config;

public class ConfigException extends Exception {

    public ConfigException(String message, int code) {
        super(message);
    }
}
