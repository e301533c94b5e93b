package com.dradario.custompromos;

/**
 * How an event handler compares an event's count with its impression index: "equals", "moreThan",
 * "lessThan", or "every" (each index-th time, from the start index on).
 */
public enum ComparatorType {
    EQUALS("equals"),
    MORE_THAN("moreThan"),
    LESS_THAN("lessThan"),
    EVERY("every");

    private final String key;

    ComparatorType(String key) {
        this.key = key;
    }

    public static ComparatorType parse(String key) {
        for (ComparatorType type : values()) {
            if (type.key.equals(key)) return type;
        }
        throw new IllegalArgumentException("Unknown comparator: " + key);
    }
}
