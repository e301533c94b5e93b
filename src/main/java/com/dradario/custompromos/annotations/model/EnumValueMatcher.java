package com.dradario.custompromos.annotations.model;

/**
 * Decides whether a config string names an enum constant.
 */
public interface EnumValueMatcher {
    boolean check(Enum constant, String value);
}
