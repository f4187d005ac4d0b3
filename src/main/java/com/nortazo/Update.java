/*
 * Full-screen prompt to update the app. Its button clears the "force_update" flag in the "user"
 * preferences and then opens the app's store listing through a market: link.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Update extends Activity
{
    Button updateButton=null;
        private TextView messageView ;

    protected void onCreate(Bundle sis)
    {
        super.onCreate(sis);
        // Has to be requested before setContentView, or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update);

        updateButton=(Button)findViewById(R.id.update);

        messageView = (TextView)findViewById(R.id.center_text2);

        messageView.setText("Update " + "Career Track");

        messageView.setVisibility(View.VISIBLE);


        updateButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                // The flag is cleared before the store opens, so returning to the app does not
                // show this prompt again for the same flag.
                sharedPreferences.edit().putBoolean("force_update", false).apply();

                // The market: scheme is handled by the installed app store, which opens the
                // listing for the given package id.
                Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.nortazo.careertrack"));
                startActivity(intent);
            }
        });
    }}
