/*
 * Contact form that checks name, email, mobile and query in a fixed order and shows only the first
 * failure as a toast. When every check passes, sendFeedback posts the four trimmed values through
 * Retrofit while a loading indicator shows. A response flag of "1" opens a message dialog; closing
 * it by OK or cancel sends the user to the home screen and finishes this activity. Any other
 * response, HTTP error or network failure hides the indicator and shows a generic error toast.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentEnquiryActivity extends AppCompatActivity {

    AVLoadingIndicatorView loadingIndicator;
    EditText nameEdit, emailEdit, mobileEdit, queryEdit;

    private static final String TAG = "StudentEnquiryActivity";

    /**
     * Checks run top to bottom and stop at the first failure, so one tap reports at most one
     * problem.
     */
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.submitBtn) {

                String name = nameEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                String mobile = mobileEdit.getText().toString().trim();
                String query = queryEdit.getText().toString().trim();
                Log.d(TAG, "onClick: " + name + "  " + email + "  " + mobile + " " + query);
                // With all four fields blank, one message replaces the per-field ones.
                if (name.isEmpty() && email.isEmpty() && mobile.isEmpty() && query.isEmpty()) {
                    // if all fields are empty show one common error
                    Toast.makeText(StudentEnquiryActivity.this, "Please fill all the fileld... ", Toast.LENGTH_LONG).show();
                } else if ((name.isEmpty())) {
                    Toast.makeText(StudentEnquiryActivity.this, "Please enter the name", Toast.LENGTH_LONG).show();
                } else if (!(name.matches("([A-Z]|[a-z]| )*"))) {
                    Toast.makeText(StudentEnquiryActivity.this, "Please enter  name only alphabets", Toast.LENGTH_SHORT).show();
                } else if (name.length() > 20 || name.length() < 3) {
                    Toast.makeText(StudentEnquiryActivity.this, "Please enter first name between 3-20", Toast.LENGTH_SHORT).show();
                } else if (email.isEmpty()) {
                    Toast.makeText(StudentEnquiryActivity.this, "Please enter the  emailId", Toast.LENGTH_LONG).show();
                } else if (!Utils.isValidEmail(email)) {
                    Toast.makeText(StudentEnquiryActivity.this, "Please enter valid emailId", Toast.LENGTH_LONG).show();
                } else if (mobile.isEmpty()) {
                    Toast.makeText(StudentEnquiryActivity.this, "Please enter the mobile number", Toast.LENGTH_LONG).show();
                } else if (!(isValidMobile(mobile))) {
                    Toast.makeText(StudentEnquiryActivity.this, " Please enter correct mobile number", Toast.LENGTH_SHORT).show();
                } else if (query.isEmpty()) {
                    Toast.makeText(StudentEnquiryActivity.this, "Please enter your query", Toast.LENGTH_LONG).show();
                } else {
                    // Reached only when every check above has passed.
                    sendFeedback(name, email, mobile, query);

                }
            }
        }
    };

    private void exitApp() {
        Log.d(TAG, "exitApp: ");
        final Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The home screen comes to the front and this activity finishes, putting the app in the
        // background.
        startActivity(startMain);
        finish();
    }

    public void showMessageBox() {
        Log.d(TAG, "showMessageBox:  enter :");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps don't close it; the back key cancels it, and the cancel listener exits just
        // as OK does.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.message);

        TextView txt = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView tv = (TextView) dialog.findViewById(R.id.tvMessage);

        View ok_btn = dialog.findViewById(R.id.btnOk);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitApp();
                Log.d(TAG, "onClick:  ok is pressed :");
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
                exitApp();
                Log.d(TAG, "onCancel:  enter ");
            }

        });
        txt.setText(getResources().getString(R.string.feedback));
        tv.setText(getResources().getString(R.string.request_submit_to_institute));
// now that the dialog is set
// up, it's time to show it
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_enquiry);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        emailEdit = (EditText) findViewById(R.id.emailEdit);
        mobileEdit = (EditText) findViewById(R.id.mobEdit);
        queryEdit = (EditText) findViewById(R.id.queryEdit);
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        TextView title = (TextView) findViewById(R.id.center_text2);
        title.setText(getResources().getString(R.string.contact_us));
        submitBtn.setOnClickListener(submitClickListener);


    }

    /**
     * Accepts exactly 10 digits, so "9876543210" passes but "98765 4321" and "+919876543210" do
     * not.
     */
    public boolean isValidMobile(String phone) {
        String expression = "^[0-9]{10}$";
        CharSequence inputStr = phone;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    /**
     * Shows the indicator; every outcome below hides it again.
     */
    private void sendFeedback(final String name, final String email, final String mobile, final String query) {

        Log.d(TAG, "sendFeedback: ");
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        // get API instance from retrofit
        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "feedback:  All Data 1582 " + name + " " + email + " " + mobile + " " + query);
        // The request is sent on a background thread; the callbacks below run on the main thread,
        // so they can touch views.
        Call<JsonObject> call = apiService.submitStudentInquiry(1582L, name, email, mobile, query);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    // Only a "flag" value of "1" counts as success; any other value gets the
                    // generic error.
                    if (response.body().get("flag").getAsString().equals("1")) {
                        loadingIndicator.hide();
                        showMessageBox();
                    } else {
                        loadingIndicator.hide();
                        Toast.makeText(StudentEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx status is logged with its code and message.
                    Log.w(TAG, "onResponse: unsuccessful response : " + response.code() + "  " + response.message());
                    loadingIndicator.hide();
                    Toast.makeText(StudentEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures end here.
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                loadingIndicator.hide();
                Toast.makeText(StudentEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
