/*
 * Base for turning config JSON into object state or into maps, with static helpers for supported
 * scalar types and for enum lookup.
 */
package com.dradario.custompromos.config;

import com.dradario.custompromos.annotations.model.EnumValueMatcher;
import com.dradario.custompromos.serialization.FieldNaming;

import com.google.gson.internal.Primitives;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StateResolver {

    public abstract void populateState(final Object t, final ConfigPartLoader loader);

    public abstract Map<String, Object> parseState(final ConfigPartLoader loader,
                                                   final JSONObject json);

    /**
     * String counts as supported alongside the two Primitives checks.
     */
    public static boolean isSupportedType(final Class type) {
        return Primitives.isPrimitive(type)
                || Primitives.isWrapperType(type)
                || type == String.class;
    }

    /**
     * The matcher comes from a FieldNaming annotation on the enum; failing that, from the first
     * constant of an enum that implements EnumValueMatcher, which needs at least one constant.
     * Otherwise Enum.valueOf needs the exact constant name and throws IllegalArgumentException,
     * not JSONException, on no match.
     */
    public static <T extends Enum<T>> T parseEnum(final Class<T> type, final String value)
            throws JSONException {
        final EnumValueMatcher matcher;
        if (type.isAnnotationPresent(FieldNaming.class)) {
            matcher = type.getAnnotation(FieldNaming.class).value();
        } else if (EnumValueMatcher.class.isAssignableFrom(type)) {
            matcher = (EnumValueMatcher) type.getEnumConstants()[0];
        } else {
            return Enum.valueOf(type, value);
        }
        final T[] constants = type.getEnumConstants();
        // The first constant the matcher accepts wins, so declaration order decides when several
        // match.
        for (T constant : constants) {
            if (matcher.check(constant, value)) {
                return constant;
            }
        }
        throw new JSONException("can't find enum item with name " + value);
    }
}
