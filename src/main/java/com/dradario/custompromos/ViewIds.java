/*
 * Holds view resource ids as constants: content, close button, progress bar, touch zone and web
 * view; the class is never instantiated.
 */
package com.dradario.custompromos;

/**
 * The views the promo screens look up.
 */
public final class ViewIds {
    public static final int contentView = R.id.contentView;
    public static final int buttonClose = R.id.buttonClose;
    public static final int progressBar = R.id.progressBar;
    public static final int touchZone = R.id.touchZone;
    public static final int webView = R.id.webView;

    private ViewIds() {
    }
}
