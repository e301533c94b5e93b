package com.dradario.custompromos.graceperiod.cache;

/**
 * Objects kept by name across app starts.
 */
public interface PromoCache {
    boolean contains(String key);

    /**
     * Null when nothing is kept under the key, or it can't be read as type.
     */
    <T> T get(String key, Class<T> type);

    void remove(String key);

    void save(String key, Object value);
}
