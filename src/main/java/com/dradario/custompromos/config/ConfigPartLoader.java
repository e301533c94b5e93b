/*
 * Builds configuration objects from one JSON section, where values can vary by audience segment.
 * createInstance either hands the JSON to the StateResolver as a map or creates the data class by
 * reflection and lets the resolver fill it, passing this loader along so its package-level parse
 * methods can read each field. Those methods try the field's parser on the plain value first and
 * fall back to a segmented form: an object, or an array of objects, each with optional "segments"
 * and a "value". The JSON, the active segments and the resolver are fixed at construction and
 * shared by every call.
 */
package com.dradario.custompromos.config;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.analytics.PromoFailureLogger;
import com.dradario.custompromos.config.parse.ValueParser;
import com.dradario.custompromos.json.TypeMismatchException;
import com.dradario.custompromos.util.result.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigPartLoader {
    private static final String TAG = "ConfigPartLoader";

    /**
     * Wraps the Logger given at construction and is used only to report a failed part in
     * createInstance; the parse methods take their own logger argument.
     */
    private PromoFailureLogger logger;

    private StateResolver stateResolver;

    /**
     * Active segment names; a segmented entry is chosen when its own segments share any name with
     * this list.
     */
    private List<String> segments;

    private JSONObject json;

    ConfigPartLoader(JSONObject json, List<String> segments, StateResolver stateResolver, Logger logger) {
        this.logger = new PromoFailureLogger(logger);
        this.json = json;
        this.segments = segments;
        this.stateResolver = stateResolver;
    }

    private static JSONArray wrapInArray(JSONObject object) {
        JSONArray array = new JSONArray();
        array.put(object);
        return array;
    }

    private static boolean containsAny(List<String> a, List<String> b) {
        for (String elem : b) {
            if (a.contains(elem)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Map targets skip reflection and get the resolver's parsed map. Any other class needs a
     * no-argument constructor, which is made accessible so private ones work. Reflection failures
     * become IllegalArgumentException and runtime failures from the resolver are rethrown
     * unchanged, with the JSON logged first in every failure case.
     */
    public <T> T createInstance(Class<T> dataClass) {
        RuntimeException error;
        try {
            if (dataClass == Map.class) {
                return (T) stateResolver.parseState(this, json);
            } else {
                Constructor<T> constructor = dataClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                T instance = constructor.newInstance();
                stateResolver.populateState(instance, this);
                return instance;
            }
        } catch (NoSuchMethodException e) {
            error = new IllegalArgumentException("Invalid data class. Can't find constructor without params");
        } catch (IllegalAccessException e) {
            error = new IllegalArgumentException("Invalid data class. Illegal access to constructor");
        } catch (InstantiationException e) {
            error = new IllegalArgumentException("Invalid data class. Can't instantiate feature");
        } catch (InvocationTargetException e) {
            error = new IllegalArgumentException("Invalid data class. " + e.getMessage());
        } catch (RuntimeException e) {
            error = e;
        }
        logger.logPromoFailure("Failed config part : " + json);
        throw error;
    }

    <T> T parseValue(String fieldName, ValueParser<T> parser, String dataClassName, Logger logger, JSONObject json) {
        // Always reads the field in segmented form and skips the plain-value attempt that
        // parseField makes. A field that is neither an array nor an object becomes
        // IllegalStateException, and a selected entry whose "value" fails to parse gives null.
        T value;
        try {
            value = this.segmentedValue(fieldName, parser, dataClassName, json).resolve(logger);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        return Result.<T>success(value).get();
    }

    <T> Result<T> parseField(String fieldName, ValueParser<T> parser, String dataClassName, Logger logger, JSONObject json) {
        // A type mismatch is fatal and surfaces as ClassCastException; any other JSONException
        // triggers the segmented lookup. This includes the one BaseParser raises for an array.
        // Example: {"limit":[{"segments":"vip","value":5},{"value":1}]} with INT_PARSER fails the
        // direct read, then gives 5 for a loader with segment vip and 1 otherwise.
        T value;
        try {
            value = parser.parse(json, fieldName);
        } catch (TypeMismatchException e) {
            throw new ClassCastException(e.getMessage());
        } catch (JSONException e) {
            try {
                value = this.segmentedValue(fieldName, parser, dataClassName, json).resolve(logger);
            } catch (JSONException ex) {
                // This is the only failure return: the field holds neither an array nor an object.
                return Result.failure(ex);
            }
        }

        return Result.success(value);
    }

    <T> Result<T> parseFieldOrDefault(String fieldName, ValueParser<T> parser, String dataClassName, Logger logger) {
        // Same as parseField, reading from the JSON this loader was built with.
        return parseField(fieldName, parser, dataClassName, logger, json);
    }

    /**
     * An array is taken as the list of segment entries and a single object as a one-entry list;
     * anything else, including a missing key, throws a JSONException naming the class and field.
     */
    private <T> SegmentedValue<T> segmentedValue(String fieldName, ValueParser<T> parser, String dataClassName, JSONObject json) throws JSONException {
        JSONArray value = json.optJSONArray(fieldName);
        if (value == null) {
            JSONObject object = json.optJSONObject(fieldName);
            if (object == null) {
                String message = "Can't find value in class " + dataClassName + " for field with name: " + fieldName;
                throw new JSONException(message);
            }
            return new SegmentedValue<>(object, parser);
        } else {
            return new SegmentedValue<>(value, parser);
        }
    }

    /**
     * Chooses one entry of a segmented field once, at construction, and later parses that entry's
     * "value" key with the field's parser.
     */
    private class SegmentedValue<T> {
        /**
         * The chosen entry, or a failure when no entry matched and none was a default.
         */
        private Result<JSONObject> selected;

        private ValueParser<T> parser;

        SegmentedValue(JSONObject value, ValueParser<T> parser) {
            this(wrapInArray(value), parser);
        }

        SegmentedValue(JSONArray value, ValueParser<T> parser) {
            this.parser = parser;

            this.selected = selectSegment(value);
        }

        /**
         * Choose first segment that contains one of requested segments or fallback to last value that doesn't defined
         * own segments(default value)
         *
         * @param segmentedValue all segmented values available
         * @return selected JSONObject which contains segments and values
         */
        private Result<JSONObject> selectSegment(JSONArray segmentedValue) {
            JSONObject defaultValue = null;

            for (int i = 0; i < segmentedValue.length(); i++) {
                JSONObject object = segmentedValue.optJSONObject(i);
                if (object == null) {
                    // Scanning stops at the first element that isn't an object, so entries after
                    // it are never considered.
                    break;
                }

                List<String> requestedSegments = readSegments(object);
                if (requestedSegments.isEmpty()) {
                    // An entry without segments is a default; a later one replaces an earlier one,
                    // so the last default wins.
                    defaultValue = object;
                } else if (containsAny(segments, requestedSegments)) {
                    // The first matching entry wins at once, even after a default. Example: with
                    // segments [beta], entries {value:1}, {segments:[alpha],value:2},
                    // {segments:"beta",value:3} select the third; with [gamma] the first is used.
                    return Result.success(object);
                }
            }

            if (defaultValue != null) {
                return Result.success(defaultValue);
            }

            return Result.failure(new IllegalStateException("can't find default value for segmented value"));
        }

        /**
         * An absent key gives an empty list, and so does an empty array, which makes that entry a
         * default.
         */
        private List<String> readSegments(JSONObject currentValue) {
            List<String> requestedSegments = new ArrayList<>();
            // Single string or array
            String single = currentValue.optJSONArray("segments") == null ? currentValue.optString("segments", null) : null;
            if (single != null) {
                requestedSegments.add(single);
            } else {
                JSONArray segmentsArray = currentValue.optJSONArray("segments");
                if (segmentsArray == null) {
                    return requestedSegments;
                }
                for (int j = 0; j < segmentsArray.length(); j++) {
                    String segName = segmentsArray.optString(j);
                    if (segName != null) {
                        requestedSegments.add(segName);
                    }
                }
            }
            return requestedSegments;
        }

        /**
         * A JSONException is logged under TAG with the caller's logger, and null is returned
         * instead of thrown.
         */
        public T resolve(final Logger logger) {
            try {
                return parser.parse(selected.get(), "value");
            } catch (JSONException e) {
                logger.error(TAG, e.getMessage());
                return null;
            }
        }
    }

}
