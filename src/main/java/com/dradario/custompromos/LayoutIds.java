/*
 * Holds layout resource ids as constants, one each for the graphics, web graphics and in-app promo
 * screens.
 */
package com.dradario.custompromos;

/**
 * The promo screens' layouts.
 */
public final class LayoutIds {
    public static final int activity_graphics = R.layout.activity_graphics;
    public static final int activity_in_app_promo = R.layout.activity_in_app_promo;
    public static final int activity_web_graphics = R.layout.activity_web_graphics;

    private LayoutIds() {
    }
}
