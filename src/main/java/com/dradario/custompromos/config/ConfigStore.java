/*
 * Looks up configuration parts by name; EMPTY holds nothing, so contains is always false and get
 * always returns null.
 */
package com.dradario.custompromos.config;


public interface ConfigStore {

    boolean contains(String name);

    ConfigPartLoader get(String name);

    ConfigStore EMPTY = new ConfigStore() {
        @Override
        public boolean contains(String name) {
            return false;
        }

        @Override
        public ConfigPartLoader get(String name) {
            return null;
        }
    };

}
