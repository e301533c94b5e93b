package com.dradario.custompromos.graceperiod.image;

import android.graphics.Bitmap;

/**
 * Loads a promo's picture; the callback comes on the main thread.
 */
public interface ImageLoader {
    void loadImage(String url, ImageLoadCallback callback);

    interface ImageLoadCallback {
        void onImageLoaded(Bitmap image);

        void onError(Throwable error);
    }
}
