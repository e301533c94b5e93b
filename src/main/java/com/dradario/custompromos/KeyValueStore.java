/*
 * Minimal store contract: test for a key and count the entries, where counting can fail with the
 * nested checked StoreException.
 */
package com.dradario.custompromos;

public interface KeyValueStore {
    public boolean hasKey(String key);
    public int count() throws StoreException;

    public class StoreException extends Exception{

    }
}
