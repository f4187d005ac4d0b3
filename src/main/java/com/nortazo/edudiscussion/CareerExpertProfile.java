/*
 * Shows a fixed counseling-team page: a title label plus a WebView that renders three justified
 * paragraphs built from string resources.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortazo.R;

public class CareerExpertProfile extends Activity {
    public TextView centerText, expertText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because the framework rejects window feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.career_expert_profile);

        centerText = (TextView) findViewById(R.id.center_text2);
        expertText = (TextView) findViewById(R.id.tvExpertText);
        centerText.setText("Counseling Team");

        WebView webView = (WebView) findViewById(R.id.wvExpertProfile);
        // Resource text is joined into the markup unescaped, so any HTML tags inside those strings
        // render as markup.
        String htmlTag = "<html><body style='color:#666666; font-size:16px;' ><p align=\"justify\">"
                + getString(R.string.exp_text1)
                + "</p><p align=\"justify\">"
                + getString(R.string.exp_text2)
                + "</p>"
                + " <p align=\"justify\">"
                + getString(R.string.exp_text3)
                + "</p> </body></html>";
        String mimeType = "text/html";
        String encoding = "utf-8";

        // With a null base URL, the document gets about:blank as its base.
        webView.loadDataWithBaseURL(null, htmlTag, mimeType, encoding, null);
    }
}
