package com.nortazo.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows question HTML. Plain HTML goes into a TextView; HTML holding an inline "data:image" goes
 * into a WebView, or for an option button, the image becomes the button's left drawable.
 */
public class QuestionUtils {

    public static void setContent(String html, TextView textView, WebView webView) {
        String content = html == null ? "" : html;
        if (content.contains("data:image")) {
            webView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            webView.loadData(content, "text/html; charset=utf-8", null);
            webView.getSettings().setLoadWithOverviewMode(true);
        } else {
            textView.setText(Utils.trimTrailingNewlines(Utils.fromHtml(content.trim())));
            webView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void setButtonContent(String html, AppCompatRadioButton button) {
        String content = html == null ? "" : html;
        int dataStart = content.indexOf("data:image");
        int base64Start = dataStart < 0 ? -1 : content.indexOf("base64,", dataStart);
        if (base64Start >= 0) {
            int start = base64Start + "base64,".length();
            int end = content.indexOf("\"", start);
            if (end < 0) {
                end = content.length();
            }
            byte[] imageBytes = Base64.decode(content.substring(start, end), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(button.getResources(),
                        Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3, bitmap.getHeight() * 3, false));
                button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            // the text around the first image tag
            int imageTag = content.lastIndexOf("<img", dataStart);
            int tagEnd = content.indexOf(">", end);
            String text = (imageTag >= 0 ? content.substring(0, imageTag) : "")
                    + (tagEnd >= 0 ? content.substring(tagEnd + 1) : "");
            text = text.replace("<p>", "").replace("</p>", "");
            button.setText(Utils.trimTrailingNewlines(Utils.fromHtml(text)));
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            button.setText(Utils.trimTrailingNewlines(Utils.fromHtml(content.replace("<p>", "").replace("</p>", ""))));
        }
    }
}
