/*
 * Collects a pin and a 10-digit mobile number, checks them locally, then sends an activation
 * request with the stored user id and email. A non-cancelable progress dialog covers the wait
 * until the request completes. A flag of "1" shows the server's message and closes the screen with
 * a slide-back animation. A flag of "0" shows the message but keeps the form open, and any other
 * flag gives a generic toast. The Cancel button and the back key both close the screen through
 * onBackPressed.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivateTest extends Activity {

    private final static String TAG = ActivateTest.class.getSimpleName();

    private Button cancelButton;
    private Button activateButton;
    private EditText pinInput;
    private EditText mobileInput;
    private TextView centerText;
    /**
     * Both values are captured from the inputs on each activate click and read later by
     * activateUserTest, so the click must fill them before the request is built.
     */
    private String mobileNumber;
    private String pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.activate_user_test );

        Log.d(TAG, "onCreate");

        // Views are bound first because clearInputs and bindClickListeners both use the fields set
        // here.
        bindViews();

        clearInputs();

        bindClickListeners();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Log.d( TAG, "onBackPressed" );

        finish();

        // Calling overridePendingTransition right after finish applies the slide-back animation to
        // this closing transition.
        overridePendingTransition( R.anim.slide_back_in, R.anim.slide_back_out );
    }

    private void clearInputs()
    {
        // Only the centered label is cleared; the pin and mobile inputs are left as they are.
        centerText.setText("");
    }

    private void bindViews()
    {
        centerText    = (TextView) findViewById(R.id.center_text2);
        pinInput  = (EditText) findViewById(R.id.etPin);
        mobileInput  =(EditText) findViewById( R.id.etMobileNo);
        activateButton  = (Button) findViewById(R.id.btnActivateTest);
        cancelButton    = (Button)findViewById( R.id.btnCancel);

    }

    private void bindClickListeners()
    {
        activateButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * One listener serves both buttons and picks the action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.btnActivateTest:

                    // Both inputs are trimmed, so leading or trailing spaces neither count toward
                    // the length nor fail the digit check.
                    pin = pinInput.getText().toString().trim();
                    mobileNumber = mobileInput.getText().toString().trim();

                    // The checks run in order and only the first failure is reported: "12345"
                    // stops at the length check, while "12345abcde" passes the length check and
                    // fails the digit pattern.
                    if(pin.isEmpty())
                    {
                        Toast.makeText( ActivateTest.this," Please enter pin ", Toast.LENGTH_SHORT ).show();

                    }else if(mobileNumber.isEmpty())
                    {
                        Toast.makeText( ActivateTest.this," Please enter mobile number ", Toast.LENGTH_SHORT ).show();
                    }else if(mobileNumber.length() != 10)
                    {
                        Toast.makeText( ActivateTest.this," Mobile number should be in 10 digit ", Toast.LENGTH_SHORT ).show();
                    }else if(!isValidMobileNumber( mobileNumber ))
                    {
                        Toast.makeText( ActivateTest.this," Please enter correct mobile number ", Toast.LENGTH_SHORT ).show();
                    }else{

                        // The request is enqueued first, so its progress dialog appears while the
                        // keyboard is being hidden.
                        activateUserTest();

                        // close the input keyboard
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

                        pinInput.clearFocus();
                        imm.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);

                        mobileInput.clearFocus();
                        imm.hideSoftInputFromWindow(pinInput.getWindowToken(),0);
                    }
                    break;

                case R.id.btnCancel:
                    onBackPressed();
                    break;
            }
        }
    };

    // mobile number validation
    public boolean isValidMobileNumber(String mobile)
    {

        // The pattern is anchored and takes exactly ten ASCII digits: "9876543210" matches, while
        // "98765-4321" and "98765432101" do not.
        String regEx = "^[0-9]{10}$";

        Pattern pattern = Pattern.compile(regEx);

        Matcher matcher = pattern.matcher(mobile );

        return matcher.matches();
    }


    private void activateUserTest()
    {

        Log.d(TAG, "activateUserTest: ");

        // show loader
        MaterialDialog progressDialog = new MaterialDialog.Builder(ActivateTest.this)
                .title( "Activating Test" )
                .content( R.string.please_wait )
                .progress( true,0 )
                .cancelable( false)
                .show();

        Call<JsonObject> activationCall;

        SharedPreferences prefs = getSharedPreferences( "user", MODE_PRIVATE);

        String userEmail = prefs.getString( "user_email", "" );
        // A missing user id defaults to "0", while a missing email defaults to an empty string.
        String userId    = prefs.getString( "user_id", "0" );

        RestApi restApi = NetworkUtils.buildRetrofit( URL.BASEURL.getUrl() ).create( RestApi.class);

        Log.d(TAG, "activateUserTest: "+userId+" "+mobileNumber+" "+userEmail);

        // Arguments sent are the user id, a fixed numeric id, the pin, the mobile number and the
        // email, in that order.
        activationCall = restApi.activateUserTest( userId, 1582L, pin, mobileNumber, userEmail );

        activationCall.enqueue( new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // The dialog is dismissed before the result is inspected, so it closes on every
                // response, including HTTP errors.
                if( progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                if(response.isSuccessful())
                {
                    Log.d(TAG, "onResponse: ");

                    JsonObject object = response.body();

                    // The flag is compared as a string, so both a JSON number 1 and the string "1"
                    // match here.
                    if(object.get( "flag" ).getAsString().equals("1"))
                    {
                        // if exam activation is done
                        Toast.makeText( ActivateTest.this, object.get( "msg" ).getAsString(), Toast.LENGTH_SHORT ).show();

                        // close this screen
                        onBackPressed();

                    }else if(object.get( "flag" ).getAsString().equals( "0"))
                    {
                        // activation was refused, show the server's message
                        Toast.makeText( ActivateTest.this, object.get( "msg" ).getAsString(), Toast.LENGTH_SHORT ).show();
                    }
                    else
                    {
                        Toast.makeText( ActivateTest.this, "Something went wrong, Please try again ...", Toast.LENGTH_SHORT ).show();
                    }

                }
                else
                {
                    // A non-2xx status is only logged; the dialog is already gone and the user
                    // sees no message.
                    Log.w(TAG,"onResponse: Response not successful : " + response.code()+" "+response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                Log.e( TAG, "onFailure: " + t.getMessage() );

                if( progressDialog != null && progressDialog.isShowing()){
                    // On a network failure the dialog is dismissed and the form stays open, with
                    // no message to the user.
                    progressDialog.dismiss();
                }

            }
        } );
    }
}
