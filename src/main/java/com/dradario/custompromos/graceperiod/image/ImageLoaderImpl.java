/*
 * Loads promo images off the main thread. Each request runs on a shared cached thread pool,
 * fetches the URL with OkHttp and decodes the body with BitmapFactory. It then posts either the
 * bitmap to onImageLoaded or the exception to onError on the main looper.
 */
package com.dradario.custompromos.graceperiod.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.dradario.custompromos.analytics.Logger;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the picture over HTTP on a background thread and decodes it.
 */
public class ImageLoaderImpl implements ImageLoader {
    /**
     * The pool is static, so every loader instance shares it and idle threads are reused across
     * requests.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Both callbacks are posted through this handler, so they run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Logger logger;

    public ImageLoaderImpl(Context context, Logger logger) {
        this.logger = logger;
    }

    @Override
    public void loadImage(final String url, final ImageLoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the response, and with it the body stream, on every
                // path.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A status outside 2xx becomes an IOException, so it takes the same error path
                    // as a network failure.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
                    final Bitmap image = BitmapFactory.decodeStream(response.body().byteStream());
                    // decodeStream returns null for bytes it cannot decode, such as a page that is
                    // not an image, and that case is turned into an error too.
                    if (image == null) throw new IOException("not an image: " + url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(image);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    // RuntimeException is also caught, for example an IllegalArgumentException
                    // that Request.Builder throws for a malformed URL. The caller therefore still
                    // hears of that failure through onError.
                    logger.errorWithThrowable("ImageLoader", "can't load " + url, e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }
}
