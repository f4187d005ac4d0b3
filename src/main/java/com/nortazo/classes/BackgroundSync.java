/*
 * Each public sync method reads the user id and sync cursors from the "user" preferences and
 * briefly reads local counts from the database. It then enqueues a Retrofit call, and the response
 * callback hands the payload to an AsyncTask. That task's doInBackground writes the payload in one
 * transaction. Preferences are written only after a successful HTTP response, either in the
 * callback or in onPostExecute. DatabaseManager is opened and closed around every read and write,
 * and storePosts can also be called directly.
 */
package com.nortazo.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.AppReadingRepo;
import com.nortazo.model.CareerComment;
import com.nortazo.model.CareerCommentList;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.Post;
import com.nortazo.model.PostRepo;
import com.nortazo.model.RestApi;
import com.nortazo.model.TestRepo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Syncs that run without a screen: the same requests and database stores as the sync screens
 * (TargetSyncActivity, SyncActivity), sent with enqueue and stored off the main thread. Each one
 * writes its next sync date to the "user" preferences when it succeeds.
 */
public class BackgroundSync {

    private static final String TAG = BackgroundSync.class.getSimpleName();
    private static final String api_key = "YOUR_API_KEY";
    /**
     * App id sent with the post and career query requests.
     */
    private static final long APP_ID = 1582L;
    /**
     * Largest number of posts asked for in one post sync.
     */
    private static final int POST_LIMIT = 50;

    private static SharedPreferences getPrefs(Context context) {
        // Uses the application context, so any Context can be passed in.
        return context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Stores the current time plus amount units of the given Calendar field as "yyyy-MM-dd
     * HH:mm:ss" in an English locale. At 10:15:00, with Calendar.HOUR and 2, the stored time part
     * is 12:15:00.
     */
    private static void putSyncDate(SharedPreferences prefs, String key, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        prefs.edit().putString(key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(calendar.getTime())).apply();
    }

    /**
     * Sends the local reading count and the stored max sync id. A non-empty list leaves the date
     * and id for the store task, which sets the date one hour ahead. An empty list sets them here,
     * with the date two hours ahead.
     */
    public static void syncAppReadings(Context context) {
        Log.d(TAG, "syncAppReadings: ");
        final SharedPreferences prefs = getPrefs(context);
        String userId = prefs.getString("user_id", "");
        String maxReadingSyncId = prefs.getString("max_reading_sync_id", "0");
        String userLang = prefs.getString("language", "english");
        String userCountry = prefs.getString("user_country_name", "");
        // The count is read, with the database opened and closed around it, before the request is
        // sent.
        DatabaseManager.getInstance().openDatabase();
        long recordCount = DatabaseManager.getInstance().getAppReadingCount();
        DatabaseManager.getInstance().closeDatabase();
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        restApi.getAppReading(userId, api_key, recordCount, maxReadingSyncId, userLang, userCountry).enqueue(new Callback<AppReadingRepo>() {
            @Override
            public void onResponse(Call<AppReadingRepo> call, Response<AppReadingRepo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AppReadingRepo repo = response.body();
                    List<AppReading> list = repo.getReadingList();
                    if (list != null && list.size() > 0) {
                        StoreAppReadings task = new StoreAppReadings(prefs);
                        // Passed through a field because execute carries only the list.
                        task.maxReadingSyncId = repo.getMaxReadingSyncId();
                        task.execute(list);
                    } else {
                        Log.d(TAG, "syncAppReadings: No app reading data found");
                        putSyncDate(prefs, "app_reading_sync_date", Calendar.HOUR, 2);
                        if (repo.getMaxReadingSyncId() != null) {
                            prefs.edit().putString("max_reading_sync_id", repo.getMaxReadingSyncId()).apply();
                        }
                    }
                } else {
                    Log.w(TAG, "syncAppReadings: unsuccessful " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<AppReadingRepo> call, Throwable t) {
                Log.w(TAG, "syncAppReadings: onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Holds the cursor to write once storing finishes, so the stored id advances only after the
     * rows are written.
     */
    private static class StoreAppReadings extends AsyncTask<List<AppReading>, Void, Void> {
        private final SharedPreferences prefs;
        private String maxReadingSyncId;

        StoreAppReadings(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        protected Void doInBackground(List<AppReading>... lists) {
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            database.beginTransaction();
            try {
                // Three categories are wiped in full on every store, whatever the list holds; rows
                // in other categories are only replaced one by one.
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options");
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options_hin");
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_opportunities");
                for (AppReading appReading : lists[0]) {
                    // An active row replaces any stored copy first: exam rows are matched by hash
                    // and subcategory, and others by hash alone. Inactive rows are only deleted,
                    // and rows with any other status are skipped.
                    if ("active".equals(appReading.getStatus())) {
                        if ("exam".equals(appReading.getCategory())) {
                            DatabaseManager.getInstance().deleteExamAppReadingData(appReading.getPostHash(), appReading.getSubcategory());
                        } else {
                            DatabaseManager.getInstance().deleteAppReadingDataByHash(appReading.getPostHash());
                        }
                        DatabaseManager.getInstance().insertAppReadingData(appReading);
                    } else if ("inactive".equals(appReading.getStatus())) {
                        DatabaseManager.getInstance().deleteAppReadingDataByHash(appReading.getPostHash());
                    }
                }
                // Without this call endTransaction rolls back, so an exception inside the loop
                // leaves the tables as they were.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the write and sets the next reading sync one hour
            // ahead.
            putSyncDate(prefs, "app_reading_sync_date", Calendar.HOUR, 1);
            if (maxReadingSyncId != null) {
                prefs.edit().putString("max_reading_sync_id", maxReadingSyncId).apply();
            }
        }
    }

    /**
     * Sends the stored max test sync id and the local test count.
     */
    public static void syncTests(Context context) {
        Log.d(TAG, "syncTests: ");
        final SharedPreferences prefs = getPrefs(context);
        String userId = prefs.getString("user_id", "");
        long maxTestSyncId = prefs.getLong("max_test_sync_id", 0);
        String userCountry = prefs.getString("user_country_name", "");
        DatabaseManager.getInstance().openDatabase();
        long recordCount = DatabaseManager.getInstance().getTestCount();
        DatabaseManager.getInstance().closeDatabase();
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        restApi.syncTestList(userId, api_key, maxTestSyncId, recordCount, userCountry).enqueue(new Callback<TestRepo>() {
            @Override
            public void onResponse(Call<TestRepo> call, Response<TestRepo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    TestRepo repo = response.body();
                    // Only flag 1 means tests were sent back. Otherwise nothing is stored, but the
                    // date and max id below are still written on any successful response.
                    if (repo.getFlag() != null && repo.getFlag() == 1) {
                        List<TestRepo.TestData> list = repo.getTestData();
                        if (list != null && list.size() > 0) {
                            new StoreTests().execute(list);
                        } else {
                            Log.d(TAG, "syncTests: No record found");
                        }
                    } else {
                        Log.d(TAG, "syncTests: No test data found");
                    }
                    // Written straight away, before StoreTests has finished, and set one day
                    // ahead.
                    putSyncDate(prefs, "test_sync_date", Calendar.DAY_OF_MONTH, 1);
                    if (repo.getMaxTestSyncId() != null) {
                        prefs.edit().putLong("max_test_sync_id", repo.getMaxTestSyncId()).apply();
                    }
                } else {
                    Log.w(TAG, "syncTests: unsuccessful " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<TestRepo> call, Throwable t) {
                Log.w(TAG, "syncTests: onFailure " + t.getMessage());
            }
        });
    }

    private static class StoreTests extends AsyncTask<List<TestRepo.TestData>, Void, Void> {

        @Override
        protected Void doInBackground(List<TestRepo.TestData>... lists) {
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            // The count is taken once before the loop. When the table is empty, there is nothing
            // to delete, so the deletes are skipped.
            long countTests = DatabaseManager.getInstance().getTestCount();
            database.beginTransaction();
            try {
                for (TestRepo.TestData testData : lists[0]) {
                    if (countTests > 0) {
                        DatabaseManager.getInstance().deleteTestDataByTestHash(testData.getTestHash());
                    }
                    // Integer.valueOf(1).equals handles a null status without unboxing. Only
                    // status 1 is inserted, so a test with any other status ends up removed.
                    if (Integer.valueOf(1).equals(testData.getTestStatus())) {
                        DatabaseManager.getInstance().insertTestData(testData);
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
            return null;
        }
    }

    /**
     * Asks for up to POST_LIMIT posts for the checked communities, sending the local post count
     * and the stored max sync id.
     */
    public static void syncPosts(Context context) {
        Log.d(TAG, "syncPosts: ");
        final SharedPreferences prefs = getPrefs(context);
        String userId = prefs.getString("user_id", "");
        String maxPostSyncId = prefs.getString("max_user_post_sync_id", "0");
        DatabaseManager.getInstance().openDatabase();
        String communityIds = DatabaseManager.getInstance().getCheckedCommunityIds();
        long postCount = DatabaseManager.getInstance().getTotalPostCount();
        DatabaseManager.getInstance().closeDatabase();
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        restApi.syncPostList(userId, APP_ID, communityIds, POST_LIMIT, postCount, maxPostSyncId).enqueue(new Callback<PostRepo>() {
            @Override
            public void onResponse(Call<PostRepo> call, Response<PostRepo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PostRepo repo = response.body();
                    if (repo.getPosts() != null && repo.getPosts().size() > 0) {
                        new StorePosts().execute(repo.getPosts());
                    } else {
                        Log.d(TAG, "syncPosts: No post found");
                    }
                    // The max id advances on every successful response, even one with no posts,
                    // and before StorePosts runs.
                    if (repo.getUserMaxSyncId() != null) {
                        prefs.edit().putString("max_user_post_sync_id", repo.getUserMaxSyncId()).apply();
                    }
                } else {
                    Log.w(TAG, "syncPosts: unsuccessful " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<PostRepo> call, Throwable t) {
                Log.w(TAG, "syncPosts: onFailure " + t.getMessage());
            }
        });
    }

    private static class StorePosts extends AsyncTask<List<Post>, Void, Void> {

        @Override
        protected Void doInBackground(List<Post>... lists) {
            storePosts(lists[0]);
            return null;
        }
    }

    /** Replaces the stored copies of the given posts; the board's own sync stores through it too. */
    public static void storePosts(List<Post> posts) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // One transaction covers the whole list, so a failure rolls back every post in it.
        database.beginTransaction();
        try {
            for (Post post : posts) {
                // A post already stored under this id is deleted before the fresh copy is
                // inserted; a new post is only inserted.
                if (DatabaseManager.getInstance().isPostAvailable(String.valueOf(post.getPostId()))) {
                    DatabaseManager.getInstance().deletePostById(post.getPostId());
                }
                DatabaseManager.getInstance().insertPost(post);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void syncCareerQueries(Context context) {
        Log.d(TAG, "syncCareerQueries: ");
        final SharedPreferences prefs = getPrefs(context);
        String userId = prefs.getString("user_id", "");
        DatabaseManager.getInstance().openDatabase();
        // The largest stored comment id goes with the request.
        long maxCommentId = DatabaseManager.getInstance().getLastCommentId();
        DatabaseManager.getInstance().closeDatabase();
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class);
        restApi.listCareerComments(userId, APP_ID, 0, maxCommentId).enqueue(new Callback<CareerCommentList>() {
            @Override
            public void onResponse(Call<CareerCommentList> call, Response<CareerCommentList> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The whole body goes to the task, which writes the sync date even when it
                    // stored nothing.
                    new StoreCareerQueries(prefs).execute(response.body());
                } else {
                    Log.w(TAG, "syncCareerQueries: unsuccessful " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<CareerCommentList> call, Throwable t) {
                Log.w(TAG, "syncCareerQueries: onFailure " + t.getMessage());
            }
        });
    }

    private static class StoreCareerQueries extends AsyncTask<CareerCommentList, Void, Void> {
        private final SharedPreferences prefs;

        StoreCareerQueries(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        protected Void doInBackground(CareerCommentList... lists) {
            CareerCommentList careerCommentList = lists[0];
            // An empty comment list skips the database, so the institutes are not touched then
            // either.
            if (careerCommentList.getComments() != null && careerCommentList.getComments().size() > 0) {
                SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
                database.beginTransaction();
                try {
                    for (CareerComment comment : careerCommentList.getComments()) {
                        // Every received comment is deleted first and re-inserted unless its
                        // delete status is 1, so a comment with status 1 is removed locally while
                        // a null status is kept.
                        DatabaseManager.getInstance().deleteCareerCommentsByCommentId(comment.getCommentId());
                        if (comment.getDeleteStatus() == null || comment.getDeleteStatus() != 1) {
                            DatabaseManager.getInstance().insertCareerComment(comment);
                        }
                    }
                    // Institutes are replaced as a whole set, and only when the response lists at
                    // least one; an empty list keeps the stored ones.
                    if (careerCommentList.getInstitutes() != null && careerCommentList.getInstitutes().size() > 0) {
                        DatabaseManager.getInstance().deleteAllCareerInstitute();
                        for (CareerInstitute institute : careerCommentList.getInstitutes()) {
                            DatabaseManager.getInstance().insertCareerInstitute(institute);
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                DatabaseManager.getInstance().closeDatabase();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Sets the next career-query sync two hours ahead.
            putSyncDate(prefs, "career_query_response_sync_date", Calendar.HOUR, 2);
        }
    }
}
