/*
 * Chooses a JsonArrayReader for a target type: forClass maps scalar classes, boxed or primitive,
 * onto the shared readers in JsonArrayReader, while forMapper wraps an ObjectParser so each array
 * element is read as a JSONObject and parsed into a model.
 */
package com.dradario.custompromos.json.reader;

import com.dradario.custompromos.config.parse.ObjectParser;

import com.google.gson.internal.Primitives;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReaders {

    /**
     * Returns one of the shared readers for Boolean, Integer, Long, String or Double, and null for
     * any other class. A primitive class is passed through Primitives.wrap before the comparison.
     */
    @SuppressWarnings("unchecked")
    public static <T> JsonArrayReader<T> forClass(final Class<T> modelClass) {
        // Example: int.class becomes Integer.class and matches the integerReader branch; identity
        // comparison works because each class has one Class object per loader.
        final Class<T> boxed = modelClass.isPrimitive() ? Primitives.wrap(modelClass) : modelClass;
        if (boxed == Boolean.class) {
            return (JsonArrayReader<T>) JsonArrayReader.booleanReader;
        } else if (boxed == Integer.class) {
            return (JsonArrayReader<T>) JsonArrayReader.integerReader;
        } else if (boxed == Long.class) {
            return (JsonArrayReader<T>) JsonArrayReader.longReader;
        } else if (boxed == String.class) {
            return (JsonArrayReader<T>) JsonArrayReader.stringReader;
        } else if (boxed == Double.class) {
            return (JsonArrayReader<T>) JsonArrayReader.doubleReader;
        }
        return null;
    }

    public static <T> JsonArrayReader<T> forMapper(final ObjectParser<T> mapper) {
        return new JsonArrayReader<T>() {
            @Override
            public T read(final JSONArray array, final int i) throws JSONException {
                // A null mapper yields null for every index without touching the array, so even a
                // non-object element raises no error.
                if (mapper == null) {
                    return null;
                }
                // getJSONObject throws JSONException when element i is not an object.
                final JSONObject jsonObject = array.getJSONObject(i);
                return mapper.parseObject(jsonObject);
            }
        };
    }
}
