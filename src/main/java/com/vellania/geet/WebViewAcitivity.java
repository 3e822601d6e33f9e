/*
 * Shows one web page whose address comes from the launching intent, with a spinner over it.
 * PageClient keeps followed links in the same WebView and hides the spinner when a page finishes,
 * and back steps through the page history before closing.
 */
package com.vellania.geet;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vellania.geet.utils.Utils;

/**
 * Shows the page named by the "url" extra (terms, privacy policy, about us). Links stay inside
 * this view; the spinner shows until the first page is drawn.
 */
public class WebViewAcitivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_acitivity);
        webView = findViewById(R.id.webView1);
        progressBar = findViewById(R.id.progress_web);

        String url = getIntent().getStringExtra("url");
        // A missing or empty address shows an error snackbar and closes the screen; return stops
        // onCreate from touching the WebView settings.
        if (url == null || url.isEmpty()) {
            Utils.getSnackbar(this, findViewById(android.R.id.content),
                    "Something went wrong. Try again later!").show();
            finish();
            return;
        }

        WebSettings webSettings = webView.getSettings();
        // Scripts must run because the pages are loaded as served.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new PageClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, then closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The spinner is set to GONE on every finished page and is never shown again, so later
            // links load without it.
            progressBar.setVisibility(View.GONE);
        }
    }
}
