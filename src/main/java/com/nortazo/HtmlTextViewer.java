/*
 * Displays an HTML body handed over through SharedData under a title taken from the intent extra
 * "title". Images in the body are loaded through URLImageParser into the content view. The shared
 * data is cleared when the user leaves with the back button.
 */
package com.nortazo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.SharedData;
import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;

public class HtmlTextViewer extends Activity {
    public TextView contentView;
    public TextView centerText;

    /**
     * Runs after initViews, because it writes into centerText and contentView. When there is no
     * HTML, or only an empty string, it shows a toast and leaves the title unset.
     */
    public final void loadContent() {

        String title = getIntent().getStringExtra("title");
        String data = SharedData.getHtmlData();
        if (data != null && !data.isEmpty()) {
            centerText.setText(title);
            // URLImageParser acts as the image getter for img tags and is given contentView so it
            // can draw into it. The tag handler is null, so tags Html does not know are skipped.
            Spanned spanned = Html.fromHtml(data, new URLImageParser(contentView, this), null);
            spanned = Utils.trimTrailingNewlines(spanned);
            contentView.setText(spanned);
        } else {
            Toast.makeText(HtmlTextViewer.this, "No result available", Toast.LENGTH_SHORT).show();
        }


    }


    public final void initViews() {

        centerText = findViewById(R.id.center_text2);
        contentView = findViewById(R.id.tvContent);


    }

    @Override
    public void onBackPressed() {
        // The shared HTML is cleared before finishing, so the next viewer opened does not show
        // this body again.
        SharedData.clear();
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description_view);

        initViews();

        loadContent();
    }


}
