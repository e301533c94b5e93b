/*
 * Extends the image promo with a touch strip that reveals an in-page web view, a sized and styled
 * close icon, and a close delay. onCreate lets the parent inflate this class's layout, then reads
 * the extras, starts a Timer, and sizes the touch zone and close icon. When the timer fires, the
 * close button is made visible on the UI thread and back presses start to count. Close and back
 * first hide an open web view, and only a later press leaves the screen.
 */
package com.dradario.custompromos.promos.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dradario.custompromos.DrawableIds;
import com.dradario.custompromos.LayoutIds;
import com.dradario.custompromos.ViewIds;

import java.util.Timer;
import java.util.TimerTask;

public class InAppPromoActivity extends GraphicsActivity {

    public static final String closeTimeExtra = InAppPromoActivity.class.getSimpleName() + ".CloseTime";
    public static final String touchAreaExtra = InAppPromoActivity.class.getSimpleName() + ".TouchArea";
    public static final String closeIconFilledExtra = InAppPromoActivity.class.getSimpleName() + ".IsCloseIconFilled";
    public static final String closeIconSizeExtra = InAppPromoActivity.class.getSimpleName() + ".CloseIconSize";

    /**
     * Delay in seconds taken from the close-time extra; its fractional part is dropped when the
     * timer is scheduled.
     */
    private double closeTime;
    private int touchAreaHeight;
    private int closeIconSize;
    private boolean closeIconFilled = true;
    private Timer timer;
    private CloseTimerTask closeTimer;
    private WebView webView;
    private String url;
    private View touchZone;

    private int getCloseIconResource() {
        if (closeIconFilled) {
            return DrawableIds.ic_close_promo_filled;
        }
        return DrawableIds.ic_close_promo;
    }

    private void readExtras() {
        // Sizes arrive in dp and are converted to pixels here. Missing extras give 0 px sizes and
        // a filled icon.
        closeTime = getIntent().getDoubleExtra(closeTimeExtra, 0.00);
        touchAreaHeight = dpToPx(getIntent().getIntExtra(touchAreaExtra, 0));
        closeIconFilled = getIntent().getBooleanExtra(closeIconFilledExtra, true);
        closeIconSize = dpToPx(getIntent().getIntExtra(closeIconSizeExtra, 0));
        url = getIntent().getStringExtra(urlExtra);
    }

    private void scheduleCloseTimer() {
        timer = new Timer();
        closeTimer = new CloseTimerTask();
        // The cast truncates, so a closeTime of 2.9 gives a delay of 2 and a 2000 ms wait. The
        // default 0.00 fires almost at once.
        long delay = (long) closeTime;
        timer.schedule(closeTimer, delay * 1000);
    }

    private void applyCloseIconSize() {
        ImageView closeButton = findViewById(ViewIds.buttonClose);
        closeButton.setImageResource(getCloseIconResource());
        ViewGroup.LayoutParams params = closeButton.getLayoutParams();

        // Button size is icon size plus padding. A 24 dp icon at density 2.0 gives 48 px, and 8 px
        // of padding on each side makes the button 64 px tall.
        params.height = closeIconSize + closeButton.getPaddingTop() + closeButton.getPaddingBottom();
        params.width = closeIconSize + closeButton.getPaddingRight() + closeButton.getPaddingLeft();
        closeButton.requestLayout();
    }

    public int dpToPx(int dp) {
        // Uses the system display density and truncates the product, so 25 dp at density 2.625 is
        // 65.625 and gives 65 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_in_app_promo;
    }

    @Override
    protected void onCloseButtonClicked() {
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
        } else {
            super.onCloseButtonClicked();
        }
    }

    @Override
    protected void onContentClicked() {
        // Unlike the parent, this opens no URL and just finishes with CLICK_RESULT in the result
        // extra.
        finishWithResult(CLICK_RESULT);
    }

    @Override
    public void onBackPressed() {
        // Once the delay has passed, the first press hides a visible web view, and the next one
        // finishes with RESULT_CANCELED through the parent.
        if (!closeTimer.pending) {
            if (webView.getVisibility() == View.VISIBLE) {
                webView.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The parent's onCreate calls getLayoutId, which this class overrides, so the views found
        // below come from the in-app layout.
        super.onCreate(bundle);
        touchZone = findViewById(ViewIds.touchZone);
        webView = findViewById(ViewIds.webView);
        // Must run before scheduling, because the timer delay comes from closeTime.
        readExtras();
        scheduleCloseTimer();

        ViewGroup.LayoutParams layoutParams = touchZone.getLayoutParams();
        layoutParams.height = touchAreaHeight;
        touchZone.setLayoutParams(layoutParams);

        applyCloseIconSize();
    }

    @Override
    protected void onDestroy() {
        // The timer's thread would otherwise outlive the activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Public and takes a View, matching a click-handler signature. It reveals the web view and
     * loads the URL extra, which uses the parent's urlExtra key.
     */
    public void onTouchZoneClicked(View v) {
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private class CloseTimerTask extends TimerTask {

        // Stays true until the close delay has elapsed; back presses are ignored meanwhile.
        private boolean pending = true;

        @Override
        public void run() {
            // Runs on the Timer's background thread, so the view change is posted to the UI
            // thread.
            pending = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCloseButtonVisible(true);
                }
            });
        }
    }
}
