/*
 * Shows an enquiry form for one or more institutes and a course, both passed in the launching
 * intent, and submits it to the server. onCreate finds the views, prefills name, email and phone
 * from the "user" SharedPreferences, and fetches the course's questions into a checkbox list. For
 * users whose stored country is "India", the phone number must first be confirmed: the server
 * returns a pin, typed input is compared with it, and success is saved to the same preferences.
 * The Enquire button reads the fields, validateForm checks them in order, and sendEnquiry posts
 * them. The fields selectedQuestions, alreadyVerified and the stored contact number link these
 * steps, since each one decides what validation asks for.
 */
package com.nortazo;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.EnquiryQuery;
import com.nortazo.model.Flag;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashSet;
import java.util.List;

import jp.wasabeef.recyclerview.animators.ScaleInTopAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstituteEnquire extends AppCompatActivity {

    private static final String TAG = InstituteEnquire.class.getSimpleName();
    private AppCompatEditText nameInput, emailInput, contactInput, otherInput, verifyInput;
    private AppCompatTextView counterText;
    private Button verifyButton, resendButton, enquireButton;
    /**
     * mobile is set both by the Verify click and the Enquire click, and the OTP watcher and resend
     * read whichever value was set last; otpPin holds the pin from the most recent successful
     * send.
     */
    private String email, name, mobile, query, country, instituteIds, otpPin, firstName, lastName, contactNo, userEmail, receivedOtp;
    /**
     * Stays null until the first OTP countdown finishes, and it is what a resend request carries
     * as the pin.
     */
    private String lastPin = null;
    /**
     * Loaded from the "already_verified" preference and rewritten by the OTP watcher after every
     * edit of the code field.
     */
    private Boolean alreadyVerified = false;
    /**
     * Null means no question list was loaded, so validation asks for a free-text query instead; a
     * non-null but empty set means questions exist and none is checked.
     */
    private HashSet<String> selectedQuestions;
    private RecyclerView questionList;
    private RelativeLayout verifyLayout;
    private AVLoadingIndicatorView loadingIndicator;
    private SharedPreferences prefs;
    /**
     * Held in a field so onDestroy can cancel it; otherwise its onTick and onFinish would keep
     * touching this activity's views after it is destroyed.
     */
    private CountDownTimer otpTimer;

    /**
     * One listener is shared by the Verify, Resend and Enquire buttons and dispatches on the
     * clicked view's id.
     */
    public  View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.btnVerify: {
                    mobile = contactInput.getText().toString();
                    // An empty phone field makes the Verify click do nothing.
                    if (!mobile.isEmpty()) {
                        // The country is read again on every click, and only the exact value
                        // "India" goes through OTP verification.
                        country = prefs.getString("user_country_name", "");
                        if (country.equals("India")) {
                            // Skipping the OTP needs both the saved flag and the same number that
                            // was stored at verification, so typing a different number forces a
                            // new code.
                            if (alreadyVerified && mobile.equals(prefs.getString("user_contact_no", ""))) {
                                contactInput.setEnabled(false);
                                verifyButton.setClickable(false);
                                verifyButton.setText(R.string.verified);

                                Toast.makeText(InstituteEnquire.this, R.string.already_verified, Toast.LENGTH_SHORT).show();
                            } else {
                                sendOtp(mobile);
                            }

                        } else {
                            // Outside India the button just marks itself verified and hides,
                            // because validateForm does not require verification for these users.
                            verifyButton.setClickable(false);
                            verifyButton.setText(R.string.verified);
                            verifyButton.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                case R.id.btnResend: {
                    Log.d(TAG, "onClick: ");
                    // Uses mobile from the last Verify or Enquire click rather than the current
                    // field text, together with the pin saved when the countdown ended.
                    resendOtp(mobile, lastPin);

                    break;
                }
                case R.id.btnEnquire:
                {
                    name = nameInput.getText().toString();
                    email = emailInput.getText().toString();
                    mobile = contactInput.getText().toString();
                    // The query is trimmed so a whitespace-only query counts as empty during
                    // validation.
                    query = otherInput.getText().toString().trim();
                    validateForm();

                }
            }
        }
    };

    /**
     * initViews must run before initData because populateUserData writes into the views. Without a
     * network the questions are never requested, so selectedQuestions stays null and validation
     * requires a typed query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_enquire);
        initViews();
        initData();
        if (Utils.isNetworkAvailable(this))
            loadQuestions();
        else
            Utils.showAlertDialog(this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), true);

        verifyButton.setOnClickListener(clickListener);
        resendButton.setOnClickListener(clickListener);
        enquireButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Joins the checked question ids into one comma-separated string, for example {"4","9"} gives
     * "4,9," and then the trailing comma is dropped to give "4,9". HashSet order is not fixed, so
     * it may also be "9,4". A null set or no checked ids sends an empty string.
     */
    private void sendEnquiry()
    {
        Log.d(TAG, "sendEnquiry: ");
        StringBuilder  str = new StringBuilder();
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        if(selectedQuestions!=null) {
            for (String id : selectedQuestions) {
                str.append(id).append(",");
                Log.d(TAG, "sendEnquiry: " + str);
            }
            if(str.length()>0)
                str.deleteCharAt(str.length()-1);
        }

        // The course extra from the intent is sent unchanged, along with the institute ids read in
        // initData.
        Call<Flag> logMeCall = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class).submitInstituteEnquiry(name, email,mobile, query, instituteIds, str.toString(), getIntent().getStringExtra("course"), 1582L);

        Log.d(TAG, "sendEnquiry: " + name + " " + email + " "+ mobile + " " + instituteIds + " " + str.toString()+ " "+ query + " "+getIntent().getStringExtra("course"));

        logMeCall.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {

                Log.d(TAG, "onResponse: " + response.toString());

                // Success needs both an HTTP success and a body flag of 1; any other flag value or
                // HTTP error shows the generic error toast.
                if (response.isSuccessful()) {
                    if(response.body().getFlag()==1)
                    {
                        Toast.makeText(InstituteEnquire.this, R.string.enquiry_submitted, Toast.LENGTH_SHORT).show();
                        // The fields are cleared and the activity finishes only after a confirmed
                        // submission.
                        nameInput.setText("");
                        emailInput.setText("");
                        contactInput.setText("");
                        otherInput.setText("");
                        finish();
                    } else
                        Toast.makeText(InstituteEnquire.this, R.string.error_msg, Toast.LENGTH_SHORT).show();

                }

                else {
                    Log.d(TAG, "onResponse: unsuccessful");
                    Toast.makeText(InstituteEnquire.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }

                // Reached on every onResponse path, so the indicator is hidden whether or not the
                // submission was accepted; onFailure hides it separately.
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                loadingIndicator.hide();
                Toast.makeText(InstituteEnquire.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the form from the stored profile. The name is built as first + " " + last, so with
     * both empty it becomes " ", which later fails the 3 to 20 length check. The email field is
     * locked so the stored address is always submitted. The country must already be assigned,
     * which initData does before calling this method.
     */
    private void populateUserData()
    {
        Log.d(TAG, "setData: ");

        prefs = getSharedPreferences("user", MODE_PRIVATE);

        firstName = prefs.getString("user_first_name", "");
        lastName = prefs.getString("user_last_name", "");
        contactNo = prefs.getString("user_contact_no", "");
        userEmail = prefs.getString("user_email", "");

        nameInput.setText(firstName + " " + lastName);
        emailInput.setText(userEmail);
        emailInput.setEnabled(false);
        contactInput.setText(contactNo);
        if (!country.equals("India"))
        {
            verifyButton.setVisibility(View.GONE);
        }
    }

    private void validateForm()
    {
        Log.d(TAG, "validate: ");

        if (name.isEmpty()) {

            Toast.makeText(InstituteEnquire.this, "Please enter your name", Toast.LENGTH_SHORT).show();
        }
        else if (name.length() <= 20 && name.length() >= 3)
        {
            if (!name.matches("([A-Z]|[a-z]| )*"))
            {
                Toast.makeText(InstituteEnquire.this, "Please enter first name only character", Toast.LENGTH_SHORT).show();
            }
            else if (email.isEmpty())
            {
                Toast.makeText(InstituteEnquire.this, "Please enter your email", Toast.LENGTH_SHORT).show();
            }
            else if (!email.matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {

                Toast.makeText(InstituteEnquire.this, "Please enter your correct email", Toast.LENGTH_SHORT).show();
            }
            else if (mobile.isEmpty())
            {
                Toast.makeText(InstituteEnquire.this, " Please enter your mobile number", Toast.LENGTH_SHORT).show();
            }
            else if (!Utils.isValidPhone(mobile)) {

                Toast.makeText(InstituteEnquire.this, " Please enter your correct mobile number", Toast.LENGTH_SHORT).show();
            }
            else if (selectedQuestions!=null && selectedQuestions.isEmpty())
            {
                Toast.makeText(this, R.string.select_one_question, Toast.LENGTH_SHORT).show();
            }
            else if (selectedQuestions==null && query.isEmpty())
            {
                Toast.makeText(this, R.string.enter_your_query, Toast.LENGTH_SHORT).show();
            }
            else
            {

                // Users outside India skip verification and go straight to the network check and
                // submission.
                if (!country.equals("India"))
                {
                    if(Utils.isNetworkAvailable(this))
                    {
                        sendEnquiry();
                    }
                    else
                    {
                        Utils.showAlertDialog(this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
                    }
                }

                else
                {
                    // Indian users may submit only if the code was matched and the typed number
                    // equals the one stored when it matched, so editing the number afterwards
                    // blocks submission.
                    if(alreadyVerified && mobile.equals(prefs.getString("user_contact_no", "")))
                    {
                        if(Utils.isNetworkAvailable(this))
                        {
                            sendEnquiry();
                        }
                        else
                        {
                            Utils.showAlertDialog(this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
                        }

                    }
                    else
                    {
                        Toast.makeText(this, R.string.verify_mobile_no, Toast.LENGTH_SHORT).show();
                    }
                }


            }

        }

        else {

            Toast.makeText(InstituteEnquire.this, "Please enter your name between 3-20 character", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the code entry area and compares the whole field text with the expected pin after
     * every edit. With pin "4821", typing "4", "48" and "482" each stores not-verified, and "4821"
     * stores verified. The pin is captured at call time, so a resend that reuses the same pin
     * keeps the expected code unchanged.
     */
    private void watchOtpInput(final String otp)
    {
        verifyLayout.setVisibility(View.VISIBLE);

        verifyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                Log.d(TAG, "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: ");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: ");
                receivedOtp = verifyInput.getText().toString();
                Log.d(TAG, "matchOtp: received");
                if(receivedOtp.equals(otp))
                {
                    Log.d(TAG, "afterTextChanged: Mobile Number Verified");
                    alreadyVerified = true;
                    // Persisting both the number and the flag lets later visits skip the OTP for
                    // that same number, both in the Verify click and in validateForm.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("user_contact_no", mobile);
                    editor.putBoolean("already_verified", true);
                    editor.apply();

                    // Waits 2000 ms before hiding the code area and locking the button and phone
                    // field, so the matched code stays visible briefly.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                verifyLayout.setVisibility(View.GONE);
                                verifyButton.setText(R.string.verified);
                                verifyButton.setEnabled(false);
                                contactInput.setEnabled(false);
                        }
                    }, 2000);

                }
                else
                {
                    // Any non-matching text, including an edit made after a match, clears the flag
                    // both in memory and in preferences.
                    alreadyVerified = false;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("already_verified", false);
                    editor.apply();
                    Log.d(TAG, "afterTextChanged: Plz Enter Valid OTP");
                }
            }
        });
    }

    /**
     * Shows a modal dialog that cannot be cancelled; every callback branch dismisses it. A body
     * "flag" of "1" means a code was sent, and its "pin" becomes the expected code. A 120000 ms
     * countdown ticking every 1000 ms then counts down the seconds, and when it ends, Resend is
     * enabled.
     */
    private void sendOtp(String contactNumber)
    {
        final  ProgressDialog progressDialog;

        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Sending verification code...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Call<JsonObject> verifyCall = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class).verifyMobile(contactNumber);

        verifyCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {

                    progressDialog.dismiss();
                    if (response.body().get("flag").getAsString().equals("1")) {

                        otpPin = response.body().get("pin").getAsString();
                        // Made unclickable so another send cannot be started while a code is
                        // pending.
                        verifyButton.setClickable(false);
                        watchOtpInput(otpPin);

                        otpTimer = new CountDownTimer(120000, 1000) { // adjust the milli seconds here

                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates, so 119999 ms left shows as 119.
                                counterText.setText("" +
                                        millisUntilFinished / 1000);
                            }

                            public void onFinish() {
                                resendButton.setEnabled(true);
                                resendButton.setBackgroundResource(R.drawable.greenbutton);
                                resendButton.setTextColor(getResources().getColor(R.color.white));
                                // The pin is copied only when the countdown ends, which is what
                                // gives resendOtp a non-null pin to send.
                                lastPin=otpPin;
                                counterText.setVisibility(View.GONE);
                                counterText.setText("Done!");
                            }
                        }.start();

                    } else Log.d(TAG, "onResponse: otp not received ");
                } else {
                    progressDialog.dismiss();
                    Log.d(TAG, "onResponse:  unSuccessful :");
                    Toast.makeText(InstituteEnquire.this, R.string.error_msg, Toast.LENGTH_SHORT).show();

                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(InstituteEnquire.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends the number together with the earlier pin and, on a "1" flag (compared ignoring case),
     * watches the input against that same pin. The dialog is dismissed before the success check,
     * so every response closes it. An unsuccessful HTTP response is only logged, with no toast.
     */
    private void resendOtp(String contactNumber, final String pin)
    {
        Log.d(TAG, "resendOTP: ");
        final  ProgressDialog progressDialog;

        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Resend verification code...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        RestApi apiInterface = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        Log.d(TAG, "resendOTP: mobile :"+contactNumber);
        Call<JsonObject> verifyCall = apiInterface.resendMobileVerification(contactNumber,pin);

        verifyCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.d(TAG, "onResponse: " + response.body());
                progressDialog.dismiss();
                if (response.isSuccessful()) {

                    Log.d(TAG, "onResponse:  Successful");

                    if (response.body().get("flag").getAsString().equalsIgnoreCase("1")) {


                        watchOtpInput(pin);


                    } else Log.d(TAG, "onResponse: otp not received ");
                } else {
                    Log.d(TAG, "onResponse:  unSuccessful :");
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(InstituteEnquire.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The country must be read before populateUserData, which tests it to decide whether the
     * Verify button is shown.
     */
    private void initData()
    {
        instituteIds = getIntent().getStringExtra("institute_ids");
        Log.d(TAG, "initData: ids : " + instituteIds);

        prefs = getSharedPreferences("user",MODE_PRIVATE);
        alreadyVerified = prefs.getBoolean("already_verified", false);
        country = prefs.getString("user_country_name","");
        Log.d(TAG, "initView: "+alreadyVerified);
        populateUserData();
    }

    /**
     * Binds every view field once and sets the question list to a vertical linear layout with a
     * scale-in item animation. Nested scrolling is turned off for the list.
     */
    private void initViews()
    {
        Log.d(TAG, "initView: ");

        nameInput = (AppCompatEditText) findViewById(R.id.nameTxt);
        emailInput = (AppCompatEditText) findViewById(R.id.emailTxt);
        contactInput = (AppCompatEditText) findViewById(R.id.etContact);
        otherInput = (AppCompatEditText) findViewById(R.id.otherTxt);
        verifyInput = (AppCompatEditText) findViewById(R.id.verifyTxt);
        counterText = (AppCompatTextView) findViewById(R.id.counterTxt);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        resendButton = (Button) findViewById(R.id.btnResend);
        enquireButton = (Button) findViewById(R.id.btnEnquire);
        questionList = (RecyclerView) findViewById(R.id.questionRecyclerView);
        verifyLayout = (RelativeLayout) findViewById(R.id.rlVerify);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        questionList.setLayoutManager(manager);
        questionList.setItemAnimator(new ScaleInTopAnimator());
        ViewCompat.setNestedScrollingEnabled(questionList, false);
    }

    /**
     * Fetches the questions for the intent's course. A non-empty list creates selectedQuestions,
     * sized to the list, and attaches the adapter. An empty or null body, or a failure, only
     * changes the query hint, so selectedQuestions stays null. An unsuccessful HTTP response
     * changes nothing at all.
     */
    private void loadQuestions()
    {
        RestApi apiInterface = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);

        Call<List<EnquiryQuery>> listCall = apiInterface.listAppQuestions(getIntent().getStringExtra("course"));

        listCall.enqueue(new Callback<List<EnquiryQuery>>() {
            @Override
            public void onResponse(Call<List<EnquiryQuery>> call, Response<List<EnquiryQuery>> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    List<EnquiryQuery> questions = response.body();
                    if(questions != null && questions.size()>0)
                    {
                        selectedQuestions = new HashSet<>(questions.size());
                        QuestionRecyclerAdapter adapter = new QuestionRecyclerAdapter(questions);
                        questionList.setAdapter(adapter);
                    }

                    else {
                        otherInput.setHint(R.string.type_your_query);
                    }

                }
            }

            @Override
            public void onFailure(Call<List<EnquiryQuery>> call, Throwable t) {
                Log.e(TAG, "onFailure: "+t.getMessage());
                otherInput.setHint(R.string.type_your_query);


            }
        });

    }

    /**
     * Each row shows one question as HTML text next to a checkbox. Checking adds the question id
     * to the activity's selectedQuestions and unchecking removes it, and the set ignores duplicate
     * adds.
     */
    private class QuestionRecyclerAdapter extends RecyclerView.Adapter<QuestionRecyclerAdapter.ViewHolder>{

        private List<EnquiryQuery> questions;

        QuestionRecyclerAdapter(List<EnquiryQuery> questions) {
            this.questions = questions;
        }

        @Override
        public QuestionRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_item_list, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull QuestionRecyclerAdapter.ViewHolder holder, final int position) {
            Log.d(TAG, "onBindViewHolder: ");
            // The question is rendered from HTML and trailing newlines are trimmed, so the rows
            // have no extra blank space below the text.
            holder.questionText.setText(Utils.trimTrailingNewlines(Utils.fromHtml((questions.get(position).getQuestion()))));

            // Every bind replaces the previous listener, and the final position parameter fixes
            // which question this row's checkbox updates.
            holder.questionCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.d(TAG, "onCheckedChanged: "+isChecked+" "+questions.get(position).getId());
                    if(isChecked)
                        selectedQuestions.add(questions.get(position).getId());
                    else
                        selectedQuestions.remove(questions.get(position).getId());
                    Log.d(TAG, "onCheckedChanged: "+ selectedQuestions.toString());
                }
            });

        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        /**
         * Holds the text and checkbox views for one question row, found once when the row is
         * created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView questionText;
            CheckBox questionCheckBox;

            ViewHolder(View itemView) {
                super(itemView);

                questionText = (TextView) itemView.findViewById(R.id.questionTxt);
                questionCheckBox = (CheckBox) itemView.findViewById(R.id.questionCheckbox);
            }
        }
    }
}
