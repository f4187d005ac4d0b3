/*
 * Shows a feedback form that reuses the ask_career_query layout, with its title and hint reworded
 * and its create-post button hidden, and sends the trimmed text with the user id stored in the
 * "user" preferences. onCreate binds the views first, then fills the preferences and texts, then
 * attaches the click listener, because the later two steps write to views that bindViews looks up.
 * Submitting with empty text shows a toast, and submitting without a network shows a dialog.
 * Otherwise submitFeedback runs, and its Retrofit callback closes the progress dialog and finishes
 * the activity only when the server reports flag 1.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentFeedback extends Activity {
    public static final String LOG_TAG = "StudentFeedback";

    public SharedPreferences preferences;
    /**
     * Falls back to an empty string when no "user_id" is stored, and that empty value is still
     * sent with the feedback.
     */
    public String userId;
    public EditText messageInput = null;
    public Button submitButton = null;
    /**
     * Held as a field so the progress dialog's cancel listener can reach the request in flight; it
     * is replaced on every submit.
     */
    public Call<JsonObject> submitCall;
    public TextView titleView;
    /**
     * Set by the click handler just before submitFeedback reads it for the request, so
     * submitFeedback relies on that order.
     */
    public String feedbackText;

    @Override
    public void onBackPressed() {

        // overridePendingTransition is called right after finish so the reverse slide applies to
        // this exit.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ask_career_query);
        // Keeps the keyboard closed on entry even though the screen opens on a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindViews();
        initPreferences();
        setSubmitListener();
    }

    /**
     * Needs bindViews to have run first, or titleView and messageInput are still null here.
     */
    public final void initPreferences() {
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        titleView.setText("Your Feedback");
        messageInput.setHint("Type your feedback here");
    }

    public final void bindViews() {
        titleView = (TextView) findViewById(R.id.textView1);
        messageInput = (EditText) findViewById(R.id.message);
        submitButton = (Button) findViewById(R.id.submit);
        // The shared layout's create-post button is not used on this screen
        View createPost = findViewById(R.id.ibCreatePost);
        createPost.setVisibility(View.GONE);
    }

    public final void setSubmitListener() {
        submitButton.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    break;
                case R.id.submit:
                    // Trimming makes whitespace-only input, for example three spaces, count as
                    // empty, so it takes the toast branch.
                    feedbackText = messageInput.getText().toString().trim();
                    if (feedbackText.isEmpty()) {
                        Toast.makeText(StudentFeedback.this, "Please type your feedback", Toast.LENGTH_SHORT).show();
                    } else if (Utils.isNetworkAvailable(StudentFeedback.this)) {
                        submitFeedback();
                        // Clearing the field after submitFeedback has been called works because
                        // the text was already copied into feedbackText; if the request then
                        // fails, the typed text is gone.
                        messageInput.setText("");
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Uses the field's window token so the keyboard opened for this form is
                        // the one closed.
                        inputManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    } else {
                        showMessageDialog("Network", "No Network Connection");
                    }
                    break;

            }
        }
    };

    public final void submitFeedback() {
        Log.d(LOG_TAG, "submitFeedback: ");
        // Created before the request is enqueued; its cancel listener reaches the request through
        // the submitCall field.
        final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title("Updating")
                .content(R.string.please_wait)
                .cancelable(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(LOG_TAG, "onCancel: ");
                        // The null check covers a cancel that comes before submitCall is assigned.
                        // Each callback below also cancels the dialog, which brings control back
                        // to this listener after a response.
                        if (submitCall != null && submitCall.isExecuted()) {
                            submitCall.cancel();
                        }
                    }
                })
                .progress(true, 0).show();
        // Sends the stored user id, the fixed value 1582 and the trimmed text to the URL.BASEURL
        // endpoint.
        submitCall = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl())
                .create(RestApi.class)
                .submitStudentFeedback(userId, 1582L, feedbackText);

        submitCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(LOG_TAG, "onResponse: ");
                // A 2xx reply is also checked for its flag, and only a flag of 1 closes the form
                // with the forward slide.
                if (response.isSuccessful()) {
                    Log.d(LOG_TAG, "onResponse: success");
                    JsonObject object = response.body();
                    Log.d(LOG_TAG, "onResponse: " + object.toString());
                    if (object.get("flag").getAsInt() == 1) {
                        Toast.makeText(StudentFeedback.this, "Your feedback successfully submitted.", Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        // Any other flag keeps the form open with the generic error toast, but the
                        // typed text has already been cleared.
                        Log.w(LOG_TAG, "onResponse: query is not submitted ");
                        Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                    // The isShowing check skips closing a dialog the user has already cancelled.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();
                } else {
                    // A non-2xx reply logs the response details and shows the same generic error,
                    // and the form stays open.
                    Log.w(LOG_TAG, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();
                    Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit also reports a cancelled call here, so a cancel from the user ends with
                // the error toast too.
                Log.e(LOG_TAG, "onFailure: " + t.getMessage());
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();
                Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a dialog with the given title and message whose single-button callback dismisses it;
     * here it is used for the no-network case.
     */
    public void showMessageDialog(String title, String message) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .negativeText("OK")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

}
