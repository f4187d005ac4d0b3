/*
 * Shows a test's summary from intent extras (question count, duration, name and marking scheme)
 * and, when the start button is tapped with a network connection, fetches the test's questions
 * asynchronously through Retrofit. The request in flight is held in questionCall: the start
 * listener reads it to refuse a second request, onBackPressed reads it to cancel, and both
 * callbacks clear it. On a successful response, the body's student test status and flag decide the
 * next step. It opens the purchase screen, stores the questions in SharedData and moves to
 * StartTestActivity with the same extras, or shows a toast.
 */
package com.nortazo.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.BuyTestActivity;
import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.QuestionResponse;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TestActivity extends Activity {

    private static final String TAG = "TestActivity";
    public Button startButton = null;
    /**
     * Non-null only from the moment loadTestQuestions assigns it until one of its callbacks runs.
     */
    public Call<QuestionResponse> questionCall;
    /**
     * Shown when a request starts; the callbacks hide it only while the activity is not finishing.
     */
    public AVLoadingIndicatorView loadingIndicator;

    @Override
    public void onBackPressed() {
        // Only a call that is still set and reports true from isExecuted() is cancelled; the callbacks
        // clear questionCall once a response or failure arrives.
        if (questionCall != null && questionCall.isExecuted()) {
            questionCall.cancel();
        }
        this.finish();
        // Called after finish so the back slide animations replace the default exit transition.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test);

        // initViews has to run first: it assigns startButton, which bindListeners dereferences.
        initViews();
        bindListeners();
    }

    public final void initViews() {
        startButton = (Button) this.findViewById(R.id.btn_start_test);
        TextView testNameTextView = (TextView) this.findViewById(R.id.center_text2);
        TextView questionsTextView = (TextView) this.findViewById(R.id.textquestion);
        TextView duration = (TextView) this.findViewById(R.id.textminuts);
        Button positiveMarks = (Button) this.findViewById(R.id.btn_positive_mark);
        Button negativeMarks = (Button) this.findViewById(R.id.btn_negative_mark);
        TextView positiveMarkDescription = (TextView) this.findViewById(R.id.textView6);
        TextView positiveMarkToast = (TextView) this.findViewById(R.id.textView7);
        TextView negativeMarkDescription = (TextView) this.findViewById(R.id.textView8);
        TextView negativeMarkToast = (TextView) this.findViewById(R.id.textView9);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // The "question" and "time" extras are read as strings and suffixed, so "20" is shown as
        // "20 Question" and "30" as "30 Minutes".
        questionsTextView.setText(this.getIntent().getStringExtra("question").concat(" Question"));
        duration.setText(this.getIntent().getStringExtra("time").concat(" Minutes"));
        testNameTextView.setText(this.getIntent().getStringExtra("test_name"));

        RelativeLayout markingLayout = (RelativeLayout) this.findViewById(R.id.rl_marking);

        // A missing positive_mark defaults to 0 and hides the whole marking area. Three cases
        // follow: positive 0 hides everything; positive 4.0 with negative 0 shows the area, sets
        // positiveMarkToast and hides both descriptions and the negative toast; positive 4.0 with
        // negative 1.0 also fills and shows the negative description and toast.
        if(this.getIntent().getDoubleExtra("positive_mark", 0)!=(0)){
            markingLayout.setVisibility(View.VISIBLE);
            // String.valueOf on a double always gives a decimal, so a mark of 4 is shown as "4.0
            // Marks".
            positiveMarks.setText(String.valueOf(this.getIntent().getDoubleExtra("positive_mark", 0)).concat(" Marks"));
            negativeMarks.setText(String.valueOf(this.getIntent().getDoubleExtra("negative_mark", 0)).concat(" Marks"));
            positiveMarkToast.setText(String.format(getString(R.string.test_description7,this.getIntent().getDoubleExtra("positive_mark", 0))));

            // Hidden by default here and re-shown only in the branch below when a negative mark is
            // set.
            negativeMarkToast.setVisibility(View.GONE);

            if(this.getIntent().getDoubleExtra("negative_mark", 0)!=(0)){
                positiveMarks.setText(String.valueOf(this.getIntent().getDoubleExtra("positive_mark", 0)).concat(" Marks"));
                negativeMarks.setText(String.valueOf(this.getIntent().getDoubleExtra("negative_mark", 0)).concat(" Marks"));
                negativeMarkDescription.setText(String.format(getString(R.string.test_description8,this.getIntent().getDoubleExtra("negative_mark", 0))));
                negativeMarkToast.setVisibility(View.VISIBLE);

            }else {
                // Positive marks only: both buttons still read their values ("4.0 Marks", "0.0
                // Marks"), but neither description nor the negative toast is shown.
                negativeMarkDescription.setVisibility(View.GONE);
                positiveMarkDescription.setVisibility(View.GONE);
                negativeMarkToast.setVisibility(View.GONE);
            }
        }else {
            // With no positive mark, the marking area and every text tied to it are hidden.
            markingLayout.setVisibility(View.GONE);
            positiveMarkToast.setVisibility(View.GONE);
            negativeMarkDescription.setVisibility(View.GONE);
            positiveMarkDescription.setVisibility(View.GONE);
            negativeMarkToast.setVisibility(View.GONE);

        }


    }

    public final void bindListeners() {
        startButton.setOnClickListener(startClickListener);

    }

    /**
     * Guards against a second request: while questionCall is set and isExecuted() is true, taps only show a
     * toast instead of starting another call.
     */
    public View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Acts only for the start button's id; taps on any other view that shares this
            // listener are ignored.
            if (viewId == R.id.btn_start_test) {
                if (Utils.isNetworkAvailable(TestActivity.this)) {
                    if (questionCall != null && questionCall.isExecuted()) {
                        Toast.makeText(TestActivity.this, "Please wait, Your request is processing.", Toast.LENGTH_SHORT).show();
                    } else {
                        loadTestQuestions();
                    }
                } else {
                    Utils.showAlertDialog(TestActivity.this, "Network", "No Network Connection", false);
                }
            }
        }
    };

    /**
     * Reads user_id from the "user" preferences (an empty string if it was never stored), shows
     * the loading indicator and builds a Retrofit client against the base URL. It then stores the
     * question request in questionCall and enqueues it, so the result arrives later in one of the
     * two callbacks below and this method returns at once.
     */
    public final void loadTestQuestions() {
        Log.d(TAG, "getTestQuestions: ");
        SharedPreferences preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", "");
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        Retrofit retrofit = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);
        Log.d(TAG, "getTestQuestions: " + userId + "  " + this.getIntent().getStringExtra("test_id"));
        // Assigned before enqueue so a tap arriving while the request runs already sees it and
        // only gets the "please wait" toast.
        questionCall = restApi.getOtsTestQuestions(userId, this.getIntent().getStringExtra("test_id"), "");
        questionCall.enqueue(new Callback<QuestionResponse>() {
            @Override
            public void onResponse(Call<QuestionResponse> call, Response<QuestionResponse> response) {
                Log.d(TAG, "onResponse: ");
                // Cleared before any handling, so a new request can be started even if processing
                // the body below throws.
                questionCall = null;
                if (response.isSuccessful()) {

                    // Any exception while reading the body, such as a missing flag, is only
                    // logged; the indicator is still hidden after the block.
                    try {
                        // A false status sends the user to the purchase screen and leaves this
                        // activity open underneath it.
                        if (!response.body().getStudentTestStatus()) {
                            Intent intent = new Intent(TestActivity.this, BuyTestActivity.class);
                            intent.putExtra("url", "http://www.testshop.example/index.php/products/mob_buy_products");
                            intent.putExtra("activity", "TestActivity");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {

                            // Flag "1" replaces the shared questions, "already attempt" and "0"
                            // show toasts, and any other flag changes nothing beyond hiding the
                            // indicator.
                            if(response.body().getFlag().equals("1")){
                                SharedData.clearQuestions();
                                SharedData.setQuestions(response.body().getQuestions());
                                Log.d(TAG, "onResponse: shared data size : " + SharedData.getQuestions().size());

                                // The indicator is hidden here before navigating, and hidden again
                                // after the try block for every successful response.
                                if (!TestActivity.this.isFinishing()) {
                                    loadingIndicator.hide();
                                }
                                if (SharedData.getQuestions().size() == (0)) {
                                    Toast.makeText(TestActivity.this, "Sorry No Questions are Available for this Test", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(TestActivity.this, StartTestActivity.class);
                                    // Forwards the extras this screen received; the two marks
                                    // default to 0 when absent, and "activity" names this screen
                                    // as the source.
                                    intent.putExtra("test_id", TestActivity.this.getIntent().getExtras().getString("test_id"));
                                    intent.putExtra("question", TestActivity.this.getIntent().getExtras().getString("question"));
                                    intent.putExtra("time", TestActivity.this.getIntent().getExtras().getString("time"));
                                    intent.putExtra("test_name", TestActivity.this.getIntent().getExtras().getString("test_name"));
                                    intent.putExtra("type", TestActivity.this.getIntent().getStringExtra("type"));
                                    intent.putExtra("subcategory", TestActivity.this.getIntent().getStringExtra("subcategory"));
                                    intent.putExtra("exam_id", TestActivity.this.getIntent().getStringExtra("exam_id"));
                                    intent.putExtra("tag", TestActivity.this.getIntent().getStringExtra("tag"));
                                    intent.putExtra("positive_mark", TestActivity.this.getIntent().getDoubleExtra("positive_mark", 0));
                                    intent.putExtra("negative_mark", TestActivity.this.getIntent().getDoubleExtra("negative_mark", 0));
                                    intent.putExtra("activity", "TestActivity");
                                    intent.putExtra("src", TestActivity.this.getIntent().getStringExtra("src"));
                                    startActivity(intent);

                                    // Finished right after starting the next screen, so going back
                                    // from it does not return here; the forward animation is then
                                    // applied.
                                    TestActivity.this.finish();
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);  
                                }
                            }else if (response.body().getFlag().equals("already attempt")){
                                Toast.makeText(TestActivity.this, "already take this test", Toast.LENGTH_SHORT).show();
                            }else if(response.body().getFlag().equals("0")){
                                SharedData.clearQuestions();
                                Toast.makeText(TestActivity.this, "Sorry No Questions are Available for this Test", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception " + e.getMessage());
                        e.printStackTrace();
                    }
                    if (!TestActivity.this.isFinishing()) {
                        loadingIndicator.hide();
                    }
                } else {
                    // Non-2xx responses log the HTTP code and message and, unless the activity is
                    // finishing, show the generic error toast.
                    Log.w(TAG, "onResponse: unsuccessful  " + response.code() + "  " + response.message());

                    if (!TestActivity.this.isFinishing()) {
                        loadingIndicator.hide();
                        Toast.makeText(TestActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<QuestionResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                // Also reached when onBackPressed cancels the call; the activity is finishing
                // then, so the toast is skipped.
                questionCall = null;

                if (!TestActivity.this.isFinishing()) {
                    loadingIndicator.hide();
                    Toast.makeText(TestActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
