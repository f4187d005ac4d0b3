/*
 * Splash screen that starts a Firebase Remote Config fetch and posts a delayed handler message
 * that opens Swipe two seconds later. The fetch and the timer run on their own, so the next screen
 * opens at two seconds whether or not the fetch has finished. Removing the message in onDestroy
 * stops the switch if the activity goes away first.
 */
package com.nortazo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    private FirebaseRemoteConfig remoteConfig;

    // message sent when the splash delay has passed
    private static final int DELAY_TIMEOUT = 1234;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the activity, and handleMessage runs there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_TIMEOUT:
                    openNextScreen();
                    break;
            }
        }
    };

    private void openNextScreen() {
        startActivity(new Intent(this, Swipe.class));
        // Finishing removes the splash from the back stack.
        finish();
    }

    private void retrieveRemoteConfig() {

        Log.d(TAG, "retrieveRemoteConfig: ");
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseApp.initializeApp(this);
        // Defaults are set before fetching so values exist even if the fetch fails.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        remoteConfig.fetch().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.d(TAG, "onComplete: ");
                if (task.isSuccessful()) {
                    Log.d(TAG, "onComplete: Remote config fetched successfully");
                    // Fetched values take effect only once activated here.
                    remoteConfig.activateFetched();
                } else {
                    Log.e(TAG, "onComplete: Remote config fetching unsuccessful " + task.getException());
                }
            }
        });
    }

    public SplashActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrieveRemoteConfig();
        mHandler.sendEmptyMessageDelayed(DELAY_TIMEOUT, 2000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending message so a destroyed splash never starts Swipe.
        mHandler.removeMessages(DELAY_TIMEOUT);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
