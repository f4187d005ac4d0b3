/*
 * Runs a sign-in screen where a user can log in with an email and a one-time pin, through
 * Facebook, or through Google, then stores the outcome in the "user" SharedPreferences before
 * opening the next screen. For email, verifyPin asks the server for a pin and keeps the returned
 * value in the pin field and in preferences. Typed text is later compared against that value,
 * either when the sign-in button is pressed or as soon as the pin field matches. Facebook and
 * Google results fill the shared name, email and image fields. savePreferencesAndOpenProfile
 * writes these together with the city, state and country that detectLocation resolved from the
 * device position. registerUser and saveUserData send the same fields to the server and, on
 * success, replace the stored profile with the server's copy and open the home screen.
 */
package com.nortazo;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RegisterRepo;
import com.nortazo.model.RestApi;
import com.nortazo.util.GPSTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private ImageButton facebookButton;
    private ImageButton googleButton;
    private Button signInButton;
    private EditText emailField, pinField;
    private TextView orText, signInWithEmailText;
    private GoogleSignInClient googleSignInClient;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Location names filled by detectLocation; they stay empty strings until a Geocoder lookup
     * succeeds, and are written to preferences as they are at sign-in time.
     */
    private String cityName = "", stateName = "", countryName = "";
    private CallbackManager callbackManager;
    /**
     * pinSent decides what the sign-in button does: false means the next press requests a pin from
     * the server, true means the press checks the typed pin. alreadyRegistered records whether the
     * server answered with flag 2 rather than flag 1.
     */
    private boolean alreadyRegistered = false, pinSent = false;
    /**
     * Profile values shared by every sign-in path. loginSource is "f" for Facebook, "g" for Google
     * and "mob" for pin login, and it selects the source string written to preferences. pin holds
     * the expected pin, either restored from preferences or returned by the server.
     */
    private String loginSource = "", firstName = "", lastName = "", email = "",
            pin, imagePath = "";
    /**
     * Counts failed registerUser network calls. It is only ever incremented, so the retry limit
     * counts failures over the whole life of this activity.
     */
    private int retryCount = 0;
    private boolean registrationOk = false;
    /**
     * Request code for the credential hint picker; onActivityResult uses it to tell the picker's
     * result apart from Google sign-in, which uses code 0.
     */
    private int hintRequestCode = 123;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        Log.d(TAG, "onCreate");

        // A permit-all thread policy lifts StrictMode checks on the main thread, so the blocking
        // Geocoder lookup in detectLocation runs there unflagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Views must be bound first, because initData and bindClickListeners both dereference the
        // view fields.
        bindViews();
        initData();
        bindClickListeners();

        // Location is looked up right away only if the permission is already held; otherwise
        // detectLocation runs later from onRequestPermissionsResult, once the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both branches make the same request with code 112, so whether or not a rationale is
            // warranted, the user sees the system dialog and no explanation.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Request code 112 must match the value checked in onRequestPermissionsResult, or
                // the grant will not trigger detectLocation.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        112);


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        112);

            }
        } else {
            Log.d(TAG, "getLocation: Permission already granted");
            detectLocation();
        }
    }

    private void bindClickListeners() {

        // All four views share one listener, which switches on the view id. The email field is
        // included so that tapping it can open the credential hint picker.
        facebookButton.setOnClickListener(clickListener);
        googleButton.setOnClickListener(clickListener);
        signInButton.setOnClickListener(clickListener);
        emailField.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the result is examined, which is enough because the request
        // asks for just fine location. An empty result array, which happens when the request is
        // interrupted, does nothing.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The grant is checked again against the live permission state before the location
            // lookup runs.
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 112) {
                    detectLocation();
                }
            } else {
                Log.w(TAG, "onRequestPermissionsResult: Location permission denied by user");
            }
        }
    }

    /**
     * Resolves the device's position to country, state and city names. It uses the first address
     * the Geocoder returns and leaves the fields unchanged when there is no address or an error.
     */
    private void detectLocation() {
        GPSTracker gpsTracker = new GPSTracker(this);
        // The cityName check makes a second call a no-op once a lookup has succeeded. If
        // GPSTracker cannot provide a location, the names stay empty.
        if (cityName.isEmpty() && gpsTracker.canGetLocation()) {
            Log.d(TAG, "getting location from GeoCoder");
            Geocoder gcd = new Geocoder(this);
            try {
                // A maximum of 1 asks for a single best match. The call blocks and can throw when
                // the geocoding service is unavailable; the catch below handles that.
                List<Address> addresses = gcd.getFromLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude(), 1);
                if (addresses.isEmpty()) {
                    Log.w(TAG, "No address available for this location :" + gpsTracker.getLatitude() + " " + gpsTracker.getLongitude());
                } else {
                    Log.d(TAG, "addresses available for given latlng");
                    countryName = addresses.get(0).getCountryName();
                    stateName = addresses.get(0).getAdminArea();
                    cityName = addresses.get(0).getLocality();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in getting location from latlng :" + e.getMessage());
            }
        }
    }

    private void initData() {
        // Focus is cleared and the keyboard hidden for both fields so the screen opens without the
        // soft keyboard covering the sign-in buttons.
        emailField.clearFocus();
        pinField.clearFocus();
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(pinField.getWindowToken(), 0);

        // The Facebook SDK is initialised and its CallbackManager created before the callback is
        // registered; onActivityResult later feeds that same manager the Facebook login result.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        registerFacebookCallback();
        initGoogleClient();
        // The Google button is hidden here, so its click branch can only be reached if something
        // makes the button visible again.
        googleButton.setVisibility(View.GONE);
        Log.d(TAG, "initData: second 1582");

        // Restores state left by an earlier verifyPin call. A non-empty stored pin means a pin was
        // already issued, so the pin field is enabled and the stored email is reloaded for the
        // profile save.
        SharedPreferences userPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        alreadyRegistered = userPrefs.getBoolean("already_register", false);
        pin = userPrefs.getString("login_pin", "");
        if (!pin.isEmpty()) {
            email = userPrefs.getString("user_email", "");
            pinField.setEnabled(true);
            pinField.setClickable(true);
        }
        // Auto-login: as soon as the typed text equals the expected pin, the user is signed in as
        // a pin login with no button press. For example, if the stored pin is 4821, typing the
        // final 1 triggers savePreferencesAndOpenProfile.
        pinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The empty check stops a blank field from matching when the expected pin is
                // itself an empty string, as it is when nothing was stored.
                if (!s.toString().isEmpty()) {
                    if (s.toString().equals(pin)) {
                        loginSource = "mob";
                        savePreferencesAndOpenProfile();
                    }
                }
            }
        });

    }

    private void bindViews() {
        facebookButton = (ImageButton) findViewById(R.id.facebookBtn);
        googleButton = (ImageButton) findViewById(R.id.googleBtn);
        signInButton = (Button) findViewById(R.id.btnSignIn);
        emailField = (EditText) findViewById(R.id.etEmail);
        pinField = (EditText) findViewById(R.id.etPin);
        orText = (TextView) findViewById(R.id.or);
        signInWithEmailText = (TextView) findViewById(R.id.sign_in_with_email);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private void initGoogleClient() {
        Log.d(TAG, "initializeGPlusClient: ");
        // The default sign-in options plus requestEmail make GoogleSignInAccount.getEmail return
        // an address in onActivityResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every button is gated on connectivity here. The inner network checks repeat this
            // test, so their alert branches show the same dialog as the outer else.
            if (Utils.isNetworkAvailable(LoginActivity.this)) {
                switch (v.getId()) {
                    case R.id.googleBtn:
                        Log.d(TAG, "Gplus btn clicked");
                        if (Utils.isNetworkAvailable(LoginActivity.this)) {
                            Toast.makeText(LoginActivity.this, "Signing Up, Please wait...", Toast.LENGTH_SHORT).show();
                            startGoogleSignIn();
                        } else {
                            Utils.showAlertDialog(LoginActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
                        }
                        break;
                    case R.id.facebookBtn:
                        Log.d(TAG, "facebook btn clicked");
                        if (Utils.isNetworkAvailable(LoginActivity.this)) {
                            Toast.makeText(LoginActivity.this, "Signing Up, Please wait ...", Toast.LENGTH_SHORT).show();
                            // The login result comes back through onActivityResult into
                            // callbackManager, and from there to the callback set up in
                            // registerFacebookCallback. Asking for the email permission is what
                            // lets the Graph request read the user's email.
                            LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
                        } else {
                            Utils.showAlertDialog(LoginActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
                        }
                        break;
                    case R.id.btnSignIn:
                        Log.d(TAG, "Sign in btn clicked");
                            // Second press of the pin flow: the local pin shadows the field, and
                            // the trimmed text is compared with LoginActivity.this.pin.
                            // loginSource is not set here, so it keeps its earlier value, which is
                            // empty and therefore maps to "mob" unless a social login set it.
                            if (pinSent) {
                                Log.d(TAG, "onClick: pin sent ");
                                String pin = pinField.getText().toString().trim();
                                if (!pin.isEmpty()) {
                                    if (pin.equals(LoginActivity.this.pin)) {
                                        savePreferencesAndOpenProfile();
                                    } else {
                                        Toast.makeText(LoginActivity.this, "Invalid pin", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(LoginActivity.this, "Please enter the pin", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.d(TAG, "onClick: pin not sent ");
                                // First press of the pin flow: email and pin are taken from the
                                // fields so verifyPin can send them. The email must be non-empty,
                                // pass Utils.isValidEmail, and the device must be online.
                                email = emailField.getText().toString().trim();
                                pin = pinField.getText().toString().trim();
                                if (!email.isEmpty()) {
                                    if (Utils.isValidEmail(email)) {
                                        if (Utils.isNetworkAvailable(LoginActivity.this)) {
                                            verifyPin();
                                        } else {
                                            Utils.showAlertDialog(LoginActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
                                        }
                                    } else {
                                        Toast.makeText(LoginActivity.this, "Please enter valid email", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(LoginActivity.this, "please enter email first", Toast.LENGTH_SHORT).show();
                                }
                            }
                        break;
                    case R.id.etEmail:
                        // An empty email field opens the credential hint picker so the user can
                        // choose an account address; otherwise the tap just focuses the field for
                        // typing.
                        if (emailField.getText().toString().trim().isEmpty()) {
                            requestCredentialHint();
                        } else {
                            emailField.requestFocus();
                        }
                        break;
                }
            } else {
                Utils.showAlertDialog(LoginActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
            }
        }
    };

    /**
     * Asks the server to issue a pin for the email. Flag 1 and flag 2 both store the returned pin
     * and switch the button into pin-check mode; any other flag shows an error and keeps the
     * button in request mode.
     */
    private void verifyPin() {
        Log.d(TAG, "verifyPin: ");
        // The button is made unclickable while the request runs so repeated taps cannot queue
        // duplicate requests. Both onResponse and onFailure make it clickable again.
        signInButton.setClickable(false);
        loadingIndicator.show();
        Retrofit retrofit = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);
        Log.d(TAG, "verifyPin: " + email + "  0");
        restApi.verifyRegistrationPin(email, 1582L, 0, pin).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                signInButton.setClickable(true);
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful");
                    JsonObject jsonObject = response.body();
                    try {
                        // A missing body, or a missing "flag" or "pin" member, causes a
                        // NullPointerException here, which the catch below turns into the generic
                        // error toast.
                        if (jsonObject.get("flag").getAsInt() == 1) {
                            Log.d(TAG, "onResponse: mail sent successfully");
                            // The server's pin replaces the value taken from the field, so later
                            // comparisons, both the TextWatcher and the button, check against what
                            // the server issued.
                            LoginActivity.this.pin = jsonObject.get("pin").getAsString();
                            pinField.setEnabled(true);
                            pinField.setClickable(true);
                            alreadyRegistered = false;
                            pinSent = true;
                            Toast.makeText(LoginActivity.this, "Please enter the pin sent to your email", Toast.LENGTH_LONG).show();
                            SharedPreferences userPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = userPrefs.edit();
                            // pin here is the field just updated, so the stored login_pin is the
                            // server's value. initData reads it back on the next launch to
                            // re-enable the pin field.
                            editor.putString("login_pin", pin);
                            editor.putString("user_email", email);
                            editor.putBoolean("already_register", alreadyRegistered);
                            editor.apply();
                        } else if (jsonObject.get("flag").getAsInt() == 2) {
                            LoginActivity.this.pin = jsonObject.get("pin").getAsString();
                            pinField.setEnabled(true);
                            pinField.setClickable(true);
                            alreadyRegistered = true;
                            pinSent = true;
                            Toast.makeText(LoginActivity.this, "Please enter the pin sent to your email", Toast.LENGTH_LONG).show();
                            SharedPreferences userPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = userPrefs.edit();
                            editor.putString("user_email", email);
                            editor.putString("login_pin", pin);
                            editor.putBoolean("already_register", alreadyRegistered);
                            editor.apply();
                        } else {
                            Log.d(TAG, "onResponse: mail not sent successfully");
                            Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_LONG).show();
                            pinSent = false;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: Exception : " + e.getMessage());
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
                // The indicator is touched only while the activity is still alive, because the
                // callback can arrive after the screen has finished.
                if (!isFinishing()) {
                    if (loadingIndicator.isShown()) {
                        loadingIndicator.hide();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                signInButton.setClickable(true);
                if (!isFinishing()) {
                    if (loadingIndicator.isShown()) {
                        loadingIndicator.hide();
                    }
                    Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void registerFacebookCallback() {
        Log.d(TAG, "registerFbLoginCallback: ");

        // The callback is tied to callbackManager, so it only runs when onActivityResult forwards
        // the Facebook result to that manager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "onSuccess: ");
                if (!loadingIndicator.isShown())
                    loadingIndicator.show();
                if (loginResult != null) {
                    // A second, asynchronous Graph "me" request fetches the profile fields listed
                    // in the parameters below; the login result itself carries only the access
                    // token.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if (loadingIndicator.isShown())
                                loadingIndicator.hide();
                            try {
                                // A missing field throws JSONException, and a null object throws
                                // NullPointerException. Either one resets every profile field to
                                // empty, which then fails the email check below.
                                email = object.getString("email");
                                firstName = object.getString("first_name");
                                lastName = object.getString("last_name");
                                String userId = object.getString("id");
                                // The profile image is a Graph picture URL built from the user id,
                                // at 200 by 200 pixels.
                                imagePath = "https://graph.facebook.com/" + userId + "/picture?width=200&height=200";
                            } catch (JSONException | NullPointerException e) {
                                e.printStackTrace();
                                email = "";
                                firstName = "";
                                lastName = "";
                                imagePath = "";
                            }
                            loginSource = "f";
                            // The email must be present, non-empty and not the text "null" before
                            // the login proceeds; otherwise the user is asked to try another
                            // option.
                            if (email != null && !email.isEmpty() && !email.equalsIgnoreCase("null")) {
                                savePreferencesAndOpenProfile();
                            } else {
                                Log.e(TAG, "onCompleted: No email available");
                                Toast.makeText(getApplicationContext(), "User email not available, Please try other option for Login", Toast.LENGTH_LONG).show();
                                loadingIndicator.hide();
                            }
                        }
                    });
                    Bundle parameters = new Bundle();
                    // Only the fields named here are returned by the Graph API, and email is
                    // present only if the user granted the email permission.
                    parameters.putString("fields", "id,name,first_name,last_name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                } else {
                    Log.w(TAG, "onSuccess: Login result is null");
                    if (loadingIndicator.isShown())
                        loadingIndicator.hide();
                }
            }

            @Override
            public void onCancel() {
                Log.w(TAG, "onCancel: User cancel the permission dialog");
                if (loadingIndicator.isShown())
                    loadingIndicator.hide();
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "onError: " + error.getMessage());
                error.printStackTrace();
                if (loadingIndicator.isShown())
                    loadingIndicator.hide();
            }
        });
    }


    private void startGoogleSignIn() {
        Intent siginIntent = googleSignInClient.getSignInIntent();
        // Request code 0 identifies the Google result in onActivityResult.
        startActivityForResult(siginIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook CallbackManager first, whatever the request code, so
        // Facebook logins are delivered no matter which branch follows.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        if (requestCode == 0) {

            // getSignedInAccountFromIntent returns a task that is already complete, so
            // isSuccessful can be checked at once without waiting.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if (!loadingIndicator.isShown())
                        loadingIndicator.show();
                    if (account != null) {
                        email = account.getEmail();
                        // The display name is split on single spaces. "Ada Byron King" gives first
                        // name "Ada" and last name "Byron", dropping "King", and "Ada" alone gives
                        // an empty last name. A null display name throws, and the generic catch
                        // below handles it.
                        firstName = account.getDisplayName().split(" ")[0];
                        lastName = account.getDisplayName().split(" ").length > 1 ? account.getDisplayName().split(" ")[1] : "";
                        // The image path is set only when a photo URL exists; otherwise it keeps
                        // whatever value it held before.
                        if (account.getPhotoUrl() != null) {
                            imagePath = account.getPhotoUrl().toString();
                        }
                        Log.d(TAG, "First Name: " + firstName + ", Last Name  : " + lastName + ", email: " + email + ", Image: " + imagePath);
                        loginSource = "g";
                        savePreferencesAndOpenProfile();
                    } else {
                        Log.d(TAG, "handleSignInResult: No profile data found");
                        Toast.makeText(getApplicationContext(), "User profile not available, Please try other option for Login", Toast.LENGTH_LONG).show();
                        if (loadingIndicator.isShown())
                            loadingIndicator.hide();
                    }
                } catch (ApiException e) {
                    Log.w(TAG, "signInResult:failed code=" + e.getStatusCode() + " " + e.getMessage());
                    if (loadingIndicator.isShown())
                        loadingIndicator.hide();
                } catch (Exception e) {
                    Log.e(TAG, "Exception in getting profile Info :" + e.getMessage());
                    e.printStackTrace();
                    if (loadingIndicator.isShown())
                        loadingIndicator.hide();
                }
            } else {
                if (!isFinishing()) {
                    if (loadingIndicator.isShown())
                        loadingIndicator.hide();
                    Toast.makeText(this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == hintRequestCode) {
            if (resultCode == RESULT_OK) {
                // The chosen credential arrives under this extra key, and its id is the selected
                // email address, which fills the email field.
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                Log.d(TAG, "onActivityResult: "+credential.getName()+" "+credential.getGivenName()+" "+credential.getFamilyName()+" "+credential.getIdTokens().toString());
                emailField.setText(credential.getId());
            } else {
                Log.e(TAG, "Hint Read: NOT OK");
                // When the picker is cancelled or fails, the keyboard is shown so the user can
                // type an email by hand.
                InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(emailField, InputMethodManager.SHOW_IMPLICIT);
            }

        }

    }


    /**
     * Common end of all three login paths. It writes the locally known profile without contacting
     * the server, then replaces this screen with MyProfileActivity.
     */
    private void savePreferencesAndOpenProfile() {
        Log.d(TAG, "updatePreferences: ");
        if (loadingIndicator.isShown())
            loadingIndicator.hide();
        String source;
        // Maps loginSource to the stored source value: "f" becomes fb_mob, "g" becomes gplus_mob,
        // and anything else, including "mob" and an empty string, becomes mob.
        if (loginSource.equals("f")) {
            source = "fb_mob";
        } else if (loginSource.equals("g")) {
            source = "gplus_mob";
        } else {
            source = "mob";
        }
        SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        // User id and contact number are overwritten with empty strings, so values left by an
        // earlier server-backed login do not carry over.
        editor.putString("user_id", "");
        editor.putString("user_first_name", firstName);
        editor.putString("user_last_name", lastName);
        editor.putString("user_email", email);
        editor.putString("user_contact_no", "");

        editor.putString("source", source);
        // Location names are whatever detectLocation had resolved by now, and are empty if it
        // never ran or failed.
        editor.putString("city_name", cityName);
        editor.putString("user_state_name", stateName);
        editor.putString("user_country_name", countryName);
        editor.putString("user_image_path", imagePath);
        editor.apply();
        Intent intent = new Intent(LoginActivity.this, MyProfileActivity.class);
        startActivity(intent);
        // finish removes the login screen from the back stack, so pressing Back from the profile
        // does not return here.
        finish();
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    /**
     * Posts the collected profile and location to the registration endpoint on the home base URL,
     * retrying failed network calls. Insert status 0 or 1 saves the server profile; 2 opens the
     * expired screen.
     */
    private void registerUser() {
        Log.d(TAG, "register: ");
        String source;
        if (loginSource.equals("f")) {
            source = "fb_mob";
        } else if (loginSource.equals("g")) {
            source = "gplus_mob";
        } else {
            source = "mob";
        }

        Retrofit retrofit = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);
        // The values logged here are the same values passed to registerUser below, in the same
        // order.
        Log.d(TAG, "register: " + firstName + " " + lastName + " " + email + " " + cityName + " " + stateName + " " + countryName + " 66 1582 " + imagePath);
        // Copies source for use inside the callback, where it tags each analytics login event.
        String finalSource = source;
        restApi.registerUser(firstName,
                lastName, "",
                email, "", cityName,
                stateName, countryName,
                source, "",
                66L, 1582L,
                imagePath, "", "")
                .enqueue(new Callback<RegisterRepo>() {
                    @Override
                    public void onResponse(Call<RegisterRepo> call, Response<RegisterRepo> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse: success");
                            // A successful response with an empty body makes obj null, so the
                            // toString call on the next line would throw.
                            RegisterRepo obj = response.body();
                            Log.d(TAG, "onResponse: register : " + obj.toString());
                            if (loadingIndicator.isShown())
                                loadingIndicator.hide();
                            // Status 0 and 1 are both treated as success; saveUserData then stores
                            // the server's profile and opens HomeActivity. Any status other than
                            // 0, 1 or 2 only hides the indicator.
                            if (obj.getInsertStatus().equals("1") || obj.getInsertStatus().equals("0")) {
                                registrationOk = true;
                                saveUserData(obj);
                                AnswerUtils.logLogin(finalSource, true, email, getResources().getString(R.string.login_success));

                            } else if (obj.getInsertStatus().equals("2")) {
                                // Status 2 records a failed login and opens AppExpiredActivity
                                // with the server's message as its description, finishing this
                                // screen.
                                registrationOk = false;
                                AnswerUtils.logLogin(finalSource, false, email, getResources().getString(R.string.login_fail_app_expired));
                                Intent intent = new Intent(LoginActivity.this, AppExpiredActivity.class);
                                intent.putExtra("title", "");
                                intent.putExtra("desc", obj.getMessage());
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                        } else {
                            Log.w(TAG, "onResponse: registration unsuccessful : " + response.code() + " " + response.message());
                            if (loadingIndicator.isShown())
                                loadingIndicator.hide();
                            Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                            AnswerUtils.logLogin(finalSource, false, email, getResources().getString(R.string.login_failed));

                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterRepo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        t.printStackTrace();
                        // Retries by calling registerUser again. For example, the first failure
                        // sets the count to 1 and the second to 2, and both retry; the third
                        // failure sets it to 3, which is over 2, so the error is shown. That makes
                        // three attempts in total.
                        retryCount++;
                        if (retryCount > 2) {
                            registrationOk = false;
                            if (loadingIndicator.isShown())
                                loadingIndicator.hide();
                            Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                            AnswerUtils.logLogin(finalSource, false, email, getResources().getString(R.string.login_failed));
                        } else {
                            registerUser();
                        }
                    }
                });
    }

    /**
     * Replaces the locally saved profile with the server's copy, clears the pending-pin state, and
     * opens HomeActivity in place of this screen.
     */
    private void saveUserData(RegisterRepo obj) {
        Log.d(TAG, "updatePrefs: ");

        SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putString("user_id", obj.getUserId());
        editor.putString("user_first_name", obj.getFirstName());
        editor.putString("user_last_name", obj.getLastName());
        editor.putString("user_email", obj.getEmail());
        editor.putString("user_contact_no", obj.getContactNo());
        editor.putString("user_address", obj.getAddress());
        editor.putString("zip_code", obj.getZipCode());
        editor.putString("user_qual", obj.getQualification());
        editor.putString("city_name", obj.getCityName());
        editor.putString("user_state_name", obj.getStateName());
        editor.putString("user_country_name", obj.getCountryName());
        editor.putString("role", obj.getRole());
        editor.putString("stream", obj.getStream());
        editor.putString("prev_exam_percentage", obj.getPrevExamPercentage());
        editor.putString("user_location", obj.getLocation());
        editor.putString("organization", obj.getOrgName());
        editor.putString("job_title", obj.getJobTitle());
        // Source is cleared once the server has accepted the user.
        editor.putString("source", "");

        // Removing the pin keys means initData will not re-enable the pin field or restore an old
        // pin on the next launch.
        editor.remove("pin");
        editor.remove("already_register");
        editor.remove("login_pin");

        // A missing percentage is stored as 0, so readers of profile_percentage always find an
        // int.
        if (obj.getPercentage() != null) {
            editor.putInt("profile_percentage", obj.getPercentage());
        } else {
            editor.putInt("profile_percentage", 0);
        }
        // Both a null path and the text "null" are stored as an empty string, so there is a single
        // value meaning "no image".
        if (obj.getImagePath() != null && !obj.getImagePath().equals("null")) {
            editor.putString("user_image_path", obj.getImagePath());
        } else {
            editor.putString("user_image_path", "");
        }
        editor.apply();
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    private void requestCredentialHint() {
        Log.d(TAG, "setHintRequest: ");
        // The hint picker offers email-style identifiers for accounts of the two listed types and
        // shows a cancel button. A cancel reaches onActivityResult as a result that is not
        // RESULT_OK.
        HintRequest hintRequest = new HintRequest.Builder().setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true).build()).setEmailAddressIdentifierSupported(true).setAccountTypes("https://accounts.google.com", "https://www.facebook.com").build();

        PendingIntent intent = Credentials.getClient(LoginActivity.this).getHintPickerIntent(hintRequest);

        try {
            // Starting the picker with hintRequestCode sends its result to the hint branch of
            // onActivityResult. A SendIntentException is only logged, and the email field stays
            // empty.
            startIntentSenderForResult(intent.getIntentSender(),
                    hintRequestCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Could not start hint picker Intent", e);
        }
    }


}
