package com.dradario.custompromos;

/**
 * Whether every one of a promo's handlers must hold, or any one.
 */
public enum HandlersMode {
    And,
    Or;

    public static HandlersMode parse(String name, HandlersMode defaultMode) {
        for (HandlersMode mode : values()) {
            if (mode.name().equals(name)) return mode;
        }
        return defaultMode;
    }
}
