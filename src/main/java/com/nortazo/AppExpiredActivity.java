package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the expiry notice sent by the server (extras "title" and "desc"). The screen has no way
 * on into the app: Back leaves to the device home, and the next start checks the expiry again.
 */
public class AppExpiredActivity extends Activity {

    private static final String TAG = AppExpiredActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_expired);

        TextView titleView = (TextView) findViewById(R.id.center_text2);
        TextView descriptionView = (TextView) findViewById(R.id.tvExpiryDesc);

        String title = getIntent().getStringExtra("title");
        String description = getIntent().getStringExtra("desc");
        Log.d(TAG, "onCreate: " + title + " " + description);

        if (title != null && !title.isEmpty() && !title.equals("null")) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.app_expired_title);
        }
        if (description != null && !description.isEmpty() && !description.equals("null")) {
            descriptionView.setText(description);
        } else {
            descriptionView.setText(R.string.app_expired_desc);
        }
    }

    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }
}
