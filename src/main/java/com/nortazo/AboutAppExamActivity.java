/*
 * Fetches the exam description from the discussion server when the screen is created and shows it
 * as formatted text. It also logs an analytics event tagged with the stored user email. onCreate
 * binds the text view and the loader, starts the asynchronous request, then records the event. The
 * Retrofit callback later fills the text or shows a generic error toast. It hides the loader after
 * a response and after a failure.
 */
package com.nortazo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutAppExamActivity extends AppCompatActivity
{
    private static final String TAG = AboutAppExamActivity.class.getSimpleName();

    private TextView aboutExamText;

    private AVLoadingIndicatorView loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app_exam);

        // find references
        aboutExamText   = (TextView) findViewById(R.id.tvAboutExam);
        loadingIndicator   = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // The fetch runs only after both view lookups, because the loader setup and the callback
        // write to those fields.
        fetchAppExamDetails();
        trackExamDestination();
    }

    private void fetchAppExamDetails()
    {
        Log.d(TAG, "getAppExamDetails: ");

        Call<JsonObject> getAppExamCall;

        RestApi restApi = NetworkUtils.buildRetrofit( URL.BASEURL_EDU_DISCUSSION.getUrl() ).create(RestApi.class);

        // This only builds the call with a fixed key argument; nothing is sent until enqueue.
        getAppExamCall = restApi.getAppExamInfo("b5c79c7b5b38b89f0b97335fdd738e2");

        // show loader
        loadingIndicator.setVisibility(View.VISIBLE);
        // The loader is shown before enqueue so it is visible for the whole wait; both callbacks
        // take care of hiding it.
        loadingIndicator.show();

        // Retrofit on Android runs the request off the main thread and delivers these callbacks on
        // the main thread, so they may touch views directly.
        getAppExamCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");

                if (response.isSuccessful())
                {
                    JsonObject body = response.body();

                    // Only a flag of exactly 1 counts as data; a flag of 0, 2 or any other integer
                    // falls through to the error toast.
                    if(body.get( "flag" ).getAsInt() == 1)
                    {
                        String aboutExam = body.get( "about_exam" ).getAsString();

                        // The HTML from about_exam becomes styled text, and its trailing newlines
                        // are trimmed so no blank gap is left under the text.
                        aboutExamText.setText(Utils.trimTrailingNewlines(Utils.fromHtml( aboutExam )));
                    }
                    else {
                        Log.d(TAG, "onResponse: no data available");

                        // if api returns flag other than 1
                        Toast.makeText( AboutAppExamActivity.this, R.string.error_msg, Toast.LENGTH_SHORT ).show();
                    }
                }
                else
                {
                    Log.w( TAG, "onResponse: unsuccessful" );

                    Toast.makeText( AboutAppExamActivity.this, R.string.error_msg, Toast.LENGTH_SHORT ).show();
                }

                // The loader is hidden only if it is currently shown, and this runs after the
                // success, flag-error and HTTP-error branches alike.
                if (loadingIndicator.isShown()) {
                    loadingIndicator.hide();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Log.e( TAG, "onFailure: " + t.getMessage() );

                if (loadingIndicator.isShown()) {
                    loadingIndicator.hide();
                }

                Toast.makeText( AboutAppExamActivity.this, R.string.error_msg, Toast.LENGTH_SHORT ).show();
            }
        });
    }

    private void trackExamDestination()
    {
        // When no email is stored the default is an empty string, so the event is still logged,
        // with an empty user attribute.
        SharedPreferences preferences = getSharedPreferences( "user", MODE_PRIVATE );

        HashMap<String, String> eventAttributes = new HashMap<>();

        eventAttributes.put( "user", preferences.getString( "user_email", "" ) );

        AnswerUtils.logCustom( "Exam Destination", eventAttributes );
    }
}
