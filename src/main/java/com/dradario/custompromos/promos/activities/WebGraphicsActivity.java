/*
 * Shows a promo page in a JavaScript-enabled WebView, loaded from a URL extra or, when that is
 * absent, from an HTML string extra. The close button is the only exit wired here. It finishes
 * with RESULT_OK and a fixed string under the "param_result" extra, rather than the resultExtra
 * the other promo screens use.
 */
package com.dradario.custompromos.promos.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dradario.custompromos.LayoutIds;
import com.dradario.custompromos.ViewIds;

public class WebGraphicsActivity extends PromoActivity {

    /**
     * Keys use the canonical name, e.g.
     * "com.dradario.custompromos.promos.activities.WebGraphicsActivity.Url", unlike the simple-name
     * keys in GraphicsActivity.
     */
    public static final String urlExtra = WebGraphicsActivity.class.getCanonicalName() + ".Url";
    public static final String htmlExtra = WebGraphicsActivity.class.getCanonicalName() + ".Html";

    private WebView webView;
    private ImageView closeButton;

    private void setupCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithResult(true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_web_graphics);

        webView = findViewById(ViewIds.webView);
        closeButton = findViewById(ViewIds.buttonClose);

        // The extras are read once, at creation; the close button is wired after the content has
        // started loading.
        loadContent(getIntent().getExtras());
        setupCloseButton();
    }

    private void closeWithResult(boolean success) {
        Bundle conData = new Bundle();
        conData.putString("param_result", "Thanks Thanks");
        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadContent(Bundle extras) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        String url = extras.getString(urlExtra);
        // The URL takes priority: when both extras are set, the HTML is ignored.
        if (url != null) {
            webView.loadUrl(url);
        } else {
            loadHtml(webView, extras.getString(htmlExtra));
        }
    }

    private static void loadHtml(WebView webView, String data) {
        // Passes null for both the base URL and the history URL, and renders the string as UTF-8
        // HTML.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
}
