package com.dradario.custompromos;

/**
 * Whether the app is in front of the user or not.
 */
public enum AppState {
    FOREGROUND,
    BACKGROUND
}
