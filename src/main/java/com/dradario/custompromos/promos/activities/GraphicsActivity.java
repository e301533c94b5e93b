/*
 * Shows a full-screen promo image and reports how the user left it. onCreate sets orientation and
 * fullscreen, inflates the layout and wires the taps. onStart waits for the dependencies published
 * through the parent class, loads the image named by the image URL extra, and swaps the progress
 * bar for the bitmap; onStop disposes that subscription. A tap on the image opens the URL extra
 * and finishes with CLICK_RESULT, while the close button, the back key and a load error finish
 * with RESULT_CANCELED. Each of these goes through finishWithResult, so the activity result code
 * is RESULT_OK and the outcome is carried in the result extra.
 */
package com.dradario.custompromos.promos.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dradario.custompromos.LayoutIds;
import com.dradario.custompromos.ViewIds;
import com.dradario.custompromos.graceperiod.PromosDependencies;
import com.dradario.custompromos.graceperiod.image.ImageLoader;
import com.dradario.custompromos.util.FullscreenHelper;

import io.reactivex.functions.Consumer;

public class GraphicsActivity extends PromoActivity {

    /**
     * Extra keys are prefixed with the simple class name, so this one is
     * "GraphicsActivity.ImageUrl"; subclasses read the same keys.
     */
    public static final String imageUrlExtra = GraphicsActivity.class.getSimpleName() + ".ImageUrl";
    public static final String urlExtra = GraphicsActivity.class.getSimpleName() + ".Url";
    public static final String promoNameExtra = GraphicsActivity.class.getSimpleName() + ".PromoName";
    public static final String orientationExtra = GraphicsActivity.class.getSimpleName() + ".Orientation";

    private io.reactivex.disposables.Disposable subscription;
    private ImageView contentImage;
    private ImageView closeButton;

    // Portrait-type requests are shown in sensor portrait, everything else in sensor landscape.
    private static int computeOrientation(Intent intent) {
        // A missing extra yields -1, which matches no case and falls through to sensor landscape.
        // For example, SCREEN_ORIENTATION_PORTRAIT maps to SENSOR_PORTRAIT and
        // SCREEN_ORIENTATION_LANDSCAPE to SENSOR_LANDSCAPE.
        int orientation = intent.getIntExtra(orientationExtra, -1);

        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT: {
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
        }
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    private void applyOrientation() {
        Intent intent = getIntent();
        setRequestedOrientation(computeOrientation(intent));
    }

    /**
     * Subclasses override this, and onCreate inflates whatever it returns. A replacement layout
     * must still provide the content image, close button and progress bar views that are looked up
     * by id.
     */
    protected int getLayoutId() {
        return LayoutIds.activity_graphics;
    }

    protected void onCloseButtonClicked() {
        finishWithResult(Activity.RESULT_CANCELED);
    }

    /**
     * If no app can handle the URL, the exception is only printed and the activity still finishes
     * with CLICK_RESULT in the result extra.
     */
    protected void onContentClicked() {
        String url = getIntent().getStringExtra(urlExtra);
        openUrl(url);
        finishWithResult(CLICK_RESULT);
    }

    @Override
    public void onBackPressed() {
        finishWithResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("GraphicsActivity", "onCreate");
        super.onCreate(savedInstanceState);
        FullscreenHelper.enableFullscreen(this);
        FullscreenHelper.enableImmersiveMode(this);
        applyOrientation();

        setContentView(getLayoutId());
        contentImage = findViewById(ViewIds.contentView);
        closeButton = findViewById(ViewIds.buttonClose);

        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContentClicked();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseButtonClicked();
            }
        });
        // Default result for when the activity finishes without going through finishWithResult;
        // any later finishWithResult call replaces it.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        Log.d("GraphicsActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        Log.d("GraphicsActivity", "onStart");
        super.onStart();
        // Read on every start, so each start loads the image again under a fresh subscription.
        final String imageUrl = getIntent().getStringExtra(imageUrlExtra);

        // observeComponent replays the latest published dependencies. The load starts at once if
        // they were published earlier, or as soon as publishComponent is called if not.
        subscription = observeComponent().subscribe(new Consumer<PromosDependencies>() {
            @Override
            public void accept(PromosDependencies promosComponent) {
                promosComponent.getImageLoader().loadImage(imageUrl, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Bitmap image) {
                        // The progress bar is hidden only on success; on error the activity
                        // finishes instead.
                        GraphicsActivity.this.findViewById(ViewIds.progressBar).setVisibility(View.GONE);
                        contentImage.setImageBitmap(image);
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.d("PromoLibrary","error occurred at ImageLoading stage : " + error);
                        finishWithResult(Activity.RESULT_CANCELED);
                    }
                });
            }
        });
    }

    @Override
    protected void onStop() {
        Log.d("GraphicsActivity", "onStop");
        super.onStop();
        // Ends delivery of dependencies once the activity stops; the next onStart subscribes
        // again.
        subscription.dispose();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Re-applied each time the window regains focus, not only once in onCreate.
            FullscreenHelper.enableImmersiveMode(this);
        }
    }

    /**
     * Called by subclasses. GONE rather than INVISIBLE, so the hidden button takes no layout
     * space.
     */
    protected void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An ACTION_VIEW intent lets the system pick any app that handles the URL. The exception is
     * caught so a missing handler does not crash the activity.
     */
    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
