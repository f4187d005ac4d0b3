/*
 * Robolectric tests feed OneSignal payloads to `MyNotificationExtenderService.processJsonPayload`
 * and to `OneSignal.handleNotificationOpen`, then check the boolean returned, what reaches the
 * local database and which activity a tap starts. Before each test, user 2 is logged in and
 * community 101 is stored as active, so post pushes are judged against that community. Payloads
 * are built by `push` around data from `post`, `reading` or `test`, and database checks open and
 * close `DatabaseManager` around each query. Several tests change preferences step by step, so
 * each assertion depends on the state the earlier lines left behind.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.PostViewActivity;
import com.nortazo.model.Community;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Pushes as OneSignal hands them over: whether each is shown and what it stores, and what a tap opens. */
public class PushJobTest extends AppTest {

    private MyNotificationExtenderService extender;

    @Before
    public void loggedInUserWithOneActiveCommunity() {
        // Only community 101 is inserted and marked active; pushes for any other community id meet
        // no active community.
        prefs().edit().putString("user_id", "2").apply();
        Community community = new Community();
        community.setCommunityId("101");
        // Each `DatabaseManager` use is bracketed by open and close, a pairing every helper in
        // this class keeps.
        DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().insertCommunity(community);
        DatabaseManager.getInstance().updateCommunityStatus("101", true);
        DatabaseManager.getInstance().closeDatabase();
        extender = Robolectric.buildService(MyNotificationExtenderService.class).create().get();
    }

    /** OneSignal's wire format of a push carrying the sender's additional data. */
    private static JSONObject push(JSONObject data) throws JSONException {
        // The additional data sits under `custom.a` with a fixed notification id `n-1`, so every
        // push built here carries the same id.
        return new JSONObject().put("title", "Bright Path").put("alert", "New")
                .put("custom", new JSONObject().put("i", "n-1").put("a", data));
    }

    private static JSONObject post(String postId, String communityId) throws JSONException {
        // Every post push targets the `edu_post` screen with the given post and community ids.
        JSONObject data = new JSONObject().put("screen", "edu_post").put("post_id", postId).put("community_id", communityId);
        // The 21 other fields are all present and filled with "x", except `post_type`, which is
        // "post", and `tag`, which is "General Discussion".
        for (String key : new String[]{"title", "desc", "user_id", "fname", "lname", "org", "job_title", "city", "user_image",
                "post_image", "post_type", "post_date", "video_url", "tag", "status", "reward", "correct_response",
                "attempt_msg", "app_id", "reserve1", "grp_hash_tag"}) {
            data.put(key, key.equals("post_type") ? "post" : key.equals("tag") ? "General Discussion" : "x");
        }
        return data;
    }

    private static boolean stored(String postId) {
        DatabaseManager.getInstance().openDatabase();
        boolean stored = DatabaseManager.getInstance().isPostAvailable(postId);
        DatabaseManager.getInstance().closeDatabase();
        return stored;
    }

    @Test
    public void postPushIsStoredAndShownAndItsTapOpensThePost() throws Exception {
        // A post for active community 101 returns false and is written to the database.
        assertFalse(extender.processJsonPayload(push(post("950", "101"))));
        assertTrue(stored("950"));

        // A tap on the same payload starts PostViewActivity, with the ids copied into extras plus
        // a target of "post" and a source of "gcm".
        OneSignal.handleNotificationOpen(new JSONArray().put(push(post("950", "101"))));
        Intent open = nextStarted();
        assertEquals(PostViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("950", open.getStringExtra("post_id"));
        assertEquals("101", open.getStringExtra("community_id"));
        assertEquals("post", open.getStringExtra("target"));
        assertEquals("gcm", open.getStringExtra("src"));
    }

    @Test
    public void pushDecisionsFollowCommunityPostScreenAndAccountState() throws Exception {
        // Community 102 was never made active, so this post returns true and is not stored.
        assertTrue(extender.processJsonPayload(push(post("951", "102"))));
        assertFalse(stored("951"));
        JSONObject comment = new JSONObject().put("screen", "edu_comment").put("post_id", "950").put("community_id", "101");
        assertTrue(extender.processJsonPayload(push(comment)));
        extender.processJsonPayload(push(post("950", "101")));
        assertFalse(extender.processJsonPayload(push(comment)));
        // An unknown screen value and a payload with no screen at all both return true.
        assertTrue(extender.processJsonPayload(push(new JSONObject().put("screen", "unknown"))));
        assertTrue(extender.processJsonPayload(push(new JSONObject().put("title", "no screen"))));

        JSONObject home = new JSONObject().put("screen", "home").put("title", "Results out").put("message", "See the list");
        assertFalse(extender.processJsonPayload(push(home)));
        // A mute date far in the future flips the comment push to true, while the home push stays
        // false.
        prefs().edit().putString("mute_date", "2999-01-01 00:00:00").apply();
        assertTrue(extender.processJsonPayload(push(comment)));
        assertFalse(extender.processJsonPayload(push(home)));
        // An `account_status` of "2" makes the home push return true.
        prefs().edit().putString("account_status", "2").apply();
        assertTrue(extender.processJsonPayload(push(home)));
        // The status goes back to "1" so that only the past expiry date causes the true result.
        prefs().edit().putString("account_status", "1").putString("app_expiry_date", "2000-01-01 00:00:00").apply();
        assertTrue(extender.processJsonPayload(push(home)));
        // Clearing the expiry date isolates the empty user id as the cause of the final true
        // result.
        prefs().edit().putString("app_expiry_date", "").putString("user_id", "").apply();
        assertTrue(extender.processJsonPayload(push(home)));
    }

    private static void enable(int homeElementId, int examId) {
        DatabaseManager.getInstance().openDatabase();
        HomeElement element = new HomeElement();
        element.setHomeElementId(homeElementId);
        element.setStatus(1);
        DatabaseManager.getInstance().insertHomeElementData(element);
        // An exam row is written only for a positive exam id; passing 0 enables the home element
        // alone.
        if (examId > 0) {
            Exam exam = new Exam();
            exam.setExamId(examId);
            exam.setStatus(1);
            DatabaseManager.getInstance().insertExam(exam);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    private static JSONObject reading(String screen, String hash, String category, String subcategory) throws JSONException {
        return new JSONObject().put("screen", screen).put("hash", hash).put("title", "Reading " + hash).put("category", category)
                .put("subcategory", subcategory).put("type", "article").put("add_date", "2024-05-01 10:00:00")
                .put("content", "<p>Text</p>").put("url", "");
    }

    private static JSONObject test(String hash, String examId) throws JSONException {
        // Built test pushes target the `exam` screen with type `test`; the negative mark is
        // deliberately an empty string.
        return new JSONObject().put("screen", "exam").put("type", "test").put("exam_id", examId).put("test_hash", hash)
                .put("test_name", "Mock " + hash).put("test_desc", "Timed").put("test_status", "1").put("add_date", "2024-05-01 10:00:00")
                .put("total_ques", "20").put("total_time", "30").put("positive_mark", "1").put("negative_mark", "").put("test_tag", "GRE");
    }

    private static long readings(String hash) {
        DatabaseManager.getInstance().openDatabase();
        long count = DatabaseManager.getInstance().getContentCountByHash(hash);
        DatabaseManager.getInstance().closeDatabase();
        return count;
    }

    private static boolean testStored(String hash) {
        DatabaseManager.getInstance().openDatabase();
        boolean stored = DatabaseManager.getInstance().isTestAvailable(hash);
        DatabaseManager.getInstance().closeDatabase();
        return stored;
    }

    @Test
    public void readingTestAndCareerPushesAreStoredOnlyForEnabledModules() throws Exception {
        // Home element 225 and exam 9 are the only modules enabled before the first reading and
        // test pushes.
        enable(225, 9);
        assertFalse(extender.processJsonPayload(push(reading("app_reading", "r-1", "exam", "9"))));
        // Sending the same reading hash twice still returns false, but the count below shows only
        // one row was kept.
        assertFalse(extender.processJsonPayload(push(reading("app_reading", "r-1", "exam", "9"))));
        assertEquals(1, readings("r-1"));
        // Readings for exam 8 and for the CA_ENG and FE_USA categories all return true and store
        // nothing, since no module was enabled for them.
        assertTrue(extender.processJsonPayload(push(reading("app_reading", "r-2", "exam", "8"))));
        assertTrue(extender.processJsonPayload(push(reading("app_reading", "r-3", "CA_ENG", ""))));
        assertTrue(extender.processJsonPayload(push(reading("app_reading", "r-4", "FE_USA", ""))));
        assertEquals(0, readings("r-2") + readings("r-3") + readings("r-4"));

        // A test for enabled exam 9 is stored, while one for exam 8 returns true and is not.
        assertFalse(extender.processJsonPayload(push(test("t-1", "9"))));
        assertTrue(testStored("t-1"));
        assertTrue(extender.processJsonPayload(push(test("t-2", "8"))));
        assertFalse(testStored("t-2"));

        // The career-options reading is refused until home element 227 is enabled; after that the
        // same hash is stored exactly once.
        assertTrue(extender.processJsonPayload(push(reading("career_options", "co-1", "career_options", "Engineering"))));
        enable(227, 0);
        assertFalse(extender.processJsonPayload(push(reading("career_options", "co-1", "career_options", "Engineering"))));
        assertEquals(1, readings("co-1"));

        // A `career_exchange` push returns false and starts work that later writes a sync date, so
        // the test waits for that preference.
        assertFalse(extender.processJsonPayload(push(new JSONObject().put("screen", "career_exchange"))));
        await(() -> prefs().contains("career_query_response_sync_date"));
    }

    @Test
    public void tapsOpenTheScreenEachPayloadNames() throws Exception {
        OneSignal.handleNotificationOpen(new JSONArray().put(push(new JSONObject().put("screen", "home")
                .put("title", "Results out").put("message", "See the list"))));
        // A home tap starts HomeActivity and passes the push title through unchanged.
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Results out", home.getStringExtra("title"));

        OneSignal.handleNotificationOpen(new JSONArray().put(push(new JSONObject().put("screen", "content_scr")
                .put("url", "http://127.0.0.1/pages/a").put("title", "Budget"))));
        Intent article = nextStarted();
        assertEquals(WebArticle.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pages/a", article.getStringExtra("url"));

        // An exam tap passes `exam_id` through and moves `test_tag` into the `tag` extra of
        // ExamContainer.
        OneSignal.handleNotificationOpen(new JSONArray().put(push(new JSONObject().put("screen", "exam")
                .put("exam_id", "9").put("type", "test").put("test_tag", "GRE"))));
        Intent exam = nextStarted();
        assertEquals(ExamContainer.class.getName(), exam.getComponent().getClassName());
        assertEquals("9", exam.getStringExtra("exam_id"));
        assertEquals("GRE", exam.getStringExtra("tag"));

        // A payload of stacked notifications with no screen opens HomeActivity.
        OneSignal.handleNotificationOpen(new JSONArray().put(push(new JSONObject().put("stacked_notifications",
                new JSONArray().put(new JSONObject().put("title", "grouped"))))));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
