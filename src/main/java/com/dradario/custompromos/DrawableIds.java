/*
 * Holds drawable resource ids as constants; the private constructor keeps the holder from being
 * instantiated.
 */
package com.dradario.custompromos;

/**
 * The promo screens' close icons.
 */
public final class DrawableIds {
    public static final int ic_close_promo = R.drawable.ic_close_promo;
    public static final int ic_close_promo_filled = R.drawable.ic_close_promo_filled;

    private DrawableIds() {
    }
}
