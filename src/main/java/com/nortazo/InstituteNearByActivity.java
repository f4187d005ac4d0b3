/*
 * Runs a cascading search screen for institutes. Course, country, state and city are chosen in
 * that order, and each level is filled from the course data returned by one remote call. Each
 * level is only enabled once the level above has a real selection. Changing a level clears
 * everything below it through the shared name sets and the selectedStates string. On submit, the
 * chosen city and the course id are sent in a second call, and a non-empty result opens the
 * institute list screen.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.CourseCity;
import com.nortazo.model.InstituteDetails;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives state choices from the MultiSelectSpinner through onItemsSelected, which is why the
 * activity implements that listener.
 */
public class InstituteNearByActivity extends AppCompatActivity implements MultiSelectSpinner.OnMultipleItemsSelectedListener {

    private static final String TAG = InstituteNearByActivity.class.getSimpleName();

    /**
     * Shown while either network call is in flight and hidden in every callback branch.
     */
    private AVLoadingIndicatorView loadingIndicator;
    private RelativeLayout relativeSpinner;
    private AppCompatSpinner courseSpinner, countrySpinner, citySpinner;
    private Button submitButton;
    private MultiSelectSpinner stateSpinner;
    private List<String> stateList;
    /**
     * Null until loadCourseCities gets a flag-1 response. The country and state listeners iterate
     * it, which only happens after the course spinner has been filled from it.
     */
    List<CourseCity.Course> courses;

    /**
     * Holds the chosen states in List.toString form, or "" when none are chosen yet. It is cleared
     * on every course or country change, so submit forces a fresh state choice.
     */
    String selectedStates = "";
    /**
     * Holds the course id, not the display name, of the last course whose name matched the course
     * spinner choice.
     */
    String selectedCourse;
    /**
     * Sets drop duplicate names, since many cities share a country or state. Their iteration order
     * is unspecified, so the spinner lists built from them come out in no fixed order.
     */
    HashSet<String> countryNames = new HashSet<>();
    HashSet<String> stateNames = new HashSet<>();
    HashSet<String> cityNames = new HashSet<>();


    @Override
    public void onBackPressed() {

        // finish runs before overridePendingTransition so that the slide-back animation applies to
        // this activity's exit.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by);
        // Must run before anything below, because the spinner and loading-indicator fields are
        // null until initViews assigns them.
        initViews();
        logScreenView();
        // The title text is read from the local database between an open and a close on the shared
        // manager.
        DatabaseManager.getInstance().openDatabase();
        String name = DatabaseManager.getInstance().getHomeElementName("435");
        DatabaseManager.getInstance().closeDatabase();
        TextView title = (TextView) findViewById(R.id.center_text2);
        title.setText(name);
        List<String> countryList = new ArrayList<>();
        countryList.add("Select Country");
        stateList = new ArrayList<>();
        stateList.add("Select State");
        List<String> cityList = new ArrayList<>();
        cityList.add("Select City");
        // The lower spinners start with only their placeholder row and stay disabled until the
        // level above is chosen.
        stateSpinner.setItems(stateList);
        countrySpinner.setEnabled(false);
        stateSpinner.setEnabled(false);
        citySpinner.setEnabled(false);
        countrySpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, countryList));
        citySpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, cityList));

        // Starts the asynchronous fetch that fills the course spinner. Until it succeeds, only the
        // placeholders exist.
        loadCourseCities();


    }



    /**
     * Fills the course spinner with names from courseList behind a "Select Course" placeholder at
     * index 0. Its listener rebuilds the country level for the chosen course.
     */
    private void setupCourseSpinner(AppCompatSpinner spinner, List<CourseCity.Course> courseList) {

        List<String> courseNames = new ArrayList<>();
        for (CourseCity.Course course : courseList) {
            courseNames.add(course.getCourseName());
        }
        // Inserted after the loop so the placeholder is at index 0. Adapter positions are then one
        // more than indices in courseList.
        courseNames.add(0, "Select Course");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, courseNames) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Row 0 is the placeholder, so it is drawn grey to look different from real
                // choices.
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Disabling row 0 keeps the placeholder from being picked again in the drop-down.
                return position != 0;
            }
        };

        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedCourseName = (String) parent.getItemAtPosition(position);
                // Setting an adapter triggers a selection callback at position 0. This guard makes
                // that callback, and any placeholder selection, do nothing.
                if (position > 0) {
                    // A new course invalidates every lower choice, so all three name sets are
                    // emptied and the state and city spinners are reset and disabled before the
                    // new countries are collected.
                    countryNames.clear();
                    cityNames.clear();
                    stateNames.clear();

                    stateSpinner.setItems(stateList); // Reset state spinner
                    stateSpinner.setEnabled(false);
                    selectedStates = "";
                    citySpinner.setSelection(0);
                    citySpinner.setEnabled(false);

                    for (CourseCity.Course course : courseList) {
                        Log.d(TAG, "onItemSelected: in loop " + course.getCourseName());
                        // Courses are matched by display name. If two courses share a name,
                        // countries from both are added and selectedCourse keeps the id of the
                        // later one.
                        if (course.getCourseName().equals(selectedCourseName)) {
                            selectedCourse = course.getCourseId();
                            Log.d(TAG, "onItemSelected: match ");
                            // Collect the countries offered for the selected course
                                List<CourseCity.City> cities = course.getCities();
                                for (CourseCity.City city : cities) {
                                    countryNames.add(city.getCountryName());
                                }
                        } else {
                            Log.d(TAG, "onItemSelected: Not matched");
                        }
                    }

                    // Example: cities in India and Nepal with two rows for India give the set
                    // {India, Nepal}, which becomes the list ["Select Country", India, Nepal] in
                    // set order. If the course has no cities, the country spinner is left as it
                    // was.
                    List<String> countryName = new ArrayList<>(countryNames);
                    if (countryName.size() > 0) {
                        countrySpinner.setEnabled(true);
                        countryName.add(0, "Select Country");

                        // setupStateSpinner receives the country list and the country spinner. Its
                        // listener is what fills the state level.
                        setupStateSpinner(countrySpinner, countryName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected:  selected ");
            }
        });
    }


    /**
     * Requests courses and their cities for the user's country, read from the "user" preferences
     * with "" as the default when absent.
     */
    private void loadCourseCities() {
        Log.d(TAG, "getInstCityCourseDetails: ");
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        String countryName = sharedPreferences.getString("user_country_name", "");
        Log.d(TAG, "getInstCityCourseDetails: "+countryName);
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        Call<CourseCity> call= restApi.listCourseCities("YOUR_CLIENT_KEY",
                countryName);
        call.enqueue(new Callback<CourseCity>() {
            @Override
            public void onResponse(Call<CourseCity> call, Response<CourseCity> response) {
                // Retrofit on Android runs these callbacks on the main thread, so the views can be
                // changed directly here.
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    CourseCity courseCity = response.body();
                    if (courseCity != null) {
                        // Only a flag of 1 counts as data. Any other flag shows "No Data
                        // Available", and the spinner area and submit button stay as they were.
                        if (courseCity.getFlag() == 1) {
                            relativeSpinner.setVisibility(View.VISIBLE);
                            submitButton.setVisibility(View.VISIBLE);
                            courses = courseCity.getCourses();
                            setupCourseSpinner(courseSpinner, courses);
                        } else {
                            Toast.makeText(InstituteNearByActivity.this, "No Data Available", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // A null body skips the checks above without any message, but the indicator is
                    // still hidden.
                    loadingIndicator.hide();
                } else {
                    Log.w(TAG, "onResponse: " + response.code() + " " + response.message());
                    Toast.makeText(InstituteNearByActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    loadingIndicator.hide();
                }

            }

            @Override
            public void onFailure(Call<CourseCity> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t .getMessage());
                Toast.makeText(InstituteNearByActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
                loadingIndicator.hide();
            }
        });
    }

    private void initViews() {

        Log.d(TAG, "initView: ");
        // These ids come from activity_near_by, so setContentView must have run first.
        loadingIndicator = findViewById(R.id.avi);
        relativeSpinner = findViewById(R.id.relativeSpinner);
        courseSpinner = findViewById(R.id.courseSpinner);
        countrySpinner = findViewById(R.id.countrySpinner);
        stateSpinner = findViewById(R.id.stateSpinner);
        citySpinner = findViewById(R.id.citySpinner);
        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(submitClickListener);

    }

    /**
     * Sends a "NearBy" custom event with the stored user email and the launching "src" extra.
     * Either value is "" when missing.
     */
    private void logScreenView() {
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        String optionalSource = "";
        if (getIntent().hasExtra("src")) {
            optionalSource = getIntent().getStringExtra("src");
        }
        HashMap<String, String> logAttr = new HashMap<>();
        logAttr.put("user", preferences.getString("user_email", ""));
        logAttr.put("source", optionalSource);
        AnswerUtils.logCustom("NearBy", logAttr);
    }

    /**
     * Checks the levels in order course, country, state, city and shows a toast naming the first
     * one still unset. Only when all four are set does it call fetchInstitutes with the city name
     * and course name.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick: ");
            if (courseSpinner.getSelectedItem().toString() != null&&!courseSpinner.getSelectedItem().toString().equalsIgnoreCase("Select Course")) {
                if (countrySpinner.getSelectedItem().toString() != null&&!countrySpinner.getSelectedItem().toString().equalsIgnoreCase("Select Country")) {
                    // selectedStates is "" until onItemsSelected runs, and it is reset to "" on
                    // each course or country change. The empty check therefore catches a state
                    // level that was never chosen again.
                    if (!selectedStates.equalsIgnoreCase("Select State") && !selectedStates.isEmpty() && selectedStates != null){
                        if (citySpinner.getSelectedItem().toString() != null&&!citySpinner.getSelectedItem().toString().equalsIgnoreCase("Select City")){
                            fetchInstitutes(citySpinner .getSelectedItem().toString(), courseSpinner.getSelectedItem().toString());
                        }else {
                            Toast.makeText(InstituteNearByActivity.this, "Please select City", Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        Toast.makeText(InstituteNearByActivity.this, "Please select State", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(InstituteNearByActivity.this, "Please select Country", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Toast.makeText(InstituteNearByActivity.this, "Please select Course", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Despite the name, this sets up the country spinner: its items are country names. Its
     * listener collects the states of the chosen country for selectedCourse and loads them into
     * the multi-select state spinner.
     */
    private void setupStateSpinner(AppCompatSpinner spinner, List<String> countryNameList) {
        Log.d(TAG, "setSpinnerView: ");


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, countryNameList) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected: ");
                String selectedCountryName = (String) parent.getItemAtPosition(position);
                // Position 0 is the placeholder, and it also fires once when the adapter is set,
                // so only real countries rebuild the states.
                if (position > 0) {
                    // Choosing a new country clears the state and city choices but keeps the
                    // course.
                    stateNames.clear();
                    cityNames.clear();
                    selectedStates = "";
                    citySpinner.setSelection(0);
                    citySpinner.setEnabled(false);
                    for (CourseCity.Course course : courses) {
                        if (course.getCourseId().equals(selectedCourse)) {
                            // Collect the states of the selected country for the selected course
                            List<CourseCity.City> cities = course.getCities();
                            for (CourseCity.City city : cities) {
                                // Only cities whose country equals the chosen name add their
                                // state, so duplicate state names collapse in the set.
                                if (city.getCountryName().equals(selectedCountryName)) {
                                    stateNames.add(city.getStateName());
                                }
                            }
                        }
                    }
                    List<String> stateName = new ArrayList<>(stateNames);
                    // The "UAE" country gets "Select Emirates" as its placeholder text. Every
                    // other country gets "Select State".
                    if (selectedCountryName.equals("UAE")) {
                        stateName.add(0, "Select Emirates");
                    }else {
                        stateName.add(0, "Select State");
                    }
                    if (stateName.size() > 0) {
                        stateSpinner.setEnabled(true);
                        stateSpinner.setItems(stateName);
                        stateSpinner.hasNoneOption(true);
                        // The state spinner starts on index 0, the placeholder, so a state must be
                        // picked before cities appear.
                        stateSpinner.setSelection(new int[] {0});
                        // Registers this activity, so each state choice comes back through
                        // onItemsSelected, which builds the city list.
                        stateSpinner.setListener(InstituteNearByActivity.this);
                    }
                    else {
                        Toast.makeText(InstituteNearByActivity.this, "Please select country", Toast.LENGTH_SHORT).show();
                    }


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected:  selected ");

            }
        });
    }

    /**
     * Despite the parameter name, the list holds city names with "Select City" at index 0. The
     * chosen city is read later by the submit listener through getSelectedItem.
     */
    private void setupCitySpinner(AppCompatSpinner spinner, List<String> stateNameList) {
        Log.d(TAG, "setSpinnerView: "+stateNameList);


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, stateNameList) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // As in the other spinners, the placeholder row is not selectable.
                return position != 0;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The listener only logs. Picking a city changes no state until submit.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected: ");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected:  selected ");

            }
        });
    }

    @Override
    public void onItemsSelected(List<String> selectedStrings) {
        // Cities from an earlier state choice are dropped before the new ones are collected.
        cityNames.clear();
        // List.toString gives text like "[Kerala, Goa]". The submit check and the placeholder
        // test below read this joined form, not the list.
        selectedStates= selectedStrings.toString();
        Log.d(TAG, "selectedStrings: " + selectedStates);
        // If the placeholder is among the choices, the joined text contains it. Example: "[Select
        // State]" contains it, so the city spinner is reset and disabled and a toast asks for a
        // state.
        if (!selectedStates.contains("Select State")) {
            for (CourseCity.Course course : courses) {
                if (course.getCourseId().equals(selectedCourse)) {
                    List<CourseCity.City> cities = course.getCities();
                    for (CourseCity.City city : cities) {
                        // Each city is kept when its state name equals one of the chosen
                        // states.
                        if (selectedStrings.contains(city.getStateName())) {
                            Log.d(TAG, "selectedStrings: " + city.getCityName());
                            // Example: choosing [Goa] with cities Panaji in Goa and Kochi in
                            // Kerala leaves {Panaji}. That becomes ["Select City", Panaji].
                            cityNames.add(city.getCityName());
                        }
                    }
                }
            }
            List<String> cityName = new ArrayList<>(cityNames);
            // When no city matches, the city spinner is not rebuilt and keeps its previous adapter
            // and enabled state.
            if (cityName.size() > 0) {
                cityName.add(0,"Select City");
                citySpinner.setEnabled(true);
                Log.d(TAG, "onResponse: list country "+ cityName);
                setupCitySpinner(citySpinner, cityName);
            }
        }else {
            citySpinner.setSelection(0);
            citySpinner.setEnabled(false);
            Toast.makeText(this, "Please Select State", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemsSelectedIndices(List<Integer> selectedIndices) {

    }

    /**
     * Requests institutes for a city and the course id held in selectedCourse. The course argument
     * only appears in the log line.
     */
    private void fetchInstitutes(String city, String course) {
        Log.d(TAG, "getInstituteDetails: city :"+city+" course :"+course);
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        Call<List<InstituteDetails>> call = restApi.listInstitutes(city,
                selectedCourse);
        call.enqueue(new Callback<List<InstituteDetails>>() {
            @Override
            public void onResponse(Call<List<InstituteDetails>> call, Response<List<InstituteDetails>> response) {
                Log.d(TAG, "onResponse: "+String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    List<InstituteDetails> instituteDetailsList = response.body();
                    // A null or empty list shows "No institute found" instead of opening the list
                    // screen.
                    if (instituteDetailsList != null &&instituteDetailsList.size()>0) {
                        Intent intent = new Intent(InstituteNearByActivity.this, InstituteDetailListActivity.class);
                        Log.d(TAG, "onResponse: inst_details" + instituteDetailsList.toString());
                        // The list goes into the intent as a Serializable extra, and the course id
                        // goes into "course", for InstituteDetailListActivity to read.
                        intent.putExtra("inst_details", (Serializable) instituteDetailsList);
                        intent.putExtra("course",selectedCourse);
                        startActivity(intent);
                    }else {
                        Toast.makeText(InstituteNearByActivity.this, "No institute found", Toast.LENGTH_SHORT).show();
                    }
                    loadingIndicator.hide();
                } else {
                    // A non-success HTTP code is only logged and the indicator hidden; the user
                    // sees no message.
                    Log.w(TAG, "onResponse: " + response.code() + " " + response.message());
                    loadingIndicator.hide();
                }

            }

            @Override
            public void onFailure(Call<List<InstituteDetails>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                loadingIndicator.hide();
                // Failures use the error_msg string resource, while the course-load failure uses a
                // literal message.
                Toast.makeText(InstituteNearByActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
