/*
 * Collects a test code and an institute code, checks them, and asks the server for that test's
 * explanation. The submit listener validates the input and checks the network. It then calls
 * fetchResult, which hides the keyboard, shows the loading indicator and enqueues the Retrofit
 * call. When the response's "flag" is 1, the explanation is handed to SharedData and
 * HtmlTextViewer is opened; every other outcome hides the indicator and shows a toast. The
 * testCode and instituteCode fields carry the values from the click into the asynchronous
 * callback.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolTestCodeActivity extends Activity {

    public static final String TAG = SchoolTestCodeActivity.class.getSimpleName();
    public EditText schoolCodeEditText, testCodeEditText;
    public Button submitButton;
    public String testCode, instituteCode;
    public AVLoadingIndicatorView loadingIndicator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_test_code);
        // Views must be bound before listeners are attached, since setListeners dereferences
        // submitButton.
        bindViews();
        setListeners();
    }

    public final void bindViews() {
        schoolCodeEditText = (EditText) findViewById(R.id.etSchoolCode);
        testCodeEditText = (EditText) findViewById(R.id.etTestCode);
        submitButton = (Button) findViewById(R.id.btnResult);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    public final void setListeners() {
        submitButton.setOnClickListener(submitClickListener);
    }

    /**
     * The checks run in a fixed order and stop at the first failure: empty test code, then a test
     * code shorter than 4 characters, then an empty institute code. Input is trimmed first, so "
     * ab " counts as 2 characters and is rejected even when the institute code is filled in.
     */
    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.btnResult:
                    instituteCode = schoolCodeEditText.getText().toString().trim();
                    testCode = testCodeEditText.getText().toString().trim();

                    if (testCode.isEmpty()) {
                        Toast.makeText(SchoolTestCodeActivity.this, "Please enter test code", Toast.LENGTH_SHORT).show();

                    } else if (testCode.length() < 4) {

                        Toast.makeText(SchoolTestCodeActivity.this, "Test code should be at least 4 characters", Toast.LENGTH_SHORT).show();

                    } else if (instituteCode.isEmpty()) {
                        Toast.makeText(SchoolTestCodeActivity.this, "Please enter institute code", Toast.LENGTH_SHORT).show();
                    } else {
                        // The request is sent only when Utils reports a network; otherwise an
                        // alert is shown and nothing is enqueued.
                        if (Utils.isNetworkAvailable(SchoolTestCodeActivity.this)) {
                            fetchResult();
                        } else {
                            Utils.showAlertDialog(SchoolTestCodeActivity.this, "Network", "No network available", false);
                        }
                    }

                    break;
            }
        }
    };

    public final void fetchResult(){
        Log.d(TAG, "getResult: ");
        // The user id comes from the "user" preferences, and an empty string is sent when none is
        // stored.
        SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
        String userId = pref.getString("user_id", "");
        // Focus is cleared and the soft keyboard hidden for both fields so the keyboard does not
        // cover the loading indicator.
        schoolCodeEditText.clearFocus();
        testCodeEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(schoolCodeEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(testCodeEditText.getWindowToken(), 0);

        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        RestApi apis = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl())
                .create(RestApi.class);

        // The arguments go in the order user id, key, test code, institute code. enqueue delivers
        // the callback on the main thread, so the callbacks touch views directly.
        Call<JsonObject> jsonObjectCall = apis.getExpAnswers(userId, "YOUR_API_KEY", testCode, instituteCode);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful ");
                    JsonObject rootObject = response.body();

                    // Only flag values 1 and 0 are handled. The explanation is stored in
                    // SharedData before HtmlTextViewer starts, because the intent carries only the
                    // title.
                    if (rootObject.get("flag").getAsInt() == 1) {
                        SharedData.setHtmlData(rootObject.get("test_explanation").getAsString());
                        if (loadingIndicator.isShown())
                            loadingIndicator.hide();
                        // Both fields are cleared after a success, so coming back to this screen
                        // shows empty inputs.
                        testCodeEditText.setText("");
                        schoolCodeEditText.setText("");
                        Intent intent = new Intent(SchoolTestCodeActivity.this, HtmlTextViewer.class);
                        // The title uses the testCode field as set by the latest submit click, so
                        // code MATH gives "MATH Test Explanation".
                        intent.putExtra("title", testCode + " Test Explanation");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }else if (rootObject.get("flag").getAsInt() == 0){
                        if (loadingIndicator.isShown())
                            loadingIndicator.hide();
                        Toast.makeText(SchoolTestCodeActivity.this, "No explanation result found for this test.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx response hides the indicator and shows the generic error string.
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + "  " + response.message());
                    if (loadingIndicator.isShown())
                        loadingIndicator.hide();
                    Toast.makeText(SchoolTestCodeActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit reports network and conversion errors here; the indicator is hidden and
                // the same generic error is shown.
                Log.e(TAG, "onFailure: " + t.getMessage());
                if (loadingIndicator.isShown())
                    loadingIndicator.hide();
                Toast.makeText(SchoolTestCodeActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
