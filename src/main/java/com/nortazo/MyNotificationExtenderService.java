/*
 * Decides, for each incoming OneSignal push, whether it is shown or suppressed, and stores content
 * carried by the push in the local database along the way. onNotificationProcessing first checks
 * values from the "user" SharedPreferences: app expiry, account status and a logged-in user id. It
 * then routes on the "screen" key of the payload's additional data, where returning true
 * suppresses the notification and returning false lets OneSignal display it. Most screens read
 * local state through the DatabaseManager singleton, wrapping each batch of calls in openDatabase
 * and closeDatabase. Before allowing display they may insert a Post, a TestData or, through
 * insertAppReadingData, an AppReading built from the same JSON.
 */
package com.nortazo;

import android.content.SharedPreferences;
import android.util.Log;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.Post;
import com.nortazo.model.TestRepo;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationExtenderService extends NotificationExtenderService {

    public static final String logTag = "MyNotificationExtenderService";
    /**
     * The return value is the display decision: true means nothing is shown, false means OneSignal
     * shows the push as usual. False is returned only for a recognised screen value whose checks
     * pass, either directly for home, notification, gallery and content_scr, or through the return
     * after the switch for cases that break.
     */
    @Override
    public boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        Log.d(logTag, "onNotificationProcessing: ");
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        // One format object serves both to build the default mute time and to parse the stored
        // one, so the two always share the same pattern. The fixed English locale keeps formatting
        // and parsing independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
        // With no stored mute time the default is the current moment, truncated to seconds. The
        // later after(new Date()) check then sees a time that is not in the future, so the push
        // counts as unmuted. A stored time one hour ahead parses to a future Date and suppresses
        // comment and post pushes for that hour.
        String mute_date = preferences.getString("mute_date",sdf.format(new Date()));
        String app_expiry_date = preferences.getString("app_expiry_date","");
        // The default "0" lets a missing status pass the account-status gate below.
        String account_status = preferences.getString("account_status","0");
        // restrict push notifications if the app has expired, the account status is 2 or 3, or no user is logged in
        if(Utils.isAppExpired(app_expiry_date)){
            return true;
        }else if(account_status.equals("2") || account_status.equals("3")){
            return true;
        }else if(preferences.getString("user_id","").isEmpty()){
            return true;
        }else {
            OSNotificationPayload payload = receivedResult.payload;
            // A push with no additional data cannot be routed and is suppressed in the final else
            // branch.
            if (payload.additionalData != null) {
                Log.d(logTag, "onNotificationProcessing: Additional data :  " + payload.additionalData.toString());
                //process custom json data
                try {
                    JSONObject jsonObject = payload.additionalData;

                    // A payload without "screen" is suppressed. The value is compared as text
                    // through toString, so any value not listed below falls to the default case.
                    if (jsonObject.has("screen")) {
                        switch (jsonObject.get("screen").toString()) {
                            case "edu_comment":
                                //no need to show comment notification if the post does not exist in the device
                                //////// check if the user has muted

                                try {
                                    // If the stored mute time cannot be parsed, the error is
                                    // logged and processing carries on as if the push were
                                    // unmuted.
                                    Date mute_time = sdf.parse(mute_date);
                                    if(mute_time.after(new Date())){
                                        Log.i(logTag, "onNotificationProcessing: Notification is muted by the user");
                                        return true;
                                    }
                                }
                                catch (ParseException e) {
                                    Log.e(logTag, "onNotificationProcessing: "+e.getMessage());
                                }

                                //////// check if post exists in the device
                                DatabaseManager.getInstance().openDatabase();
                                // getString throws JSONException when post_id is missing, and the
                                // outer handler then suppresses the push.
                                boolean isPostAvailable = DatabaseManager.getInstance().isPostAvailable(jsonObject.getString("post_id"));
                                DatabaseManager.getInstance().closeDatabase();
                                if (!isPostAvailable) {
                                    return true; // post doesn't exist, show no notification
                                }
                                // Breaking here leads to the return false after the switch, so a
                                // comment push for a locally stored post is shown.
                                break;
                            case "edu_post":
                                //the push is not shown if the user has muted notifications
                                //or if the community of the post is not active in the device

                                //////// check if the user has muted
                                try {
                                    // This is the same mute check as for comment pushes; only
                                    // these two screens honour the mute time.
                                    Date mute_time = sdf.parse(mute_date);
                                    if(mute_time.after(new Date())){
                                        Log.i(logTag, "onNotificationProcessing: Notification is muted by the user");
                                        return true;
                                    }
                                }
                                catch (ParseException e) {
                                    Log.e(logTag, "onNotificationProcessing: "+e.getMessage());
                                }

                                DatabaseManager.getInstance().openDatabase();
                                // Both lookups share one database session. isCommunityExist is
                                // filled by isPostAvailable for the post id, not by a community
                                // lookup.
                                boolean isCommunityChecked = DatabaseManager.getInstance().isCommunityChecked(jsonObject.getString("community_id"));
                                boolean isCommunityExist = DatabaseManager.getInstance().isPostAvailable(jsonObject.getString("post_id"));
                                DatabaseManager.getInstance().closeDatabase();
                                // Only a checked community lets the push through. If the post is
                                // not yet stored, it is first built from the payload and inserted,
                                // so the row exists before the notification is shown.
                                if (isCommunityChecked) {
                                    if (!isCommunityExist) {
                                        // Each payload field is read with getString or getInt, so
                                        // any missing key throws JSONException, skips the insert
                                        // and suppresses the push. The counters and flags are set
                                        // to zero here rather than taken from the payload.
                                        Post post = new Post();
                                        // org.json getInt also accepts a numeric string, so a
                                        // post_id sent as "42" is stored as 42.
                                        post.setPostId(jsonObject.getInt("post_id"));
                                        post.setCommunityId(jsonObject.getString("community_id"));
                                        post.setPostTitle(jsonObject.getString("title"));
                                        post.setPostDescription(jsonObject.getString("desc"));
                                        post.setUserId(jsonObject.getString("user_id"));
                                        post.setFirstName(jsonObject.getString("fname"));
                                        post.setLastName(jsonObject.getString("lname"));
                                        post.setUserOrgName(jsonObject.getString("org"));
                                        post.setJobTitle(jsonObject.getString("job_title"));
                                        post.setCityName(jsonObject.getString("city"));
                                        post.setUserImage(jsonObject.getString("user_image"));
                                        post.setPostImage(jsonObject.getString("post_image"));
                                        post.setPostType(jsonObject.getString("post_type"));
                                        post.setPostDate(jsonObject.getString("post_date"));
                                        post.setVideoUrl(jsonObject.getString("video_url"));
                                        post.setCommentCount((long) 0);
                                        post.setUpvoteCount((long) 0);
                                        post.setViewCount((long) 0);
                                        post.setSpamCount((long) 0);
                                        post.setUpvoteFlag((long) 0);
                                        post.setTag(jsonObject.getString("tag"));
                                        post.setStatus(jsonObject.getString("status"));
                                        post.setQuestionReward(jsonObject.getString("reward"));
                                        post.setCorrectResponse(jsonObject.getString("correct_response"));
                                        post.setIsQuesCorrect(0);
                                        post.setQuesAttemptFlag(0);
                                        post.setIsRead(0);
                                        post.setAttemptMessage(jsonObject.getString("attempt_msg"));
                                        post.setAppId(jsonObject.getString("app_id"));
                                        post.setReserve1(jsonObject.getString("reserve1"));
                                        post.setGroupHashTag(jsonObject.getString("grp_hash_tag"));

                                        DatabaseManager.getInstance().openDatabase();
                                        DatabaseManager.getInstance().insertPost(post);
                                        DatabaseManager.getInstance().closeDatabase();
                                    } else {
                                        Log.d(logTag, "onNotificationProcessing: Post already exist");
                                    }
                                } else {
                                    return true; // community is not active in the device
                                }
                                break;
                            case "app_reading":
                                DatabaseManager.getInstance().openDatabase();
                                // All lookups run in one session before any category branch. They
                                // cover three home-element flags by id, the exam status of the
                                // payload's subcategory, the stored content count for this hash,
                                // and the exam status of id "10001". As a result, subcategory and
                                // hash must be present even for categories that ignore those
                                // results, or the push is suppressed.
                                boolean isExamsEnabled = DatabaseManager.getInstance().getHomeElementStatus("225");
                                boolean isCaEnabled = DatabaseManager.getInstance().getHomeElementStatus("229");
                                boolean isFeEnabled = DatabaseManager.getInstance().getHomeElementStatus("231");
                                boolean isExamEnabled = DatabaseManager.getInstance().getExamStatus(jsonObject.getString("subcategory"));
                                long hash_count = DatabaseManager.getInstance().getContentCountByHash(jsonObject.getString("hash"));
                                boolean isInstituteExamEnabled = DatabaseManager.getInstance().getExamStatus("10001");
                                DatabaseManager.getInstance().closeDatabase();

                                // Each category has its own condition. "exam" needs element 225
                                // and the subcategory's exam status. A "CA_" prefix needs element
                                // 229 and exam "10001". An "FE_" prefix needs element 231, and any
                                // other category needs nothing. For example, "CA_x" with 229
                                // enabled but 10001 disabled is suppressed.
                                if (jsonObject.getString("category").equals("exam")){
                                    if(!isExamsEnabled || !isExamEnabled) return true; // exam not enabled
                                    // A nonzero count means content with this hash is already
                                    // stored, so it is not inserted again, yet the push is still
                                    // shown.
                                    if(hash_count == 0){
                                        insertAppReadingData(jsonObject);
                                    }
                                } else if(jsonObject.getString("category").startsWith("CA_")) {
                                    if(!isCaEnabled || !isInstituteExamEnabled) return true; // ca not enabled in home screen
                                    if(hash_count == 0){
                                        insertAppReadingData(jsonObject);
                                    }
                                }else if(jsonObject.getString("category").startsWith("FE_")) {
                                    if(!isFeEnabled) return true; // fe not enabled in home screen
                                    if(hash_count == 0){
                                        insertAppReadingData(jsonObject);
                                    }
                                }else{
                                    if(hash_count == 0){
                                        insertAppReadingData(jsonObject);
                                    }
                                }
                                break;
                            case "career_options":
                                DatabaseManager.getInstance().openDatabase();
                                boolean isInstituteCareerOptionEnabled = DatabaseManager.getInstance().getHomeElementStatus("227");
                                long hash_count2 = DatabaseManager.getInstance().getContentCountByHash(jsonObject.get("hash").toString());
                                DatabaseManager.getInstance().closeDatabase();
                                // A disabled element 227 suppresses the push. When it is enabled,
                                // unseen content is stored and the push is shown.
                                if(isInstituteCareerOptionEnabled) {
                                    if(hash_count2 == 0)
                                        insertAppReadingData(jsonObject);
                                }else{
                                    return true;
                                }
                                break;
                            case "career_exchange":
                                //load career exchange data
                                BackgroundSync.syncCareerQueries(getApplicationContext());
                                break;
                            case "exam":
                                // Exam pushes whose type is not "test" skip all checks and are
                                // shown. A missing "type" key throws and suppresses the push.
                                if (jsonObject.get("type").equals("test")) {
                                    DatabaseManager.getInstance().openDatabase();
                                    boolean isExamHomeEnabled = DatabaseManager.getInstance().getHomeElementStatus("225");
                                    boolean isExamTypeEnabled = DatabaseManager.getInstance().getExamStatus(jsonObject.getString("exam_id"));
                                    boolean isTestAvailable = DatabaseManager.getInstance().isTestAvailable(jsonObject.getString("test_hash"));
                                    DatabaseManager.getInstance().closeDatabase();
                                    // The push is suppressed if element 225 or this particular
                                    // exam is disabled. Test availability is read in the same
                                    // session but used only afterwards.
                                    if(!isExamHomeEnabled || !isExamTypeEnabled){
                                        return true;
                                    }
                                    // Only a test hash that is not yet stored gets inserted, with
                                    // notify set to 1 and attempted set to 0.
                                    if(!isTestAvailable) {
                                        TestRepo.TestData testData = new TestRepo.TestData();
                                        // Integer.parseInt throws NumberFormatException for a
                                        // non-numeric exam_id or test_status. The generic
                                        // Exception handler catches it and the push is suppressed.
                                        testData.setExamId(Integer.parseInt(jsonObject.get("exam_id").toString()));
                                        testData.setTestName(jsonObject.get("test_name").toString());
                                        testData.setTestHash(jsonObject.get("test_hash").toString());
                                        testData.setDescription(jsonObject.get("test_desc").toString());
                                        testData.setTestStatus(Integer.parseInt(jsonObject.get("test_status").toString()));
                                        testData.setAddDate(jsonObject.get("add_date").toString());
                                        testData.setAttempted(0);
                                        testData.setTotalQuestions(jsonObject.get("total_ques").toString());
                                        testData.setTotalTime(jsonObject.get("total_time").toString());
                                        testData.setNotify(1);
                                        testData.setAttempted(0);
                                        // An empty mark becomes 0.0; otherwise Double.valueOf
                                        // parses it, so "2.5" gives 2.5 and "-1" gives -1.0. A
                                        // non-numeric mark throws and suppresses the push.
                                        if (jsonObject.get("positive_mark").toString() == null || jsonObject.get("positive_mark").toString().isEmpty()) {
                                            testData.setPositiveMark(0.0);
                                        } else {
                                            testData.setPositiveMark(Double.valueOf(jsonObject.get("positive_mark").toString()));
                                        }
                                        if (jsonObject.get("negative_mark").toString() == null || jsonObject.get("negative_mark").toString().isEmpty()) {
                                            testData.setNegativeMark(0.0);
                                        } else {
                                            testData.setNegativeMark(Double.valueOf(jsonObject.get("negative_mark").toString()));
                                        }
                                        testData.setTestTag(jsonObject.get("test_tag").toString());

                                        DatabaseManager.getInstance().openDatabase();
                                        DatabaseManager.getInstance().insertTestData(testData);
                                        DatabaseManager.getInstance().closeDatabase();
                                    }
                                }
                                break;
                            // These screens have nothing local to check, so they are always shown.
                            case "home":
                                return false;

                            case "notification":
                                return false;

                            case "gallery":
                            case "content_scr":
                                return false;

                            // Screen values not listed above are suppressed.
                            default:
                                return true;
                        }
                        // This line is reached only by cases that break, meaning their checks
                        // passed.
                        return false;
                    } else {
                        return true; // don't show the notification when no screen receive
                    }
                }catch (JSONException e){
                    Log.e(logTag, "onNotificationProcessing: JSONException : "+e.getMessage());
                    e.printStackTrace();
                    return true;
                }
                catch (Exception e){
                    Log.e(logTag, "onNotificationProcessing: Exception : "+e.getMessage());
                    return true;
                }
            }else{
                Log.w(logTag, "onNotificationProcessing: no additional data available don't show the notification : ");
                return true;
            }
        }
    }

    /**
     * Builds an AppReading from the payload, with bookmark and isNotify set to 0, and inserts it
     * in its own database session. A missing key throws JSONException, which is logged and
     * swallowed here. The caller therefore still reaches return false and the push is shown
     * without the row.
     */
    public final void insertAppReadingData(JSONObject jsonObject){
        Log.d(logTag, "insertAppReadingData: ");
        try {
            AppReading appReading = new AppReading();
            appReading.setPostHash(jsonObject.get("hash").toString());
            appReading.setTitle(jsonObject.get("title").toString());
            appReading.setCategory(jsonObject.get("category").toString());
            appReading.setSubcategory(jsonObject.get("subcategory").toString());
            appReading.setType(jsonObject.get("type").toString());
            appReading.setAddDate(jsonObject.get("add_date").toString());
            appReading.setBookmark(0);
            appReading.setContent(jsonObject.get("content").toString());
            appReading.setIsNotify(0);
            appReading.setUrl(jsonObject.getString("url"));

            DatabaseManager.getInstance().openDatabase();
            DatabaseManager.getInstance().insertAppReadingData(appReading);
            DatabaseManager.getInstance().closeDatabase();
        }
        catch (JSONException e) {
            Log.e(logTag, "insertAppReadingData: " + e.getMessage());
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e(logTag, "Exception  : " + e.getMessage());
        }
    }
}
