package com.dradario.custompromos.annotations.model;

/**
 * How config strings name enum constants.
 */
public enum NamePolicy implements EnumValueMatcher {
    /**
     * The string is the constant's exact name.
     */
    EQUALS {
        @Override
        public boolean check(Enum constant, String value) {
            return constant.name().equals(value);
        }
    }
}
