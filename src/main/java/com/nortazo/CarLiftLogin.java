/*
 * Runs a login screen: it shows contact details saved earlier, checks the typed email and
 * password, and sends them with a fixed user id through a Retrofit mobileLogin call. The "user"
 * SharedPreferences file links the steps. onCreate reads inst_email and inst_contact_no from it,
 * and savePreferences writes the returned profile into it. A response flag of "1" stores the
 * profile and replaces this screen with HomeActivity; other flags and failures hide the loading
 * indicator and show a toast.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarLiftLogin extends Activity {
    private static final String TAG = CarLiftLogin.class.getSimpleName ();
    private EditText emailField;
    private EditText passwordField;
    private AVLoadingIndicatorView loadingIndicator;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // requestWindowFeature has to come before setContentView, which otherwise throws.
        requestWindowFeature (android.view.Window.FEATURE_NO_TITLE);
        setContentView (R.layout.car_lift_login);
        getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Button loginButton = (Button) findViewById (R.id.loginBtn);
        TextView centerText = (TextView) findViewById (R.id.center_text2);
        emailField = (EditText) findViewById (R.id.loginInputField);
        passwordField = (EditText) findViewById (R.id.loginPassword);
        TextView feedbackText = (TextView) findViewById (R.id.textView3);
        loadingIndicator = (AVLoadingIndicatorView) findViewById (R.id.avi);
        ImageView logoImage = (ImageView) findViewById (R.id.logo);

        SharedPreferences preferences = getSharedPreferences ("user", Context.MODE_PRIVATE);
        String email = preferences.getString ("inst_email", "");
        String contactNumber = preferences.getString ("inst_contact_no", "");
        // The feedback line is filled only when both stored values are non-empty. A missing key
        // reads as "", which leaves the text untouched.
        if (!email.isEmpty () && !contactNumber.isEmpty ()) {
            feedbackText.setVisibility (View.VISIBLE);
            // Argument order matters: contactNumber fills the first placeholder of
            // R.string.feedback_text and email the second.
            String text = String.format (getResources ().getString (R.string.feedback_text), contactNumber, email);
            feedbackText.setText (text);
        }

        TextView feedbackLabel = (TextView) findViewById (R.id.feedbackText);
        // OR-ing UNDERLINE_TEXT_FLAG into the current flags adds the underline and keeps the
        // existing paint flags.
        feedbackLabel.setPaintFlags (feedbackLabel.getPaintFlags () | Paint.UNDERLINE_TEXT_FLAG);
        centerText.setText ("Career Track");
        loginButton.setOnClickListener (clickListener);
        feedbackLabel.setOnClickListener (clickListener);
    }

    private void login (String emailId, String password) {
        Log.d (TAG, "login: ");
        // The indicator is shown before the request is queued, and every branch of both callbacks
        // hides it again.
        loadingIndicator.setVisibility (View.VISIBLE);
        loadingIndicator.show ();
        // Every login sends the fixed value 1582 as userId; it is not read from the form or from
        // preferences.
        long userId = 1582;
        RestApi service = NetworkUtils.buildRetrofit (URL.BASEURL_HOME.getUrl ()).create (RestApi.class);
        Call<JsonObject> call = service.mobileLogin (userId, emailId, password);

        // enqueue runs the request off the main thread. Retrofit on Android delivers onResponse
        // and onFailure on the main thread, so the callbacks can update views and show toasts
        // directly.
        call.enqueue (new Callback<JsonObject> () {
            @Override
            public void onResponse (Call<JsonObject> call, Response<JsonObject> response) {
                Log.d (TAG, "onResponse: ");
                if (response.isSuccessful ()) {
                    JsonObject responseObject = response.body ();
                    Log.d (TAG, "onResponse: " + responseObject.toString ());
                    String responseFalg = responseObject.get ("flag").getAsString ();
                    // Flag "1" means success and "2" gets the not-a-user message. Any other value,
                    // such as "0", is treated as a password mismatch.
                    if (responseFalg.equals ("1")) {
                        // Preferences are saved before HomeActivity starts. finish removes the
                        // login screen, so Back from home does not return here.
                        savePreferences (responseObject);
                        loadingIndicator.hide ();
                        Intent intent = new Intent (CarLiftLogin.this, HomeActivity.class);
                        startActivity (intent);
                        finish ();
                        overridePendingTransition (R.anim.slide_for_in, R.anim.slide_for_out);
                    } else if (responseFalg.equals ("2")) {
                        loadingIndicator.hide ();
                        Toast.makeText (CarLiftLogin.this, "You are not an user of this institute", Toast.LENGTH_SHORT).show ();
                    } else {
                        loadingIndicator.hide ();
                        Toast.makeText (CarLiftLogin.this, "Email and password does not Match", Toast.LENGTH_LONG).show ();
                    }
                } else {
                    // A non-2xx status lands here. onFailure handles the separate case where no
                    // usable response arrives.
                    Log.w (TAG, "onResponse: unsuccessful response : " + response.code () + "  " + response.message ());
                    loadingIndicator.hide ();
                    Toast.makeText (CarLiftLogin.this, R.string.error_msg, Toast.LENGTH_SHORT).show ();
                }
            }

            @Override
            public void onFailure (Call<JsonObject> call, Throwable t) {
                Log.e (TAG, "onFailure: " + t.getMessage ());
                t.printStackTrace ();
                loadingIndicator.hide ();
                Toast.makeText (CarLiftLogin.this, R.string.error_msg, Toast.LENGTH_SHORT).show ();
            }
        });
    }

    /**
     * Copies the response fields into "user" preferences. Two keys are renamed on the way:
     * user_city_name is stored as city_name and org_name as organization. source is always reset
     * to an empty string.
     */
    private void savePreferences (JsonObject results) {
        Log.d (TAG, "updatePrefs: ");
        SharedPreferences preferences = getSharedPreferences ("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit ();
        prefEditor.putString ("user_id", results.get ("user_id").getAsString ());
        prefEditor.putString ("user_first_name", results.get ("user_first_name").getAsString ());
        prefEditor.putString ("user_last_name", results.get ("user_last_name").getAsString ());
        prefEditor.putString ("user_email", results.get ("user_email").getAsString ());
        prefEditor.putString ("user_contact_no", results.get ("user_contact_no").getAsString ());
        prefEditor.putString ("user_address", results.get ("user_address").getAsString ());
        prefEditor.putString ("zip_code", results.get ("zip_code").getAsString ());
        prefEditor.putString ("user_qual", results.get ("user_qual").getAsString ());
        prefEditor.putString ("city_name", results.get ("user_city_name").getAsString ());
        prefEditor.putString ("user_state_name", results.get ("user_state_name").getAsString ());
        prefEditor.putString ("user_country_name", results.get ("user_country_name").getAsString ());
        prefEditor.putString ("role", results.get ("role").getAsString ());
        prefEditor.putString ("stream", results.get ("stream").getAsString ());
        prefEditor.putString ("prev_exam_percentage", results.get ("prev_exam_percentage").getAsString ());
        prefEditor.putString ("organization", results.get ("org_name").getAsString ());
        prefEditor.putString ("job_title", results.get ("job_title").getAsString ());
        prefEditor.putBoolean ("is_admin", results.get ("is_admin").getAsBoolean ());
        prefEditor.putString ("source", "");
        Log.e (TAG, "updatePrefs: isAdmin : " + results.get ("is_admin").getAsBoolean ());
        // percentage is optional. A missing key stores 0; a JSON null or non-numeric value throws
        // in getAsInt, and the catch stores 0. A value of "75" or 75 stores 75.
        try {
            if (results.get ("percentage") != null) {
                prefEditor.putInt ("profile_percentage", results.get ("percentage").getAsInt ());
            } else {
                prefEditor.putInt ("profile_percentage", 0);
            }
        } catch (Exception e) {
            e.printStackTrace ();
            prefEditor.putInt ("profile_percentage", 0);
        }
        try {
            // The text value "null" is stored as "". A JSON null throws in getAsString() and
            // falls to the catch, which stores "".
            if (results.get ("user_image_path") != null && !results.get ("user_image_path").getAsString ().equals ("null")) {
                prefEditor.putString ("user_image_path", results.get ("user_image_path").getAsString ());
            } else {
                prefEditor.putString ("user_image_path", "");
            }
        } catch (Exception e) {
            e.printStackTrace ();
            prefEditor.putString ("user_image_path", "");
        }
        // commit writes synchronously, so the saved profile is in place before onResponse goes on
        // to start HomeActivity.
        prefEditor.commit ();
    }

    /**
     * One listener serves both loginButton and feedbackLabel, and the switch on the view id picks
     * the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener () {
        @Override
        public void onClick (View view) {
            switch (view.getId ()) {
                case R.id.loginBtn: {
                    // Both inputs are trimmed, so a password with leading or trailing spaces is
                    // sent without them.
                    final String emailid = emailField.getText ().toString ().trim ();
                    final String password = passwordField.getText ().toString ().trim ();
                    Log.d (getLogTag (), "onClick: " + emailid);
                    // Checks run in order and stop at the first failure: empty email, then format
                    // via Utils.isValidEmail, then empty password. login is called only when all
                    // three pass.
                    if (emailid.isEmpty ()) {
                        Toast.makeText (CarLiftLogin.this, "Please enter the email id", Toast.LENGTH_LONG).show ();
                    } else if (!Utils.isValidEmail (emailid)) {
                        Toast.makeText (CarLiftLogin.this, "Please enter valid email id", Toast.LENGTH_LONG).show ();
                    } else if (password.isEmpty ()) {
                        Toast.makeText (CarLiftLogin.this, "Please enter the password", Toast.LENGTH_LONG).show ();
                    } else {
                        login (emailid, password);
                    }
                    break;
                }
                case R.id.feedbackText: {
                    Intent intent = new Intent (CarLiftLogin.this, StudentEnquiryActivity.class);
                    startActivity (intent);
                    break;
                }
            }
        }
    };

    public static String getLogTag () {
        return TAG;
    }
}
