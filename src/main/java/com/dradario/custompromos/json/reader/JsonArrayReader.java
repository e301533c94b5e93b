/*
 * Defines how to read element i of a JSONArray as type T, with five shared stateless readers for
 * boolean, int, double, string and long elements that delegate to the matching JSONArray getter.
 * Those getters throw JSONException when the index is out of range or the value can't be
 * converted, and the readers pass that to the caller. JsonReaders.forClass hands out these shared
 * instances.
 */
package com.dradario.custompromos.json.reader;

import org.json.JSONArray;
import org.json.JSONException;

public interface JsonArrayReader<T> {

    JsonArrayReader<Boolean> booleanReader = new JsonArrayReader<Boolean>() {
        @Override
        public Boolean read(final JSONArray array, final int i) throws JSONException {
            return array.getBoolean(i);
        }
    };
    JsonArrayReader<Integer> integerReader = new JsonArrayReader<Integer>() {
        @Override
        public Integer read(final JSONArray array, final int i) throws JSONException {
            return array.getInt(i);
        }
    };
    JsonArrayReader<Double> doubleReader = new JsonArrayReader<Double>() {
        @Override
        public Double read(final JSONArray array, final int i) throws JSONException {
            return array.getDouble(i);
        }
    };
    JsonArrayReader<String> stringReader = new JsonArrayReader<String>() {
        @Override
        public String read(final JSONArray array, final int i) throws JSONException {
            return array.getString(i);
        }
    };
    JsonArrayReader<Long> longReader = new JsonArrayReader<Long>() {
        @Override
        public Long read(final JSONArray array, final int i) throws JSONException {
            return array.getLong(i);
        }
    };

    T read(final JSONArray array, final int i) throws JSONException;
}
