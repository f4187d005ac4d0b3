/*
 * Shows a web page in a full-screen embedded browser, posting the stored user profile fields to
 * the URL passed in the launching intent. onCreate sets up the view and a spinner dialog, then
 * sends the POST. It then attaches a client that dismisses the dialog when a page finishes loading
 * and keeps followed links inside the same view. A JavaScript bridge registered as "Android" lets
 * the page call goPaymentBack to close the activity.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.MaterialDialog;

import im.delight.android.webview.AdvancedWebView;

import org.apache.http.util.EncodingUtils;

public class BuyTestActivity extends Activity {

    private static final String TAG = "BuyTestActivity";
    AdvancedWebView webView = null;
    String url = "";

    public static String getTag() {
        return TAG;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
    MaterialDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Log.d(TAG, "onCreate");

        setContentView(R.layout.omr);
        webView = (AdvancedWebView) findViewById(R.id.webViewOmr);
        url = getIntent().getStringExtra("url");
        Log.d(TAG, "onCreate: Url  " + url);
        webView.setClickable(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAllowFileAccess(true);
                    // Indeterminate spinner (progress(true, 0)) shown before the request starts;
                    // it stays up until the first onPageFinished callback dismisses it.
                    progressDialog = new MaterialDialog.Builder(this)
                .title(R.string.loading)
                .content(R.string.please_wait)
                .progress(true, 0)
                .show();
        SharedPreferences userPref = getSharedPreferences("user", MODE_PRIVATE);

        // Form body built from the "user" preferences; with nothing stored it becomes
        // "user_id=0&fname=&lname=&city=&contact=", since user_id defaults to "0" and the other
        // fields to empty.
        String data = "user_id";
        data += "=" + userPref.getString("user_id", "0");
        data += "&" + "fname" + "=" + userPref.getString("user_first_name", "");
        data += "&" + "lname" + "=" + userPref.getString("user_last_name", "");
        data += "&" + "city" + "=" + userPref.getString("city_name", "");
        data += "&" + "contact" + "=" + userPref.getString("user_contact_no", "");
        Log.v(TAG, data);
        webView.postUrl(url, EncodingUtils.getBytes(data, "BASE64"));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(getTag(), "onPageFinished: " + url);
                    // The isFinishing check skips dismissing a dialog on an activity that is
                    // closing, and the isShowing check makes later page loads a no-op once the
                    // dialog is gone.
                    if (isFinishing() != true) {
                if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                    getProgressDialog().dismiss();
                    }
                    }

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the link in this same view and returning true keeps navigation inside
                // the WebView instead of handing the URL to another app.
                view.loadUrl(url);
                return true;

            }





        });
        // Exposes WebAppInterface to page script under the global name "Android", so the page can
        // call Android.goPaymentBack().
        webView.addJavascriptInterface(new WebAppInterface(this),"Android");


    }

    @Override
    public void onDestroy() {

        if(webView!=null){
            webView=null;
        }
        super.onDestroy();
    }

    private MaterialDialog getProgressDialog() {
        return progressDialog;
    }


    /**
     * Non-static inner class, so finish() and getTag() resolve to the enclosing activity.
     */
    class WebAppInterface {
        Context context;

        /** Instantiate the interface and set the context */
        public WebAppInterface(Context c) {
            context = c;
            Log.d("WebAppInterface", "constructor");
        }


        // Called from the page's JavaScript to close this screen
        @JavascriptInterface
        public void goPaymentBack() {
            Log.d(getTag(), "goPaymentBack : ");
            finish();
        }
    }

}
