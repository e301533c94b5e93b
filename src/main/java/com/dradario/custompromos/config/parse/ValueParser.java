/*
 * Defines how one named field is read from a JSON object, with shared parsers for strings,
 * booleans, numbers and raw values. The typed parsers extend BaseParser. Its presence check
 * rejects a missing key and raises a plain JSONException for an array, so
 * ConfigPartLoader.parseField can fall back to segmented values. Conversion failures are rethrown
 * as TypeMismatchException, which that method turns into ClassCastException.
 */
package com.dradario.custompromos.config.parse;

import java.util.Locale;

import com.dradario.custompromos.json.MissingStringKeyException;
import com.dradario.custompromos.json.TypeMismatchException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface ValueParser<T> {

    ValueParser<String> STRING_PARSER = new BaseParser<String>() {
        // Returns the value under lang only when it is a string, so numbers or nested objects
        // under a locale key are skipped.
        private String optStringValue(JSONObject json, String lang) {
            Object object = json.opt(lang);
            return object instanceof String ? (String) object : null;
        }

        @Override
        public String parse(JSONObject json, String fieldName) throws JSONException {
            requirePresent(json, fieldName);
            Object object = json.get(fieldName);
            if (object instanceof String) {
                return (String) object;
            }
            if (!(object instanceof JSONObject)) // if we have one non string value
            {
                // Arrays never get here because requirePresent rejects them, but numbers, booleans
                // and JSON null do.
                throw new TypeMismatchException(object.getClass(), String.class);
            }

            // An object here maps locale keys to strings. For a default locale of fr_CA the lookup
            // order is "fr-rCA", then "fr", then "en", and the first string found wins. With no
            // country the first key is "fr-r".
            String key = Locale.getDefault().getLanguage() + "-r" + Locale.getDefault().getCountry();
            String stringValue = optStringValue((JSONObject) object, key); // try to find value for language code with Region
            if (stringValue == null) {
                key = Locale.getDefault().getLanguage(); // try to find value for language code without Region
                stringValue = optStringValue((JSONObject) object, key);
            }
            if (stringValue == null) {
                key = "en"; //try to find default en language
                stringValue = optStringValue((JSONObject) object, key);
            }
            //Success
            if (stringValue != null) {
                return stringValue;
            }
            //fail
            throw new TypeMismatchException(object.getClass(), String.class);
        }
    };

    ValueParser<Boolean> BOOLEAN_PARSER = new BaseParser<Boolean>() {
        @Override
        public Boolean parse(JSONObject json, String fieldName) throws JSONException {
            requirePresent(json, fieldName);
            try {
                // getBoolean also accepts the strings "true" and "false" in any case; anything
                // else is a type mismatch.
                return json.getBoolean(fieldName);
            } catch (JSONException e) {
                throw new TypeMismatchException(e.getMessage());
            }
        }
    };

    ValueParser<Double> DOUBLE_PARSER = new BaseParser<Double>() {
        @Override
        public Double parse(JSONObject json, String fieldName) throws JSONException {
            requirePresent(json, fieldName);
            try {
                // Numeric strings are converted as well as numbers.
                return json.getDouble(fieldName);
            } catch (JSONException e) {
                throw new TypeMismatchException(e.getMessage());
            }
        }
    };

    ValueParser<Integer> INT_PARSER = new BaseParser<Integer>() {
        @Override
        public Integer parse(JSONObject json, String fieldName) throws JSONException {
            requirePresent(json, fieldName);
            try {
                // getInt accepts numbers and numeric strings and truncates fractions, so 2.9 reads
                // as 2.
                return json.getInt(fieldName);
            } catch (JSONException e) {
                throw new TypeMismatchException(e.getMessage());
            }
        }
    };

    ValueParser<Long> LONG_PARSER = new BaseParser<Long>() {
        @Override
        public Long parse(JSONObject json, String fieldName) throws JSONException {
            requirePresent(json, fieldName);
            try {
                // Same coercion as getInt, truncated to a long.
                return json.getLong(fieldName);
            } catch (JSONException e) {
                throw new TypeMismatchException(e.getMessage());
            }
        }
    };

    ValueParser<Float> FLOAT_PARSER = new BaseParser<Float>() {
        @Override
        public Float parse(JSONObject json, String fieldName) throws JSONException {
            requirePresent(json, fieldName);
            try {
                // Only numeric values are accepted here. Any other type fails the cast and is a
                // type mismatch.
                Number number = (Number) json.get(fieldName);
                // A numeric string such as "1.5" is rejected here even though getDouble would
                // accept it.
                return number.floatValue();
            } catch (JSONException | ClassCastException e) {
                throw new TypeMismatchException(e.getMessage());
            }
        }
    };

    ValueParser<Object> OBJECT_PARSER = new ValueParser<Object>() {
        @Override
        public Object parse(JSONObject json, String fieldName) throws JSONException {
            // Skips BaseParser's array check, so a present array, object or JSON null is returned
            // as-is and parseField never falls back to segments for it.
            if (!json.has(fieldName)) {
                throw new MissingStringKeyException(fieldName);
            }

            return json.get(fieldName);
        }
    };

    T parse(JSONObject json, String fieldName) throws JSONException;

    abstract class BaseParser<T> implements ValueParser<T> {
        /**
         * The array case throws a plain JSONException and not a type mismatch; parseField relies
         * on that difference to try a segmented value.
         */
        void requirePresent(JSONObject json, String fieldName) throws JSONException {
            if (!json.has(fieldName)) {
                throw new MissingStringKeyException(fieldName);
            } else if (json.get(fieldName) instanceof JSONArray) {
                throw new JSONException("Value probably should be segmented");
            }
        }
    }
}
