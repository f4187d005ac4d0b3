/*
 * Runs a two-step data sync on start: first the test list, then app reading content, each fetched
 * with Retrofit and written to the local database through DatabaseManager. Two
 * CircularProgressButton widgets carry each step's state in their progress value: 50 while
 * running, 100 when done and -1 on failure. isSyncComplete reads only those values to decide
 * whether back or Continue may close the screen. Once the test request is sent, its callback
 * starts the app reading sync in every outcome. Sync cursors and next-sync dates live in the
 * "user" SharedPreferences, and the two completion flags let a tap retry only a step that has not
 * finished.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.AppReadingRepo;
import com.nortazo.model.RestApi;
import com.nortazo.model.TestRepo;
import com.dd.CircularProgressButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TargetSyncActivity extends Activity {

    private static final String TAG = TargetSyncActivity.class.getSimpleName();
    private static final String api_key = "YOUR_API_KEY";
    /**
     * Formats the next-sync timestamps saved to preferences. SimpleDateFormat is not thread-safe,
     * and here it is used only from Retrofit callbacks and onPostExecute, both of which run on the
     * main thread.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private Button continueButton;
    private SharedPreferences preferences;
    private CircularProgressButton appReadingSyncButton, testSyncButton;

    //Boolean
    private boolean testSyncComplete = false, appReadingSyncComplete = false;
    private String userId;

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        // Closing is allowed only once both steps have reached 100 or -1. While either is still at
        // 50, the screen stays open and the toast is shown.
        if (isSyncComplete()) {
            finish();
            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
        } else {
            Toast.makeText(this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_target_sync);
        Log.d(TAG, "onCreate: ");
        initViews();
        // Without a network, no click listeners are attached and no sync is started, so both
        // buttons stay at the 50 set by initViews.
        if (Utils.isNetworkAvailable(this)) {
            loadUserPreferences();
            setClickListeners();
        } else {
            Utils.showAlertDialog(this, "Network", "No Network Connection", true);
        }
    }

    /**
     * Both buttons start in indeterminate mode at 50, the in-progress value. The app reading
     * button shows as running from the start, even though its request only begins after the test
     * response arrives.
     */
    private void initViews() {
        continueButton = findViewById(R.id.btnContinue);
        appReadingSyncButton = findViewById(R.id.cpbAppReadingSync);
        testSyncButton = findViewById(R.id.cpbTestSync);
        testSyncButton.setIndeterminateProgressMode(true);
        appReadingSyncButton.setIndeterminateProgressMode(true);
        testSyncButton.setProgress(50);
        appReadingSyncButton.setProgress(50);
    }

    private boolean isSyncComplete() {
        Log.d(TAG, "isSyncComplete: ");
        // Example: app reading at 100 and test at -1 gives true, since a failed step also counts
        // as finished. Either button at 50 or 0 gives false.
        boolean fn = ((appReadingSyncButton.getProgress() == 100 || appReadingSyncButton.getProgress() == -1) && (testSyncButton.getProgress() == 100 || testSyncButton.getProgress() == -1));
        if (fn) {
            Log.d(TAG, "isSyncComplete: true");
        } else {
            Log.d(TAG, "isSyncComplete: false");
        }
        return fn;
    }

    private void setClickListeners() {
        continueButton.setOnClickListener(clickListener);
        appReadingSyncButton.setOnClickListener(clickListener);
        testSyncButton.setOnClickListener(clickListener);
    }

    /**
     * Continue goes through onBackPressed, so it gets the same completion check as the back key.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnContinue:
                    onBackPressed();
                    break;

                case R.id.cpbAppReadingSync:
                    // A tap restarts a step only while its flag is false, that is, before it
                    // finishes or after it failed. Progress is set to 0 first so the button leaves
                    // the -1 state before showing 50 again.
                    if (!appReadingSyncComplete) {
                        appReadingSyncButton.setProgress(0);
                        appReadingSyncButton.setProgress(50);
                        syncAppReading(TargetSyncActivity.this);
                    }
                    break;

                case R.id.cpbTestSync:
                    if (!testSyncComplete) {
                        testSyncButton.setProgress(0);
                        testSyncButton.setProgress(50);
                        syncTestList(TargetSyncActivity.this);
                    }
                    break;
            }
        }
    };

    /**
     * userId is loaded here, before the first sync call, because both requests send it. A missing
     * id is sent as the empty string.
     */
    private void loadUserPreferences() {
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        syncTestList(this);
    }

    private void syncAppReading(final Context context) {
        Log.d(TAG, "syncAppReading: ");
        // The reading cursor is kept as a String with default "0", while the test cursor is a
        // long. Each cursor is sent together with the local row count of its table.
        final String maxReadingSyncId = preferences.getString("max_reading_sync_id", "0");
        final String userLang = preferences.getString("language", "english");
        String userCountry = preferences.getString("user_country_name", "");
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        // The row count is read in its own open/close pair on the calling thread, before the
        // request is built.
        DatabaseManager.getInstance().openDatabase();
        long recordCount = DatabaseManager.getInstance().getAppReadingCount();
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "syncAppReading: " + userId + " 1582  " + recordCount + " " + maxReadingSyncId + " " + userCountry);
        Call<AppReadingRepo> call = restApi.getAppReading(userId, api_key, recordCount, maxReadingSyncId, userLang, userCountry);
        call.enqueue(new Callback<AppReadingRepo>() {
            @Override
            public void onResponse(Call<AppReadingRepo> call, Response<AppReadingRepo> response) {
                if (response.isSuccessful()) {
                    AppReadingRepo repo = response.body();
                    SharedPreferences.Editor editor = preferences.edit();
                    List<AppReading> list = repo.getReadingList();
                    Log.d(TAG, "onResponse: " + list.size());
                    // A non-empty list goes to StoreAppReadingData, which saves the cursor and a
                    // next-sync date one hour ahead only after the rows are written. An empty list
                    // saves the cursor at once, with a date two hours ahead. Example: a reply at
                    // 10:00 with no readings stores 12:00 of that day.
                    if (list.size() > 0) {
                        new StoreAppReadingData(repo.getMaxReadingSyncId()).execute(list);
                    } else {
                        Log.d(TAG, "onResponse: No app reading data found");
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.HOUR, 2);
                        editor.putString("app_reading_sync_date", dateFormat.format(c.getTime()));
                        appReadingSyncButton.setProgress(100);
                        // With nothing to store the new max sync id is saved at once; otherwise
                        // StoreAppReadingData saves it once the readings are stored.
                        editor.putString("max_reading_sync_id", repo.getMaxReadingSyncId());
                        appReadingSyncComplete = true;
                    }
                    editor.apply();

                } else {
                    Log.w(TAG, "onResponse: unsuccessful for sync app reading " + response.code() + " " + response.message());
                    // Setting -1 lets isSyncComplete count this step as finished, while the false
                    // flag keeps the button tappable for a retry.
                    appReadingSyncButton.setProgress(-1);
                    appReadingSyncComplete = false;
                }
            }

            @Override
            public void onFailure(Call<AppReadingRepo> call, Throwable t) {
                Log.w(TAG, "onFailure: syncAppReading :" + t.getMessage());
                t.printStackTrace();
                appReadingSyncButton.setProgress(-1);
                appReadingSyncComplete = false;
            }
        });
    }

    /**
     * Writes the fetched readings on a background thread, and records the cursor it was built with
     * only after all the database work is done.
     */
    private class StoreAppReadingData extends AsyncTask<List<AppReading>, Void, Void> {

        private final String maxReadingSyncId;

        StoreAppReadingData(String maxReadingSyncId) {
            this.maxReadingSyncId = maxReadingSyncId;
        }

        @Override
        protected Void doInBackground(List<AppReading>... lists) {
            Log.d(TAG, "StoreAppReadingData ==> doInBackground: ");
            DatabaseManager.getInstance().openDatabase();

            // The object returned by openDatabase() controls the transaction, so every change made
            // in the loop below is committed together.
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            try {
                // These three categories are cleared outright, so whatever the response holds for
                // them replaces the local set instead of being merged by hash.
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options");
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options_hin");
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_opportunities");
                for (AppReading appReading : lists[0]) {
                    // An active entry deletes the old row before inserting, so a repeated hash
                    // replaces it rather than duplicating it; exam entries are matched by hash
                    // plus subcategory. An inactive entry is only deleted, and any other status is
                    // ignored.
                    if (appReading.getStatus().equals("active")) {
                        if (appReading.getCategory().equals("exam")) {
                            DatabaseManager.getInstance().deleteExamAppReadingData(appReading.getPostHash(), appReading.getSubcategory());
                            DatabaseManager.getInstance().insertAppReadingData(appReading);
                        } else {
                            DatabaseManager.getInstance().deleteAppReadingDataByHash(appReading.getPostHash());
                            DatabaseManager.getInstance().insertAppReadingData(appReading);
                        }
                    } else if (appReading.getStatus().equals("inactive")) {
                        DatabaseManager.getInstance().deleteAppReadingDataByHash(appReading.getPostHash());
                    }
                }

                // Reached only if every step above succeeded. If one throws, endTransaction in
                // finally runs without this mark and the exception leaves doInBackground.
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }

            DatabaseManager.getInstance().closeDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.HOUR, 1);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("app_reading_sync_date", dateFormat.format(c.getTime()));
            // The cursor is saved only here, after storage, so if storing throws this never runs
            // and the next sync sends the old cursor.
            editor.putString("max_reading_sync_id", maxReadingSyncId);
            editor.apply();
            appReadingSyncButton.setProgress(100);
            appReadingSyncComplete = true;
        }
    }

    private void syncTestList(final Context context) {
        Log.d(TAG, "syncTestList: ");
        // The test cursor defaults to 0 and is sent with the current local test count. This
        // request goes to BASEURL_HOME, while the reading sync uses BASEURL.
        long maxTestSyncId = preferences.getLong("max_test_sync_id", 0);
        String userCountry = preferences.getString("user_country_name", "");
        DatabaseManager.getInstance().openDatabase();
        long recordCount = DatabaseManager.getInstance().getTestCount();
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "syncTestList: " + userId + " " + maxTestSyncId + " " + recordCount + " " + userCountry);
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        Call<TestRepo> call = restApi.syncTestList(userId, api_key, maxTestSyncId, recordCount, userCountry);

        call.enqueue(new Callback<TestRepo>() {
            @Override
            public void onResponse(Call<TestRepo> call, Response<TestRepo> response) {
                Log.d(TAG, "onResponse: SyncTest");
                if (response.isSuccessful()) {
                    // A flag other than 1 means there is no test data and completes the step. With
                    // flag 1, a null or empty list does the same, and a filled list goes to
                    // StoreTest. In each case syncAppReading starts at once, without waiting for
                    // StoreTest.
                    if (response.body().getFlag() == 1) {
                        List<TestRepo.TestData> list = response.body().getTestData();
                        if (list != null && list.size() > 0) {
                            new StoreTest().execute(list);
                        } else {
                            Log.d(TAG, "onResponse: No record found");
                            testSyncButton.setProgress(100);
                            testSyncComplete = true;
                        }
                        syncAppReading(TargetSyncActivity.this);
                    } else {
                        Log.d(TAG, "onResponse: No test data found");
                        testSyncButton.setProgress(100);
                        testSyncComplete = true;
                        syncAppReading(TargetSyncActivity.this);
                    }

                    // On any successful response, the next test sync date is set one day ahead and
                    // the new cursor is saved immediately, before StoreTest finishes writing.
                    // Example: a reply at 09:30 stores 09:30 of the next day.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("test_sync_date", dateFormat.format(c.getTime()));
                    editor.putLong("max_test_sync_id", response.body().getMaxTestSyncId());
                    editor.apply();
                } else {
                    // A failed test request marks both steps -1 and still starts the app reading
                    // sync. That sync's callback later moves its button to 100, or back to -1.
                    Log.w(TAG, "onResponse: unsuccessful for sync test " + response.code() + " " + response.message());
                    testSyncButton.setProgress(-1);
                    testSyncComplete = false;

                    appReadingSyncButton.setProgress(-1);
                    appReadingSyncComplete = false;
                    syncAppReading(TargetSyncActivity.this);
                }

            }

            @Override
            public void onFailure(Call<TestRepo> call, Throwable t) {
                Log.w(TAG, "onFailure: syncTestList : " + t.getMessage());
                testSyncButton.setProgress(-1);
                testSyncComplete = false;

                appReadingSyncButton.setProgress(-1);
                appReadingSyncComplete = false;
                t.printStackTrace();
                syncAppReading(TargetSyncActivity.this);
            }
        });
    }

    /**
     * Writes the test rows in one transaction, and its onPostExecute marks the test step done.
     */
    private class StoreTest extends AsyncTask<List<TestRepo.TestData>, Void, Void> {

        @Override
        protected Void doInBackground(List<TestRepo.TestData>... lists) {
            Log.d(TAG, "StoreTest ==> doInBackground: ");
            DatabaseManager.getInstance().openDatabase();
            // The count is read once, before the loop. If the table started empty, no delete is
            // attempted and each active test is simply inserted.
            long countTests = DatabaseManager.getInstance().getTestCount();
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            try {

                for (TestRepo.TestData testData : lists[0]) {
                    // Status 1 means keep: any old row with that hash is removed, then the new one
                    // is inserted. Any other status only removes the old row.
                    if (testData.getTestStatus() == 1) {
                        if (countTests > 0) {
                            DatabaseManager.getInstance().deleteTestDataByTestHash(testData.getTestHash());
                        }
                        DatabaseManager.getInstance().insertTestData(testData);
                    } else {
                        if (countTests > 0) {
                            DatabaseManager.getInstance().deleteTestDataByTestHash(testData.getTestHash());
                        }
                    }
                }
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();

            } finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }

            DatabaseManager.getInstance().closeDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The test date is written again one day ahead, this time counted from when storing
            // finished rather than from when the response arrived.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 1);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("test_sync_date", dateFormat.format(c.getTime()));
            editor.apply();
            testSyncButton.setProgress(100);
            testSyncComplete = true;
        }
    }
}
