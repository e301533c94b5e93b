/*
 * Builds ValueParser instances for config fields. forClass maps a primitive or boxed type to one
 * of the shared parsers in ValueParser. listOfItems reads array elements through a JsonArrayReader
 * and writes each element's array position into the fields that
 * AnnotatedStateResolver.getNumericFields returns. listOfClass converts an array of strings with
 * StateResolver.parseEnum.
 */
package com.dradario.custompromos.config.parse;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.dradario.custompromos.config.AnnotatedStateResolver;
import com.dradario.custompromos.config.StateResolver;
import com.dradario.custompromos.json.reader.JsonArrayReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValueParsers {
    public static <T> ValueParser<T> forClass(Class<T> dataClass) {
        // Primitives are boxed first, so int.class and Integer.class both get INT_PARSER.
        if (dataClass.isPrimitive()) {
            dataClass = Primitives.wrap(dataClass);
        }

        if (dataClass == Boolean.class) {
            return (ValueParser<T>) ValueParser.BOOLEAN_PARSER;
        } else if (dataClass == Integer.class) {
            return (ValueParser<T>) ValueParser.INT_PARSER;
        } else if (dataClass == Long.class) {
            return (ValueParser<T>) ValueParser.LONG_PARSER;
        } else if (dataClass == String.class) {
            return (ValueParser<T>) ValueParser.STRING_PARSER;
        } else if (dataClass == Double.class) {
            return (ValueParser<T>) ValueParser.DOUBLE_PARSER;
        } else if (dataClass == Float.class) {
            return (ValueParser<T>) ValueParser.FLOAT_PARSER;
        }

        // Every other type, Object included, gets null, so callers must handle a missing parser.
        return null;
    }

    public static <T> ValueParser<List<T>> listOfItems(final JsonArrayReader<T> reader) {
        return new ValueParser<List<T>>() {
            @Override
            public List<T> parse(JSONObject json, String fieldName) throws JSONException {
                JSONArray array = json.optJSONArray(fieldName);
                if (array == null) {
                    // A field that isn't an array may be an object of per-locale arrays, with "en"
                    // as the last key tried.
                    array = ValueParsers.findLocalizedArray(json, fieldName, "en");
                }
                if (array == null) {
                    // This is a plain JSONException, so parseField goes on to try a segmented
                    // value.
                    throw new JSONException("can't find array for key " + fieldName);
                }

                List<T> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    T item = reader.read(array, i);
                    // Elements the reader turns into null are dropped, but the stored positions
                    // stay those of the source array. If element 1 is dropped, the list holds
                    // items stamped 0 and 2.
                    if (item != null) {
                        // store the item's position in the array into its index fields
                        for (Field field : AnnotatedStateResolver.getNumericFields(item)) {
                            try {
                                field.setAccessible(true);
                                field.set(item, i);
                            } catch (IllegalAccessException e) {
                                // An access failure is only printed, and the item is still added.
                                e.printStackTrace();
                            }
                        }
                        items.add(item);
                    }
                }
                return items;
            }
        };
    }

    public static <T> ValueParser<List<T>> listOfClass(final Class clazz) {
        return new ValueParser<List<T>>() {
            @Override
            public List<T> parse(JSONObject json, String fieldName) throws JSONException {
                // getJSONArray throws JSONException when the key is missing or not an array.
                JSONArray array = json.getJSONArray(fieldName);
                if (array == null) {
                    return null;
                }

                List<T> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String item = array.getString(i);
                    // clazz is passed to parseEnum along with each string element, and the result
                    // is cast unchecked to T.
                    items.add((T) StateResolver.parseEnum(clazz, item));
                }
                return items;
            }
        };
    }

    private static JSONArray findLocalizedArray(final JSONObject bundle, String fieldName, String fallback) throws JSONException {
        // The lookup order is "<language>-r<country>", then the language alone, then fallback; for
        // de_AT that is "de-rAT", "de", "en". When the field isn't an object, obj is null and the
        // resulting NullPointerException is turned into a null result.
        try {
            final JSONObject obj = bundle.optJSONObject(fieldName);
            final String language = Locale.getDefault().getLanguage();
            JSONArray array = obj.optJSONArray(language + "-r" + Locale.getDefault().getCountry());
            if (array == null) {
                array = obj.optJSONArray(language);
            }
            if (array == null) {
                array = obj.optJSONArray(fallback);
            }

            return array;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
