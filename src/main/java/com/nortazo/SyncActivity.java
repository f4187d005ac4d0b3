/*
 * Registers the user with a remote service when no user id is stored, then downloads app
 * configuration and, when enabled, career query comments into the local database and the "user"
 * preferences. onCreate binds views, loads the user and wires one shared click listener, but only
 * when a network is available. A stored user id leads initUser straight to checkAndSync; otherwise
 * register runs first and calls checkAndSync on success. checkAndSync calls syncAppConfiguration,
 * whose response StoreExamData writes on a background thread before onPostExecute may start
 * syncCareerQueryResponse. The progress values of the two CircularProgressButtons (50 busy, 100
 * done, -1 failed) act as shared state that the click handler and onBackPressed read, together
 * with isRegistered, to decide whether leaving or resetting is allowed.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.CareerComment;
import com.nortazo.model.CareerCommentList;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.CheckVersion;
import com.nortazo.model.Exam;
import com.nortazo.model.Flag;
import com.nortazo.model.HomeElement;
import com.nortazo.model.MenuElement;
import com.nortazo.model.RegisterRepo;
import com.nortazo.model.RestApi;
import com.dd.CircularProgressButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All fields are public and are read both by the Retrofit callbacks on the main thread and by
 * StoreExamData's background method, which writes askCareerQuery and the preferences.
 */
public class SyncActivity extends Activity {

    public static final String TAG = SyncActivity.class.getSimpleName();
    public Button continueButton, resetButton;
    public RelativeLayout registrationLayout;
    public CircularProgressButton registerButton, configSyncButton;
    public AVLoadingIndicatorView loadingIndicator;
    public SharedPreferences prefs;
    /**
     * Profile values copied from the "user" preferences just before register sends them; each is
     * the empty string when its key is absent.
     */
    public String firstName, lastName, email, contactNo, qualification, role, userStream, source, imagePath;
    /**
     * An empty userId means the user has not registered yet. userId and gcmId are re-read in
     * checkAndSync because updatePrefs stores a new user_id after registration.
     */
    public String cityName, stateName, countryName, userId, gcmId;
    /**
     * Formats the next-due timestamps stored in preferences, such as exam_config_date and
     * career_query_response_sync_date.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * isRegistered is set either by initUser, when an id is already stored, or by a successful
     * register reply. isConfigSynced becomes true only in onPostExecute. hasUserId tells an
     * already-stored user, whose registration row is hidden, from a fresh registration.
     * askCareerQuery is set from the stored home elements and decides whether comments are synced.
     */
    public boolean isRegistered = false, isConfigSynced = false, hasUserId = false, askCareerQuery = false;
    /**
     * Counts network failures of register for the whole activity. It is not reset, so the first
     * and second failures each retry and the third (count 3) marks both buttons failed. After
     * that, each further failure of a manual retry fails straight away.
     */
    public int retryCount = 0;

    /**
     * One listener serves all four buttons and picks its action from the clicked view's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnContinue:
                    onBackPressed();
                    break;
                case R.id.btnReset:
                    if (Utils.isNetworkAvailable(SyncActivity.this)) {
                        // Reset is accepted only once configuration sync has finished (100) or
                        // failed (-1). At 50 a request is still in flight.
                        if (configSyncButton.getProgress() == 100 || configSyncButton.getProgress() == -1) {
                            resetSync();
                        } else {
                            Toast.makeText(SyncActivity.this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utils.showAlertDialog(SyncActivity.this, "Network", "No Network Available", true);
                    }
                    break;
                case R.id.cpbRegister:
                    // Once registration succeeds the button is also made unclickable, so this
                    // guard and that flag together keep a second registration from being sent.
                    if (!isRegistered) {
                        // The same 0-then-50 sequence appears wherever a step restarts. 50 is the
                        // busy value that onBackPressed and the reset check treat as in progress.
                        registerButton.setProgress(0);
                        registerButton.setProgress(50);
                        register();
                    }
                    break;
                case R.id.cpbAppConfigSync:
                    // isConfigSynced stays false after a failure, so a click on the failed (-1)
                    // button starts the configuration request again.
                    if (!isConfigSynced) {
                        configSyncButton.setProgress(0);
                        configSyncButton.setProgress(50);
                        syncAppConfiguration(SyncActivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        // A registered user may leave for HomeActivity only when configuration sync is no longer
        // busy. CLEAR_TOP drops any activities stacked above an existing HomeActivity, and the
        // extras tell it which position to show and where the user came from.
        if (isRegistered) {
            if (configSyncButton.getProgress() == 100 || configSyncButton.getProgress() == -1) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("activity", "SyncActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            } else {
                Log.d(TAG, "onBackPressed: already register");
                Toast.makeText(SyncActivity.this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // -1 on the register button appears only after registration failed, so only then does
            // back leave to the launcher, as it also does when the views were never bound. While
            // registration is still pending, back is refused.
            if (registerButton == null || registerButton.getProgress() == -1) {
                Log.d(TAG, "onBackPressed: registration failed");
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
            } else {
                Log.d(TAG, "onBackPressed: not registered");
                Toast.makeText(SyncActivity.this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the window feature cannot be
        // applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sync);
        Log.d(TAG, "onCreate: ");
        // When offline, no views are bound and no listeners are set, so the screen shows only the
        // alert. Back then reaches the launcher because registerButton is still null.
        if (Utils.isNetworkAvailable(this)) {
            bindViews();
            initUser();
            setListeners();
        } else {
            Utils.showAlertDialog(SyncActivity.this, "Network", "No Network Connection", true);
        }

    }

    public final void bindViews() {
        continueButton = (Button) findViewById(R.id.btnContinue);
        resetButton = (Button) findViewById(R.id.btnReset);
        registrationLayout = (RelativeLayout) findViewById(R.id.rl_registration);
        registerButton = (CircularProgressButton) findViewById(R.id.cpbRegister);
        configSyncButton = (CircularProgressButton) findViewById(R.id.cpbAppConfigSync);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // In indeterminate mode, 50 shows the spinner. Starting both buttons at 50 makes back and
        // reset refuse to act until each request reports 100 or -1.
        registerButton.setIndeterminateProgressMode(true);
        configSyncButton.setIndeterminateProgressMode(true);
        registerButton.setProgress(50);
        configSyncButton.setProgress(50);
    }

    /**
     * Runs from onCreate and again after resetSync has cleared local data. In both cases it reads
     * the same preferences file that updatePrefs writes.
     */
    public final void initUser() {
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        gcmId = prefs.getString("gcm_id", "");
        // A missing user_id is read back as "", which marks a user who has never registered.
        if (userId.equals("")) {
            hasUserId = false;
            Log.d(TAG, "user id not available call register : ");
            firstName = prefs.getString("user_first_name", "");
            lastName = prefs.getString("user_last_name", "");
            contactNo = prefs.getString("user_contact_no", "");
            email = prefs.getString("user_email", "");
            cityName = prefs.getString("city_name", "");
            stateName = prefs.getString("user_state_name", "");
            countryName = prefs.getString("user_country_name", "");
            imagePath = prefs.getString("user_image_path", "");
            source = prefs.getString("source", "");
            qualification = prefs.getString("user_qual", "");
            role = prefs.getString("role", "");
            userStream = prefs.getString("stream", "");
            // register only enqueues the request, so the reset button is hidden right away rather
            // than after the reply. An unregistered user has nothing on the server to reset.
            register();
            resetButton.setVisibility(View.GONE);
        } else {
            // A stored id counts as registered at once, with no server call. hasUserId later hides
            // the registration row, because that step never runs here.
            hasUserId = true;
            isRegistered = true;
            checkAndSync();
        }
    }

    /**
     * Reached from initUser and from register's success reply. Both of those set isRegistered to
     * true first, so they always take the sync branch. The other branch loads the profile and
     * registers, as initUser does.
     */
    public final void checkAndSync() {
        Log.d(TAG, "checkAndSync: ");
        if (!isRegistered) {
            Log.d(TAG, "user id not available call register : ");
            firstName = prefs.getString("user_first_name", "");
            lastName = prefs.getString("user_last_name", "");
            contactNo = prefs.getString("user_contact_no", "");
            email = prefs.getString("user_email", "");
            cityName = prefs.getString("city_name", "");
            stateName = prefs.getString("user_state_name", "");
            countryName = prefs.getString("user_country_name", "");
            imagePath = prefs.getString("user_image_path", "");
            source = prefs.getString("source", "");
            qualification = prefs.getString("user_qual", "");
            role = prefs.getString("role", "");
            userStream = prefs.getString("stream", "");
            register();
            resetButton.setVisibility(View.GONE);
        } else {
            // After a fresh registration hasUserId is false, so the row stays visible with its
            // completed button.
            if (hasUserId) {
                registrationLayout.setVisibility(View.GONE);
            }
            Log.d(TAG, "user id available call sync services");
            // Re-read because register's success path has just stored a new user_id through
            // updatePrefs. apply updates the in-memory preferences at once, so the read sees the
            // new id.
            userId = prefs.getString("user_id", "");
            gcmId = prefs.getString("gcm_id", "");
            syncAppConfiguration(this);
        }
    }

    public final void register() {
        Log.d(TAG, "register: ");
        // Registration goes to BASEURL_HOME. Reset and configuration use BASEURL, and comments use
        // BASEURL_CAREER_QUERY.
        RestApi api = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        Log.d(TAG, "register: " + firstName + " " + lastName + " " + contactNo + " " + email + " " + source + " " + qualification + "  " + userStream + " " + role + " " + cityName + " " + stateName + " " + countryName + " " + Utils.getVersionCode(SyncActivity.this) + " 1582 " + imagePath);
        api.registerUser(firstName, lastName, contactNo, email, qualification, cityName, stateName, countryName, source, "", Utils.getVersionCode(this), 1582L, imagePath, role, userStream).enqueue(new Callback<RegisterRepo>() {
            @Override
            public void onResponse(Call<RegisterRepo> call, Response<RegisterRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    RegisterRepo repo = response.body();
                    Log.d(TAG, "onResponse: register : " + repo.toString());
                    // Insert status "1" and "0" are handled the same way: store the returned
                    // profile, mark registration done and move on to the sync. Any status other
                    // than "0", "1" or "2" changes nothing, so both buttons stay at 50 and back
                    // and reset keep refusing.
                    if (repo.getInsertStatus().equals("1")) {
                        // updatePrefs runs before checkAndSync so that the user_id re-read there
                        // is the one the server just returned.
                        updatePrefs(repo);
                        isRegistered = true;
                        registerButton.setProgress(100);
                        registerButton.setClickable(false);
                        AnswerUtils.logLogin(source, true, email, getResources().getString(R.string.login_success));
                        checkAndSync();
                    } else if (repo.getInsertStatus().equals("0")) {
                        updatePrefs(repo);
                        isRegistered = true;
                        registerButton.setProgress(100);
                        registerButton.setClickable(false);
                        AnswerUtils.logLogin(source, true, email, getResources().getString(R.string.login_success));
                        checkAndSync();
                    } else if (repo.getInsertStatus().equals("2")) {
                        isRegistered = false;
                        registerButton.setProgress(-1);
                        configSyncButton.setProgress(-1);
                        AnswerUtils.logLogin(source, false, email, getResources().getString(R.string.login_fail_app_expired));
                        Intent appExpired = new Intent(SyncActivity.this, AppExpiredActivity.class);
                        appExpired.putExtra("title", "");
                        appExpired.putExtra("desc", repo.getMessage());
                        startActivity(appExpired);
                        finish();
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                } else {
                    // On an HTTP error only the register button fails; the config button stays at
                    // 50. Back then reaches the launcher through the -1 test, and a tap on the
                    // register button tries again.
                    Log.w(TAG, "onResponse: registration unsuccessful : " + response.code() + " " + response.message());
                    isRegistered = false;
                    registerButton.setProgress(-1);
                    AnswerUtils.logLogin(source, false, email, getResources().getString(R.string.login_failed));
                }
            }

            @Override
            public void onFailure(Call<RegisterRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                // Only transport failures are retried, by calling register again with the same
                // fields. HTTP errors are handled above without a retry.
                retryCount++;
                if (retryCount > 2) {
                    isRegistered = false;
                    registerButton.setProgress(-1);
                    configSyncButton.setProgress(-1);
                    AnswerUtils.logLogin(source, false, email, getResources().getString(R.string.login_failed));
                } else {
                    register();
                }
            }
        });
    }

    /**
     * Asks the server to reset this user's sync state. Only when the reply's flag is 1 are the
     * local tables wiped and the whole flow rerun through initUser.
     */
    public final void resetSync() {
        Log.d(TAG, "resetSync: ");
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        RestApi api = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "resetSync: " + userId);
        api.resetUserSync(userId, 1582L).enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful :");
                    loadingIndicator.hide();
                    // Any flag other than 1 counts as a failure, and the local data is kept.
                    if (response.body().getFlag() == 1) {
                        DatabaseManager.getInstance().openDatabase();
                        // Menu data is not deleted here; StoreExamData replaces it wholesale on
                        // the next configuration sync.
                        DatabaseManager.getInstance().deleteAllHomeElementData();
                        DatabaseManager.getInstance().deleteAllExams();
                        DatabaseManager.getInstance().deleteAllAppReadingData();
                        DatabaseManager.getInstance().deleteAllTestData();
                        DatabaseManager.getInstance().deleteAllPosts();
                        DatabaseManager.getInstance().deleteAllCareerComment();
                        DatabaseManager.getInstance().deleteAllCareerInstitute();
                        DatabaseManager.getInstance().closeDatabase();
                        // The config button goes back to busy, so back and reset are refused while
                        // the new sync runs.
                        configSyncButton.setProgress(0);
                        configSyncButton.setProgress(50);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Both stored sync ids go back to zero along with the wiped tables. The
                        // reading id is stored as a string and the test id as a long, and any code
                        // reading them must use the same types.
                        editor.putString("max_reading_sync_id", "0");
                        editor.putLong("max_test_sync_id", 0);
                        editor.apply();
                        // user_id is still stored, so initUser goes straight to checkAndSync and a
                        // fresh syncAppConfiguration.
                        initUser();
                    } else {
                        Toast.makeText(SyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    Toast.makeText(SyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    loadingIndicator.hide();
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(SyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                loadingIndicator.hide();
            }
        });
    }

    /**
     * Must run after bindViews, because it sets listeners on the bound buttons.
     */
    public final void setListeners() {
        continueButton.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        configSyncButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
    }

    /**
     * Asks the server for comments using the highest comment id stored locally, then applies each
     * returned comment as a replacement or a deletion.
     */
    public final void syncCareerQueryResponse() {
        RestApi api = NetworkUtils.buildRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class);
        DatabaseManager.getInstance().openDatabase();
        // The database is opened only long enough to read the highest stored comment id, which is
        // sent with the request.
        long maxCommentId = DatabaseManager.getInstance().getLastCommentId();
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "syncCareerQueryResponse : " + userId + " " + maxCommentId);
        api.listCareerComments(userId, 1582L, 0, maxCommentId).enqueue(new Callback<CareerCommentList>() {
            @Override
            public void onResponse(Call<CareerCommentList> call, Response<CareerCommentList> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    CareerCommentList careerCommentList = response.body();
                    // Institutes are processed only inside this branch, so a reply with no
                    // comments leaves the stored institutes untouched even if it carries some.
                    if (careerCommentList.getComments().size() > 0) {
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().openDatabase().beginTransaction();
                        try {
                            for (CareerComment comment : careerCommentList.getComments()) {
                                // A comment that comes back with deleteStatus 1 is only removed.
                                // Any other comment is deleted first and then inserted, so a
                                // changed comment replaces its old row instead of adding a
                                // duplicate.
                                if (comment.getDeleteStatus() == 1) {
                                    DatabaseManager.getInstance().deleteCareerCommentsByCommentId(comment.getCommentId());
                                } else {
                                    DatabaseManager.getInstance().deleteCareerCommentsByCommentId(comment.getCommentId());
                                    DatabaseManager.getInstance().insertCareerComment(comment);
                                }
                            }
                            // Institutes are replaced as a whole set, but only when the reply has
                            // at least one. An empty list keeps the old ones.
                            if (careerCommentList.getInstitutes().size() > 0) {
                                DatabaseManager.getInstance().deleteAllCareerInstitute();
                                for (CareerInstitute institute : careerCommentList.getInstitutes()) {
                                    DatabaseManager.getInstance().insertCareerInstitute(institute);
                                }
                            } else {
                                Log.d(TAG, "onResponse: No career institutes available");
                            }
                            // Marking the transaction successful only after every comment and
                            // institute has been written means that an exception thrown midway
                            // ends it unmarked. SQLite then rolls the whole batch back.
                            DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
                        } finally {
                            DatabaseManager.getInstance().openDatabase().endTransaction();
                        }
                        DatabaseManager.getInstance().closeDatabase();
                    } else {
                        Log.d(TAG, "onResponse: syncCareerQueryResponse : No comment found");
                    }
                    // The next due time is stored two hours ahead, for example a reply at 09:15
                    // stores 11:15. This happens after any successful reply, even one with no
                    // comments, but never after a failure.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.HOUR, 2);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("career_query_response_sync_date", dateFormat.format(calendar.getTime()));
                    editor.apply();
                } else {
                    Log.d(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<CareerCommentList> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Copies the server's profile into the "user" preferences, the same file initUser and
     * checkAndSync read user_id from. source is cleared and the pin-related keys are removed.
     */
    public final void updatePrefs(RegisterRepo repo) {
        Log.d(TAG, "updatePrefs: ");
        SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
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
        editor.putString("source", "");
        editor.remove("pin");
        editor.remove("already_register");
        editor.remove("login_pin");
        // putInt takes a primitive int, so a null percentage is stored as 0 rather than unboxed.
        if (repo.getPercentage() != null) {
            editor.putInt("profile_percentage", repo.getPercentage());
        } else {
            editor.putInt("profile_percentage", 0);
        }
        // Both a null image path and the literal text "null" are stored as an empty path.
        if (repo.getImagePath() != null && !repo.getImagePath().equals("null"))
            editor.putString("user_image_path", repo.getImagePath());
        else
            editor.putString("user_image_path", "");
        editor.apply();
    }

    public final void syncAppConfiguration(final Context context) {
        Log.d(TAG, "syncAppConfiguration: ");
        RestApi api = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        // Sends the user id, gcm id and stored country along with the fixed arguments given here.
        // The reply drives StoreExamData.
        api.checkVersion(userId, 66L, "YOUR_APP_LOGIN_KEY",
                gcmId, prefs.getString("user_country_name", "")).enqueue(new Callback<CheckVersion>() {
            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                Log.d(TAG, "onResponse: syncAppConfiguration");
                if (response.isSuccessful()) {
                    Log.e(TAG, "onResponse: " + response.body().toString());
                    // Database writes for the reply run on AsyncTask's background thread; the
                    // button is only updated later, in onPostExecute.
                    new StoreExamData().execute(response.body());
                } else {
                    Log.w(TAG, "onResponse: unsuccessful for check version :" + response.code() + " " + response.message());
                    // On an HTTP error the career query sync is not attempted, unlike on a
                    // transport failure below.
                    configSyncButton.setProgress(-1);
                    isConfigSynced = false;
                }
            }

            @Override
            public void onFailure(Call<CheckVersion> call, Throwable t) {
                Log.e(TAG, "onFailure: syncAppConfiguration :" + t.getMessage());
                configSyncButton.setProgress(-1);
                isConfigSynced = false;
                // askCareerQuery still holds the value from an earlier StoreExamData run in this
                // activity instance, or false if none has run. So comments can still sync after a
                // failed configuration request.
                if (askCareerQuery)
                    syncCareerQueryResponse();
                else
                    Log.d(TAG, "initData: ask career query disabled");
            }
        });
    }

    /**
     * doInBackground rewrites the exams, home elements and menu tables and the account preferences
     * off the main thread. onPostExecute then runs on the main thread to update the button and
     * chain the comment sync.
     */
    private class StoreExamData extends AsyncTask<CheckVersion, Void, Void> {
        @Override
        public Void doInBackground(CheckVersion... params) {
            List<Exam> exams = params[0].getExams();
            DatabaseManager.getInstance().openDatabase();
            // One transaction covers all three tables. Each table is cleared and then refilled, so
            // an empty list leaves its table empty, and a failure midway rolls back all three.
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            try {
                DatabaseManager.getInstance().deleteAllExams();
                if (exams.size() > 0) {
                    for (Exam exam : exams) {
                        DatabaseManager.getInstance().insertExam(exam);
                    }
                }
                List<HomeElement> homeElements = params[0].getHomeElements();
                DatabaseManager.getInstance().deleteAllHomeElementData();
                if (homeElements.size() > 0) {
                    for (HomeElement homeElement : homeElements) {
                        DatabaseManager.getInstance().insertHomeElementData(homeElement);
                    }
                }
                List<MenuElement> menuElements = params[0].getMenuElements();
                DatabaseManager.getInstance().deleteAllMenuData();
                if (menuElements.size() > 0) {
                    for (MenuElement menuElement : menuElements) {
                        DatabaseManager.getInstance().insertMenuData(menuElement);
                    }
                }
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }
            // Read after the transaction has ended, from the home elements just written. The
            // status of element "233" decides whether career comments are synced.
            askCareerQuery = DatabaseManager.getInstance().getHomeElementStatus("233");
            DatabaseManager.getInstance().closeDatabase();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("account_status", params[0].getAccountStatus());
            editor.putString("user_inst_name", params[0].getInstName());
            editor.putString("allow_access", params[0].getAllowAccess());
            editor.putInt("app_version", 66);
            editor.putBoolean("is_admin", params[0].isAdmin());
            editor.putBoolean("app_update", params[0].isAppUpdate());
            // force_update is stored as false when the reply's value is 1, and as true for any
            // other value.
            if (params[0].getForceUpdate() == 1) {
                editor.putBoolean("force_update", false);
            } else {
                editor.putBoolean("force_update", true);
            }
            editor.putString("app_expiry_date", params[0].getAppExpiryDate());
            editor.putString("app_expiry_title", params[0].getAppExpiryTitle());
            editor.putString("app_expiry_description", params[0].getAppExpiryDescription());
            Log.d(TAG, "doInBackground: Account status : " + params[0].getAccountStatus());
            Calendar calendar = Calendar.getInstance();
            // exam_config_date is set one day ahead: a sync at 10:00 stores 10:00 of the next day,
            // in the yyyy-MM-dd HH:mm:ss form.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            editor.putString("exam_config_date", dateFormat.format(calendar.getTime()));
            // commit writes synchronously on this background thread, so every value is saved
            // before onPostExecute marks the sync complete.
            editor.commit();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Progress 100 unblocks back and reset. Making the button unclickable stops the click
            // listener from starting another sync.
            configSyncButton.setProgress(100);
            configSyncButton.setClickable(false);
            isConfigSynced = true;
            // askCareerQuery was assigned in doInBackground, so its freshly computed value is seen
            // here.
            if (askCareerQuery)
                syncCareerQueryResponse();
            else
                Log.d(TAG, "onPostExecute: ask career query disabled");
        }
    }
}
