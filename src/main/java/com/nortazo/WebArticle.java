/*
 * Loads the trimmed "url" extra into a WebView with JavaScript, DOM storage, wide-viewport fitting
 * and pinch zoom. A loading indicator shows from page start until page finish. A missing, blank or
 * literal "null" URL ends the activity with a toast before anything loads. Back first walks the
 * WebView's history. Only when there is none does it close, starting HomeActivity first when the
 * "activity" extra was "gcm".
 */
package com.nortazo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Shows the page at the extra "url" in a WebView, titled with the extra "info_title". Opened
 * from a push (extra "activity" = "gcm"), Back leads to the home screen.
 */
public class WebArticle extends AppCompatActivity {

    private static final String TAG = WebArticle.class.getSimpleName();

    private WebView webView;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Stays empty when the extra is absent, which keeps the equals call in onBackPressed on a
     * non-null string.
     */
    private String source = "";

    @Override
    public void onBackPressed() {
        // In-page history is used up before the screen closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (source.equals("gcm")) {
            startActivity(new Intent(WebArticle.this, HomeActivity.class));
        }
        finish();
        // Applies the backward slide to the closing screen.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_article);

        TextView titleView = (TextView) findViewById(R.id.center_text2);
        webView = (WebView) findViewById(R.id.wvArticle);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("info_title");
        if (getIntent().hasExtra("activity")) {
            source = getIntent().getStringExtra("activity");
        }
        Log.d(TAG, "onCreate: " + url + " " + source);
        titleView.setText(title);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with the wide viewport, this fits the page to the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingIndicator.setVisibility(View.VISIBLE);
                loadingIndicator.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingIndicator.hide();
            }
        });
        // A WebView does not display a PDF; such a link is handed on to the device's viewer.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String link, String userAgent, String contentDisposition, String mimeType, long length) {
                // Any download link goes to whichever app handles ACTION_VIEW for that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });

        // The literal string "null" counts as no URL, and so does a blank one; the activity
        // finishes before anything loads.
        if (url == null || url.trim().isEmpty() || url.equals("null")) {
            Toast.makeText(WebArticle.this, R.string.no_content_available, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        url = url.trim();
        webView.loadUrl(url);
    }
}
