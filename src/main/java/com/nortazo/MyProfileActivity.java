/*
 * Collects and validates a user's profile (names, qualification, stream, role, contact number and
 * location), stores it in the "user" shared preferences and registers it with a server through
 * Retrofit. onCreate inflates the layout, then initViews looks up the views and calls setData,
 * which loads saved values, may fill an empty location from GPS and asks for location permission;
 * click listeners are attached last. Taps on the text fields open single-choice dialogs through
 * showSelectionDialog, whose callback writes both the field and its view and chains country to
 * state and qualification to stream. Saving or pressing back runs checkValidation, which writes
 * the inputs to preferences before registerUser reads them back and sends them; the shared
 * registering and retryCount fields block duplicate submissions and bound retries. A successful
 * reply overwrites preferences with the server's values and moves to HomeActivity.
 */
package com.nortazo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.City;
import com.nortazo.model.RegisterRepo;
import com.nortazo.model.RestApi;
import com.nortazo.util.GPSTracker;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileActivity extends Activity {
    public TextView headerText;
    public TextView roleText = null;
    public EditText cityInput;
    public EditText contactInput;
    public EditText firstNameInput;
    public EditText lastNameInput;
    public SharedPreferences pref;
    public Button saveProfile;
    /**
     * Current form values that mirror the views and preferences; checkValidation refreshes them
     * from the views and registerUser from preferences, so their content depends on which of those
     * ran last.
     */
    public String role = "";
    public AVLoadingIndicatorView loader;
    /**
     * City records read from an asset in setData; showStateList derives each country's states from
     * them, and a null or empty list leaves only "Others".
     */
    public List<City> cities;
    public TextView countryText;
    public TextView stateText;
    public String city = "";
    public String state = "";
    public String country = "";
    public TextView streamText;
    public String firstName = "";
    public String lastName = "";
    public String qualification = "";
    public String userId = "";
    /**
     * Sign-up source read from preferences; the exact value "mob" shows the splash layout and
     * makes first and last names required, and updatePrefs empties it after a successful
     * registration.
     */
    public String source = "";
    public String contactNumber = "";
    public String stream = "";
    public RelativeLayout splash;
    public TextView qualificationText;

    /**
     * Failed network attempts for the current save; reset to 0 in checkValidation and compared in
     * onFailure.
     */
    public int retryCount = 0;
    /**
     * Records whether the last registration reply logged the user in; set true only for insert
     * status 0 or 1.
     */
    public boolean loggedIn = false;
    /**
     * True from a passed validation until a registration attempt ends in an error, so
     * checkValidation ignores repeated taps or back presses in between.
     */
    public boolean registering = false;

    // activity for collecting user information
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("MyProfileActivity", "onCreate");
        super.onCreate(savedInstanceState);

        //hide activity title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title feature is requested just above because Android rejects window features
        // requested after content has been set.
        setContentView(R.layout.activity_my_profile);
        // initViews must run after setContentView since it looks up views in this layout, and it
        // calls setData, which writes to those views.
        initViews();
        // Listeners are attached last, once every view field has been assigned.
        setClickListeners();
    }

    @Override
    public void onBackPressed() {
        Log.d("MyProfileActivity", "onBackPressed");
        // Back does not leave the screen; it runs the same validation and save as the save button,
        // so the activity closes only through registration, the app-expired path or the no-network
        // alert.
        checkValidation();
    }

    /**
     * load saved profile values into the views and check location permission
     */
    public final void setData() {
        Log.d("MyProfileActivity", "setData");
        headerText.setText("Save your profile");

        // hide softkeyborad on activity load
        contactInput.clearFocus();
        // collapse softkey
        cityInput.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(contactInput.getWindowToken(), 0);

        inputManager.hideSoftInputFromInputMethod(cityInput.getWindowToken(), 0);

        // pref stays null until this line runs; checkValidation, registerUser and updatePrefs all
        // depend on it, so setData must come first.
        pref = getSharedPreferences("user", MODE_PRIVATE);
        // read saved values from shared preferences
        qualification = pref.getString("user_qual", "");
        userId = pref.getString("user_id", "");
        role = pref.getString("role", "");
        city = pref.getString("city_name", "");
        state = pref.getString("user_state_name", "");
        country = pref.getString("user_country_name", "");
        stream = pref.getString("stream", "");
        contactNumber = pref.getString("user_contact_no", "");

        source = pref.getString("source", "");
        // Only the exact value "mob" shows the name-entry layout, the same condition under which
        // checkValidation requires names.
        if (source.equals("mob")) {
            splash.setVisibility(View.VISIBLE);
        } else {
            splash.setVisibility(View.GONE);
        }

        // check location permission
        if (ContextCompat.checkSelfPermission(MyProfileActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permission not granted yet, ask for permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(MyProfileActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Both branches request fine location with code 112, the code
                // onRequestPermissionsResult waits for; the answer arrives asynchronously, after
                // the views below have been filled.
                ActivityCompat.requestPermissions(MyProfileActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 112);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(MyProfileActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 112);
            }
        } else {
            //permission already granted
            Log.d("MyProfileActivity", "getLocation: Permission already granted");
            // With permission already held, the location is resolved now, before the views are
            // filled below, so a GPS result appears at once.
            updateLocationFromGps();
        }

        // A stored literal "null" role is shown as empty, which makes checkValidation ask for a
        // role.
        if (role.equals("null")) role = "";
        roleText.setText(role);
        contactInput.setText(contactNumber);

        qualificationText.setText(qualification);
        countryText.setText(country);
        stateText.setText(state);
        cityInput.setText(city);
        streamText.setText(stream);
        // The city records are loaded after the location lookup and are only used when the state
        // dialog opens.
        cities = Utils.getCitiesFromAsset(MyProfileActivity.this);

    }

    public final void setClickListeners() {
        roleText.setOnClickListener(clickListener);
        saveProfile.setOnClickListener(clickListener);
        countryText.setOnClickListener(clickListener);
        stateText.setOnClickListener(clickListener);
        streamText.setOnClickListener(clickListener);
        qualificationText.setOnClickListener(clickListener);
    }

    public void showQualificationList() {
        Log.d("MyProfileActivity", "setQualificationList");
        // get qualification list from string list defined in resource file
        List<String> qualificationList = Arrays.asList(getResources().getStringArray(R.array.education));
        // indexOf returns -1 when the saved qualification is not in the array, so no item is
        // preselected.
        int selectedIndex = qualificationList.indexOf(qualification);
        String title = getResources().getString(R.string.edu_qualification);
        String key = "qualification";
        showSelectionDialog(title, qualificationList, key, selectedIndex);
    }

    /**
     * Chooses between two role arrays by qualification: a school grade such as "10th Grade"
     * selects role_school, anything else, including an empty qualification, selects role. The
     * current role is preselected only if it appears in the chosen array.
     */
    public final void showRoleList() {
        Log.d("MyProfileActivity", "setRoleList");
        String title = "What is your role?";
        List<String> roleList;
        List<String> defaultRoleList = Arrays.asList("Below 9th Grade", "9th Grade", "10th Grade", "11th Grade", "12th Grade Running", "12th Grade Passed");
        if (defaultRoleList.contains(qualification)) {
            roleList = Arrays.asList(getResources().getStringArray(R.array.role_school));
        } else {
            roleList = Arrays.asList(getResources().getStringArray(R.array.role));
        }
        int selectedIndex = roleList.indexOf(role);
        String key = "role";
        showSelectionDialog(title, roleList, key, selectedIndex);
    }


    /**
     * Builds the state choices from the city records of the selected country, keeping each state
     * name once in the order first met and ending with "Others"; for example records with states
     * A, A, B give [A, B, Others], and no city records give [Others].
     */
    public final void showStateList() {
        Log.d("MyProfileActivity", "setStateList: ");
        String title = "State";
        List<String> stateList = new ArrayList<>();
        // get states fr given country
        if (cities != null && cities.size() > 0) {
            for (City city : cities) {
                if (city.getCountryName().equals(country) && !stateList.contains(city.getStateName())) {
                    stateList.add(city.getStateName());
                }
            }
            stateList.add("Others");
        } else {
            stateList.add("Others");
        }

        int selectedIndex = stateList.indexOf(state);
        String key = "state";
        showSelectionDialog(title, stateList, key, selectedIndex);
    }

    /**
     * Follows the same rule as showRoleList: a school-grade qualification picks stream_school,
     * otherwise stream. It is also called straight after a qualification is chosen, so the user
     * picks a stream next.
     */
    public final void showStreamList() {
        Log.d("MyProfileActivity", "setStreamList");
        List<String> streamList;
        List<String> defaultStreamList = Arrays.asList("Below 9th Grade", "9th Grade", "10th Grade", "11th Grade", "12th Grade Running", "12th Grade Passed");

        if (defaultStreamList.contains(qualification)) {
            streamList = Arrays.asList(getResources().getStringArray(R.array.stream_school));
        } else {
            streamList = Arrays.asList(getResources().getStringArray(R.array.stream));
        }

        int selectedIndex = streamList.indexOf(stream);
        String title = "Stream";
        String key = "stream";
        showSelectionDialog(title, streamList, key, selectedIndex);
    }

    /**
     * Fills country, state and city from the device location only while no city is known; it
     * writes the fields but no views, so callers copy them into the views afterwards, as setData
     * and onRequestPermissionsResult do.
     */
    public final void updateLocationFromGps() {
        GPSTracker gpsTracker = new GPSTracker(MyProfileActivity.this);
        if (city.isEmpty() && gpsTracker.canGetLocation()) {
            Log.d("MyProfileActivity", "getting location from GeoCoder");
            Geocoder gcd = new Geocoder(MyProfileActivity.this);

            try {
                // Only the first address is requested and used; a geocoder error, such as an
                // IOException when no network is available, is logged and leaves the fields
                // unchanged.
                List<Address> addresses = gcd.getFromLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude(), 1);
                if (addresses.isEmpty()) {
                    Log.w("MyProfileActivity", "No address available for this location :" + gpsTracker.getLatitude() + " " + gpsTracker.getLongitude());
                } else {
                    Log.d("MyProfileActivity", "addresses available for given latlng");
                    // Any of these getters can return null; a null value is stored as an empty
                    // string.
                    Address address = addresses.get(0);
                    country = address.getCountryName() != null ? address.getCountryName() : "";
                    state = address.getAdminArea() != null ? address.getAdminArea() : "";
                    city = address.getLocality() != null ? address.getLocality() : "";
                }
            } catch (Exception e) {
                Log.e("MyProfileActivity", "Error in getting location from latlng :" + e.getMessage());
            }

        }
    }

    /**
     * All views are initialised here
     */
    public final void initViews() {
        Log.d("MyProfileActivity", "initView");
        headerText = (TextView) findViewById(R.id.center_text2);

        roleText = findViewById(R.id.tvRole);
        countryText = findViewById(R.id.tvCountry);
        stateText = findViewById(R.id.tvState);
        cityInput = findViewById(R.id.etCity);
        firstNameInput = findViewById(R.id.etFname);
        lastNameInput = findViewById(R.id.etLname);
        qualificationText = findViewById(R.id.tvQualification);
        contactInput = findViewById(R.id.textcontact);
        saveProfile = (Button) findViewById(R.id.btnSubmitProfile);
        streamText = findViewById(R.id.tvStream);
        splash = findViewById(R.id.rlUserDetails);
        loader = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // setData is called here rather than in onCreate, so loading data always follows the view
        // lookups above.
        setData();
    }

    /**
     * Sends the saved profile to the server. Values are read back from preferences rather than the
     * views; apply() in checkValidation has already updated the in-memory preferences, so the
     * just-entered values are sent, while first and last names come from earlier saved values
     * unless source is "mob".
     */
    public final void registerUser() {
        Log.d("MyProfileActivity", "register: ");
        loader.setVisibility(View.VISIBLE);
        loader.show();

        firstName = pref.getString("user_first_name", "");
        lastName = pref.getString("user_last_name", "");
        contactNumber = pref.getString("user_contact_no", "");
        final String email = pref.getString("user_email", "");
        city = pref.getString("city_name", "");
        state = pref.getString("user_state_name", "");
        country = pref.getString("user_country_name", "");
        String imagePath = pref.getString("user_image_path", "");
        source = pref.getString("source", "");
        qualification = pref.getString("user_qual", "");
        role = pref.getString("role", "");
        stream = pref.getString("stream", "");

        // register user by passing all information to the api
        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);

        Log.d("MyProfileActivity", "register: "
                + firstName + " "
                + lastName + " "
                + contactNumber + " "
                + email + " "
                + source + " " + qualification + "  "
                + stream + " " + role + " "
                + city + " "
                + state + " "
                + country + " "
                + Utils.getVersionCode(MyProfileActivity.this) + " 1582 "
                + imagePath);
        // Arguments are positional and must follow the parameter order of RestApi.registerUser;
        // enqueue returns at once and the reply comes back through the callback below.
        Call<RegisterRepo> call = apiService.registerUser(firstName, lastName, contactNumber, email, qualification, city, state, country, source, "", Utils.getVersionCode(MyProfileActivity.this), 1582L, imagePath, role, stream);

        call.enqueue(new Callback<RegisterRepo>() {
            @Override
            public void onResponse(Call<RegisterRepo> call, Response<RegisterRepo> response) {
                Log.d("MyProfileActivity", "onResponse: ");
                // A non-2xx HTTP status goes to the else branch; the body is only read for a
                // successful response.
                if (response.isSuccessful()) {
                    Log.d("MyProfileActivity", "onResponse: success");
                    RegisterRepo repo = response.body();
                    Log.d("MyProfileActivity", "onResponse: register : " + repo.toString());
                    loader.hide();
                    // status 1 or 0 means the registration went through
                    if (repo.getInsertStatus().equals("1") || repo.getInsertStatus().equals("0")) {
                        // updatePrefs finishes this activity and opens HomeActivity, so
                        // registering is not reset on this path.
                        loggedIn = true;
                        updatePrefs(repo);
                        AnswerUtils.logLogin(source, true, email, getResources().getString(R.string.login_success));

                    } else if (repo.getInsertStatus().equals("2")) {
                        // Status 2 sends the user to AppExpiredActivity with the server message as
                        // its description and closes this screen.
                        loggedIn = false;
                        AnswerUtils.logLogin(source, false, email, getResources().getString(R.string.login_fail_app_expired));
                        Intent intent = new Intent(MyProfileActivity.this, AppExpiredActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("desc", repo.getMessage());
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        // Any other status ends the attempt without a retry and allows a new save.
                        registering = false;
                        Toast.makeText(MyProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // HTTP errors are not retried; only transport failures reaching onFailure are.
                    Log.w("MyProfileActivity", "onResponse: registration unsuccessful : " + response.code() + " " + response.message());
                    registering = false;
                    AnswerUtils.logLogin(source, false, email, getResources().getString(R.string.login_failed));
                    loader.hide();
                    Toast.makeText(MyProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterRepo> call, Throwable t) {
                // Called on transport failures such as no connection or a timeout; with retryCount
                // at 0 per save, the first and second failures resend at once and the third shows
                // the error, so at most three requests go out.
                Log.e("MyProfileActivity", "onFailure: " + t.getMessage());
                t.printStackTrace();
                // The counter is reset by checkValidation before each registration, so the three
                // attempts are counted per tap on save.
                retryCount++;
                // if connection is not good then retry connection
                if (retryCount > 2) {
                    // after more than two failed attempts, show an error
                    loggedIn = false;
                    registering = false;
                    AnswerUtils.logLogin(source, false, email, getResources().getString(R.string.login_failed));
                    loader.hide();
                    Toast.makeText(MyProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                } else {
                    // retry user registration call
                    registerUser();
                }
            }
        });
    }

    /**
     * show country list
     */
    public void showCountryList() {
        Log.d("MyProfileActivity", "setCountryList");
        String title = "Country";
        List<String> countryList = Arrays.asList(getResources().getStringArray(R.array.country_list));
        // Countries come from a fixed resource array, not from the city records, so a chosen
        // country may have no records and then offers only "Others" as a state.
        int selectedIndex = countryList.indexOf(country);
        String key = "country";
        showSelectionDialog(title, countryList, key, selectedIndex);
    }


    /**
     * Overwrites the saved profile with the server's copy, so server values replace what the user
     * typed, then moves to HomeActivity.
     */
    public final void updatePrefs(RegisterRepo repo) {
        Log.d("MyProfileActivity", "updatePrefs: ");
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString("user_id", repo.getUserId());
        editor.putString("user_first_name", repo.getFirstName());
        editor.putString("user_last_name", repo.getLastName());
        editor.putString("user_email", repo.getEmail());
        editor.putString("user_contact_no", repo.getContactNo());
        editor.putString("user_address", repo.getAddress());
        editor.putString("zip_code", repo.getZipCode());
        editor.putString("user_qual", repo.getQualification());
        editor.putString("city_name", repo.getCityName());
        editor.putString("user_state_name", repo.getStateName());
        editor.putString("user_country_name", repo.getCountryName());
        editor.putString("role", repo.getRole());
        editor.putString("stream", repo.getStream());
        editor.putString("prev_exam_percentage", repo.getPrevExamPercentage());
        editor.putString("user_location", repo.getLocation());
        editor.putString("organization", repo.getOrgName());
        editor.putString("job_title", repo.getJobTitle());

        // remove source of app
        editor.putString("source", "");
        // With source emptied just above and the pin entries removed, the next setData hides the
        // name layout and validation stops requiring names.
        editor.remove("pin");
        editor.remove("already_register");
        editor.remove("login_pin");

        //if profile percentage is not null then store percentage
        if (repo.getPercentage() != null) {
            // A null percentage is stored as 0 because putInt takes a primitive, and unboxing null
            // would throw.
            editor.putInt("profile_percentage", repo.getPercentage());
        } else {
            editor.putInt("profile_percentage", 0);
        }

        // The literal string "null" from the server is treated like a missing path and stored as
        // empty.
        if (repo.getImagePath() != null && !repo.getImagePath().equals("null")) {
            editor.putString("user_image_path", repo.getImagePath());
        } else {
            editor.putString("user_image_path", "");
        }
        // apply() writes to disk in the background, but the in-memory values are already updated
        // when HomeActivity reads them.
        editor.apply();
        startActivity(new Intent(MyProfileActivity.this, HomeActivity.class));
        // animation when you switch to the other activity.
        finish();
        // The transition is overridden right after finish so it applies to the switch to
        // HomeActivity.
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    /**
     * onclick for different buttons are defined here
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on view id; an id not listed does nothing. State needs a country and
            // stream needs a qualification first, since both lists depend on those values.
            switch (v.getId()) {
                case R.id.tvCountry:
                    // show country list on clicking on textview
                    Log.d("MyProfileActivity", "country clicked");
                    showCountryList();
                    break;
                case R.id.tvState:
                    Log.d("MyProfileActivity", "state clicked");
                    // check country is selected or not
                    if (country.isEmpty()) {
                        Toast.makeText(MyProfileActivity.this, "Please select country first", Toast.LENGTH_SHORT).show();
                    } else {
                        showStateList();
                    }
                    break;

                case R.id.tvRole:
                    Log.d("MyProfileActivity", "Role clicked");
                    showRoleList();
                    break;

                case R.id.tvQualification:
                    Log.d("MyProfileActivity", "onClick: Qualification clicked");
                    showQualificationList();
                    break;

                case R.id.tvStream:
                    Log.d("MyProfileActivity", "onClick: Stream clicked");
                    if (qualification.isEmpty()) {
                        Toast.makeText(MyProfileActivity.this, "Please select qualification first", Toast.LENGTH_SHORT).show();
                    } else {
                        showStreamList();
                    }
                    break;
                case R.id.btnSubmitProfile:
                    // Save runs the same path as the back button.
                    checkValidation();
                    break;
            }
        }
    };

    /**
     * check the entered values, save them and register the user
     */
    public final void checkValidation() {
        Log.d("MyProfileActivity", "checkValidation");
        // a registration already in progress is not started again
        if (registering) return;
        // find mobile number value given in editview
        contactNumber = contactInput.getText().toString().trim();
        role = roleText.getText().toString().trim();
        qualification = qualificationText.getText().toString().trim();
        city = cityInput.getText().toString().trim();
        state = stateText.getText().toString().trim();
        country = countryText.getText().toString().trim();
        stream = streamText.getText().toString().trim();
        firstName = firstNameInput.getText().toString().trim();
        lastName = lastNameInput.getText().toString().trim();

        // Checks run in order and only the first failure shows a toast; nothing is saved unless
        // all pass. Name checks apply only when source is "mob"; the pattern accepts letters and
        // spaces, including an empty string, which is why emptiness is tested first.
        if (source.equals("mob") && firstName.isEmpty()) {
            Toast.makeText(MyProfileActivity.this, "Please enter first name", Toast.LENGTH_SHORT).show();

        } else if (source.equals("mob") && !firstName.matches("([A-Z]|[a-z]| )*")) {

            Toast.makeText(MyProfileActivity.this, "Please enter first name only character", Toast.LENGTH_SHORT).show();

        } else if (source.equals("mob") && (firstName.length() > 20 || firstName.length() < 3)) {

            // Lengths 3 to 20 inclusive pass: "Al" (2) fails, "Alan" (4) passes.
            Toast.makeText(MyProfileActivity.this, "Please enter first name between 3-20", Toast.LENGTH_SHORT).show();
        } else if (source.equals("mob") && lastName.isEmpty()) {
            Toast.makeText(MyProfileActivity.this, "Please enter last name", Toast.LENGTH_SHORT).show();

        } else if (source.equals("mob") && !lastName.matches("([A-Z]|[a-z]| )*")) {
            Toast.makeText(MyProfileActivity.this, "Please enter last name only character", Toast.LENGTH_SHORT).show();

        } else if (source.equals("mob") && (lastName.length() > 20 || lastName.length() < 3)) {
            Toast.makeText(MyProfileActivity.this, "Please enter last name between 3-20", Toast.LENGTH_SHORT).show();
        } else if (qualification.isEmpty()) {
            Toast.makeText(MyProfileActivity.this, " Please select Education ", Toast.LENGTH_SHORT).show();

        } else if (stream.isEmpty()) {
            Toast.makeText(MyProfileActivity.this, " Please select stream ", Toast.LENGTH_SHORT).show();

        } else if (contactNumber.isEmpty()) {
            Toast.makeText(MyProfileActivity.this, " Please enter the contact number", Toast.LENGTH_SHORT).show();

        } else if (!Utils.isValidPhone(contactNumber)) {
            // check contact number is valid or not
            Toast.makeText(MyProfileActivity.this, " Please enter correct mobile number", Toast.LENGTH_SHORT).show();
        } else if (role.isEmpty()) {
            Toast.makeText(MyProfileActivity.this, " Please select Role ", Toast.LENGTH_SHORT).show();

        } else if (country.isEmpty()) {
            Toast.makeText(MyProfileActivity.this, " Please select Country ", Toast.LENGTH_SHORT).show();

        } else if (state.isEmpty()) {
            Toast.makeText(MyProfileActivity.this, " Please select State ", Toast.LENGTH_SHORT).show();

        } else if (city.isEmpty()) {
            Toast.makeText(MyProfileActivity.this, " Please enter the city ", Toast.LENGTH_SHORT).show();

        } else if (country.equalsIgnoreCase("India") && contactNumber.length() != 10) {
            // This India-only rule runs after isValidPhone, so a number that passes that general
            // check but has, say, 11 digits is still rejected when the country is India.
            Toast.makeText(MyProfileActivity.this, " Please enter correct 10 digit mobile number ", Toast.LENGTH_SHORT).show();

        } else {
            if (!Utils.isNetworkAvailable(MyProfileActivity.this)) {
                // Without a network, the alert closes the activity once it is dismissed, before
                // anything is saved.
                showAlert("  Network", "No Network Connection");
            } else {
                // all inputs are valid, save them and register

                SharedPreferences.Editor editor = pref.edit();

                //store values in shared preferences
                if (source.equals("mob")) {

                    editor.putString("user_first_name", firstName);
                    editor.putString("user_last_name", lastName);
                }
                editor.putString("role", role);
                editor.putString("user_qual", qualification);
                editor.putString("stream", stream);

                editor.putString("user_contact_no", contactNumber);
                // Profile percentage is set to 100 locally; a successful reply replaces it with
                // the server's value in updatePrefs.
                editor.putInt("profile_percentage", 100);
                editor.putString("user_country_name", country);
                editor.putString("user_state_name", state);
                editor.putString("city_name", city);
                editor.apply();

                // Resetting retryCount and setting registering before the call gives each save its
                // own three attempts and blocks another save until this one ends in an error.
                retryCount = 0;
                registering = true;
                registerUser();
            }
        }
    }

    // alert dialog that closes the activity when dismissed

    public void showAlert(String title, String message) {
        // Not cancelable, so the only way out is OK, which dismisses the dialog and finishes the
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    // show list of items  in it - list items and key which are passed as arguments
    public final void showSelectionDialog(String title, List<String> itemList, final String key, int selectedIndex) {
        // Shows a single-choice list with selectedIndex preselected (-1 from indexOf when the
        // current value is absent). The callback stores the choice in the field named by key and
        // in its view; an unknown key changes nothing.
        Log.d("MyProfileActivity", "showMaterialDialogList: ");

        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(this)
                .title(title)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.green_default)
                .items(itemList)
                .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        Log.d("MyProfileActivity", "onSelection: ");
                        switch (key) {
                            case "country":
                                // String.valueOf gives "null" for a null item, so the view is only
                                // updated for a real choice. Picking a country clears state and
                                // opens the state list, since the states depend on the country.
                                country = String.valueOf(charSequence);
                                if (!country.equals("null")) {
                                    countryText.setText(country);
                                    stateText.setText("");
                                    state = "";
                                    showStateList();
                                }
                                break;

                            case "state":
                                state = String.valueOf(charSequence);
                                if (!state.equals("null")) {
                                    stateText.setText(state);
                                }
                                break;

                            case "qualification":
                                qualification = String.valueOf(charSequence);
                                if (!qualification.equals("null")) {
                                    qualificationText.setText(qualification);
                                    // The stream list opens next and is built from the newly
                                    // chosen qualification.
                                    showStreamList();
                                }
                                break;

                            case "stream":
                                stream = String.valueOf(charSequence);
                                if (!stream.equals("null")) {
                                    streamText.setText(stream);
                                }
                                break;

                            case "role":
                                role = String.valueOf(charSequence);
                                if (!role.equals("null")) {
                                    roleText.setText(role);
                                }
                                break;
                        }
                        // Returning true accepts the selection.
                        return true;
                    }
                }).build();
        // The dialog is built first so its window exists when the animation style is set, then
        // shown.
        mMaterialDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        mMaterialDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a granted first result continues; a denial leaves the fields and views as they are.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // The permission is checked again before reading the location, and only request 112
            // starts the lookup. By now setData has already filled the views, so a location found
            // here is copied into the location views again.
            if (ContextCompat.checkSelfPermission(MyProfileActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                //permission granted by user
                if (requestCode == 112) {
                    // updateLocationFromGps only writes fields, so they are copied to the views
                    // here; when a city is already known the lookup is skipped and the current
                    // values are written again.
                    updateLocationFromGps();
                    countryText.setText(country);
                    stateText.setText(state);
                    cityInput.setText(city);
                }
            } else {
                Log.w("MyProfileActivity", "onRequestPermissionsResult: Location permission denied by user");
            }
        }

    }
}
