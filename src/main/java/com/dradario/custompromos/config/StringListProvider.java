/*
 * Supplies a list of string values on request.
 */
package com.dradario.custompromos.config;

import java.util.List;

public interface StringListProvider {

    List<String> getValues();

    /**
     * EMPTY returns null rather than an empty list, so callers must check for null.
     */
    StringListProvider EMPTY = new StringListProvider() {
        @Override
        public List<String> getValues() {
            return null;
        }
    };

}
