/*
 * Keeps one shared SQLite connection for the app's local cache of exams, tests, reading content,
 * communities, posts, career comments, institutes, menu items and home elements.
 * initializeInstance must run once with an SQLiteOpenHelper before getInstance can be used. After
 * that, openDatabase opens the connection for the first holder and closeDatabase closes it when
 * the last holder releases it, with openCount tracking the holders. Every insert, update, delete
 * and query method works on the database field that openDatabase assigns, so callers open before
 * any data call and close afterwards. Models are written through ContentValues keyed by column
 * name, but rows are read back by column position, so the read code depends on each table's column
 * order.
 */
package com.nortazo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortazo.model.AppReading;
import com.nortazo.model.CareerComment;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.Community;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.MenuElement;
import com.nortazo.model.Post;
import com.nortazo.model.TestRepo.TestData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A process-wide singleton: the helper and the instance are static, while the open connection and
 * its reference count belong to the instance.
 */
public class DatabaseManager {

    /**
     * Counts openDatabase calls not yet matched by closeDatabase. The connection opens when the
     * count goes from 0 to 1 and closes when it drops back to 0. For example, open, open, close
     * leaves 1, and the connection stays open for the remaining holder.
     */
    public AtomicInteger openCount = new AtomicInteger();
    /**
     * Only openDatabase assigns this field, and every data method uses it directly, so it is null
     * until the first open. After the last close it still refers to the closed connection until a
     * later open replaces it.
     */
    public SQLiteDatabase database;
    /**
     * Set by the first initializeInstance call, then used by openDatabase to get the writable
     * connection.
     */
    public static SQLiteOpenHelper dbHelper;
    public static DatabaseManager instance;

    public static final String TAG = "DatabaseManager";


    /**
     * Only the first call has any effect. A later call with a different helper is ignored, so the
     * helper chosen first stays in use for the life of the process. The method is synchronized
     * with getInstance, so two threads cannot both see instance as null and create two managers.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            dbHelper = helper;
        }
    }

    /**
     * Throws if initializeInstance has not yet run.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * Each call must be matched by exactly one later closeDatabase call. The method is
     * synchronized together with closeDatabase, so the count change and the matching open or close
     * happen as one step and a close cannot run between an increment and the open it triggers.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // the database is opened only for the first caller; later callers share it
        if (openCount.incrementAndGet() == 1) {
            // calling dbHelper.getWritableDatabase will create a database file at first time and open it.
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }


    /**
     * The connection closes only when the count reaches exactly 0. After two opens, for example,
     * the first close leaves the count at 1 and keeps the connection open for the other holder.
     */
    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * Writes the seven core exam columns. last_open_date is not set here; updateLastOpenDate fills
     * it later. insert reports a failure by returning -1 instead of throwing, and that result is
     * not read, so the caller gets no signal.
     */
    public void insertExam(Exam modal) {

        Log.d(TAG, "insertExam :" + modal.getExamName());
        ContentValues values = new ContentValues();
        values.put("exam_id", modal.getExamId());
        values.put("exam_name", modal.getExamName());
        values.put("sequence_no", modal.getSequenceNo());
        values.put("status", modal.getStatus());
        values.put("tag", modal.getTag());
        values.put("title1", modal.getExamTitle1());
        values.put("title2", modal.getExamTitle2());

        database.insert("exam", null, values);

    }

    /**
     * inst_id is keyed by the model's hash value, which is what getCareerInstitute later looks up.
     * The order of the put calls has no effect on column positions in the table.
     */
    public void insertCareerInstitute(CareerInstitute modal) {

        Log.d(TAG, "insertCareerInstitute: " + modal.getInstHash());
        ContentValues values = new ContentValues();
        values.put("inst_id", modal.getInstHash());
        values.put("inst_name", modal.getInstName());
        values.put("title1", modal.getTitle1());
        values.put("title2", modal.getTitle2());
        values.put("count1", modal.getCountText1());
        values.put("count2", modal.getCountText2());
        values.put("count3", modal.getCountText3());
        values.put("city", modal.getCity());
        values.put("state", modal.getState());
        values.put("country", modal.getCountry());
        values.put("logo", modal.getLogo());
        values.put("tab1_name", modal.getTab1Name());
        values.put("tab1_text", modal.getTab1Text());
        values.put("tab2_name", modal.getTab2Name());
        values.put("tab2_text", modal.getTab2Text());
        values.put("tab3_name", modal.getTab3Name());
        values.put("tab3_text", modal.getTab3Text());
        values.put("tab4_name", modal.getTab4Name());
        values.put("tab4_text", modal.getTab4Text());
        values.put("tab5_name", modal.getTab5Name());
        values.put("tab5_text", modal.getTab5Text());

        database.insert("career_institute", null, values);

    }

    /**
     * Returns the first row whose inst_id matches, or null when no row matches. The result is
     * always a freshly built model and is never cached.
     */
    public CareerInstitute getCareerInstitute(String instId) {

        Log.d(TAG, "getCareerInstitute: " + instId);
        String selection = "inst_id = ?";

        Cursor cursor = database.query("career_institute", null, selection, new String[]{instId},
                null, null, null);
        CareerInstitute modal = new CareerInstitute();
        // On an empty cursor moveToFirst just returns false, so calling it before the count check
        // does not throw.
        cursor.moveToFirst();

        if (cursor != null && cursor.getCount() > 0) {
            Log.d(TAG, "getCareerInstitute: cursor size " + cursor.getCount());
            // The indices follow the table's column order, not the put order in
            // insertCareerInstitute. The ten tab columns are read from 10 to 19, and logo comes
            // last at index 20.
            modal.setInstHash(cursor.getString(0));
            modal.setInstName(cursor.getString(1));
            modal.setTitle1(cursor.getString(2));
            modal.setTitle2(cursor.getString(3));
            modal.setCountText1(cursor.getString(4));
            modal.setCountText2(cursor.getString(5));
            modal.setCountText3(cursor.getString(6));
            modal.setCity(cursor.getString(7));
            modal.setState(cursor.getString(8));
            modal.setCountry(cursor.getString(9));
            modal.setTab1Name(cursor.getString(10));
            modal.setTab1Text(cursor.getString(11));
            modal.setTab2Name(cursor.getString(12));
            modal.setTab2Text(cursor.getString(13));
            modal.setTab3Name(cursor.getString(14));
            modal.setTab3Text(cursor.getString(15));
            modal.setTab4Name(cursor.getString(16));
            modal.setTab4Text(cursor.getString(17));
            modal.setTab5Name(cursor.getString(18));
            modal.setTab5Text(cursor.getString(19));
            modal.setLogo(cursor.getString(20));
            cursor.moveToNext();
            cursor.close();
            return modal;
        }

        Log.w(TAG, "getCareerInstitute: cursor null or size 0");
        cursor.close();
        return null;

    }

    /**
     * getCommentId returns a string that is parsed to an int. "42" is stored as 42, while a null
     * or non-numeric id throws NumberFormatException before anything is written.
     */
    public void insertCareerComment(CareerComment modal) {
        Log.d(TAG, "insertCareerComment: ");
        ContentValues values = new ContentValues();
        values.put("comment_id", Integer.parseInt(modal.getCommentId()));
        values.put("comment", modal.getComment());
        values.put("first_name", modal.getFirstName());
        values.put("last_name", modal.getLastName());
        values.put("user_image_url", modal.getUserImage());
        values.put("post_user_id", modal.getPostUserId());
        values.put("user_id", modal.getUserId());
        values.put("user_type", modal.getUserType());
        values.put("comment_date", modal.getDate());
        values.put("server_date", modal.getServerDate());
        values.put("comment_type", modal.getCommentType());
        values.put("comment_key", modal.getCommentKey());
        values.put("comment_tag", modal.getCeTag());

        database.insert("career_exchange", null, values);
    }

    /**
     * menu_id takes the model's univ id, and getMenuElements reads it back from index 0 as an int.
     */
    public void insertMenuData(MenuElement modal) {

        Log.d(TAG, "insertMenuData :" + modal.getTitle1());
        ContentValues values = new ContentValues();
        values.put("menu_id", modal.getUnivId());
        values.put("title1", modal.getTitle1());
        values.put("title2", modal.getTitle2());
        values.put("category", modal.getCategory());
        values.put("status", modal.getStatus());
        values.put("sequence_no", modal.getSeqNo());

        database.insert("menu_element", null, values);

    }

    public void insertAppReadingData(AppReading modal) {

        Log.d(TAG, "insertAppReadingData :");
        ContentValues values = new ContentValues();
        values.put("post_hash", modal.getPostHash());
        values.put("title", modal.getTitle());
        values.put("add_date", modal.getAddDate());
        values.put("url", modal.getUrl());
        // The category is trimmed, so " news " is stored as "news". Every category filter below
        // compares with =, so callers must pass the trimmed form to get a match. A null category
        // throws here before the insert.
        values.put("category", modal.getCategory().trim());
        values.put("subcategory", modal.getSubcategory());
        values.put("type", modal.getType());
        values.put("sequence_no", modal.getSequenceNo());
        values.put("is_notify", modal.getIsNotify());
        values.put("content", modal.getContent());
        // New rows always start unbookmarked. Only updateBookmark changes this column afterwards.
        values.put("bookmark", 0);

        database.insert("app_reading", null, values);

    }


    /**
     * The put order here differs from the read order in getHomeElements, which reads status before
     * the titles. Only the column names matter when writing.
     */
    public void insertHomeElementData(HomeElement modal) {

        Log.d(TAG, "insertHomeElementData :" + modal.getTitle1());
        ContentValues values = new ContentValues();
        values.put("element_id", modal.getHomeElementId());
        values.put("title1", modal.getTitle1());
        values.put("title2", modal.getTitle2());
        values.put("status", modal.getStatus());
        values.put("sequence_no", modal.getSeqNo());

        database.insert("home_element", null, values);

    }

    /**
     * status holds the checked flag. updateCommunityStatus toggles it, and isCommunityChecked, the
     * two id-list builders and getCheckedCommunities all read it.
     */
    public void insertCommunity(Community modal) {

        Log.d(TAG, "insertCommunity :" + modal.getTag());
        ContentValues values = new ContentValues();
        values.put("community_id", modal.getCommunityId());
        values.put("tag", modal.getTag());
        values.put("about", modal.getAbout());
        values.put("post_count", modal.getCountPost());
        values.put("follower_count", modal.getCountFollower());
        values.put("status", modal.getCheckedStatus());
        values.put("hashtag", modal.getGroupHashTag());

        database.insert("community", null, values);

    }

    /**
     * is_read comes from the model. Posts inserted with 0 count toward getNewPostCount until
     * updatePostReadColumn marks every post as read.
     */
    public void insertPost(Post modal) {

        Log.d(TAG, "insertPost :" + modal.getPostTitle());
        ContentValues values = new ContentValues();
        values.put("post_id", modal.getPostId());
        values.put("post_community_id", modal.getCommunityId());
        values.put("post_title", modal.getPostTitle());
        values.put("post_description", modal.getPostDescription());
        values.put("user_id", modal.getUserId());
        values.put("fname", modal.getFirstName());
        values.put("lname", modal.getLastName());
        values.put("user_org", modal.getUserOrgName());
        values.put("user_job_title", modal.getJobTitle());
        values.put("city", modal.getCityName());
        values.put("user_image", modal.getUserImage());
        values.put("post_type", modal.getPostType());
        values.put("post_date", modal.getPostDate());
        values.put("post_image", modal.getPostImage());
        values.put("video_url", modal.getVideoUrl());
        values.put("comment_count", modal.getCommentCount());
        values.put("view_count", modal.getViewCount());
        values.put("upvote_count", modal.getUpvoteCount());
        values.put("spam_count", modal.getSpamCount());
        values.put("upvote_flag", modal.getUpvoteFlag());
        values.put("is_notify", modal.getIsNotify());
        values.put("tag", modal.getTag());
        values.put("status", modal.getStatus());
        values.put("question_reward", modal.getQuestionReward());
        values.put("correct_response", modal.getCorrectResponse());
        values.put("is_user_post", modal.getIsUserPost());
        values.put("question_attempt_flag", modal.getQuesAttemptFlag());
        values.put("is_question_correct", modal.getIsQuesCorrect());
        values.put("question_attempt_message", modal.getAttemptMessage());
        values.put("app_id", modal.getAppId());
        values.put("reserve1", modal.getReserve1());
        values.put("community_hashtag", modal.getGroupHashTag());
        values.put("is_read", modal.getIsRead());

        database.insert("post", null, values);

    }

    /**
     * Overwrites the stored count rather than adding to it. An id with no matching row updates
     * nothing and raises no error.
     */
    public void updateCommentCountForPost(String postId, long commentCount) {
        Log.d(TAG, "updateCommentCountForPost: " + postId + "  " + commentCount);
        ContentValues values = new ContentValues();
        values.put("comment_count", commentCount);
        database.update("post", values, "post_id= ?", new String[]{postId});

    }

    /**
     * Marks the question as attempted whatever the outcome. isCorrect is stored as given, for
     * example 1 or 0. getPostById reads the message back at index 26, the correctness at 27 and
     * the flag at 28.
     */
    public void updateQuestionTypePost(String postId, String message, int isCorrect) {
        Log.d(TAG, "updateQuestionTypePost: ");
        ContentValues values = new ContentValues();
        values.put("question_attempt_message", message);
        values.put("is_question_correct", isCorrect);
        values.put("question_attempt_flag", 1);
        database.update("post", values, "post_id= ?", new String[]{postId});

    }

    /**
     * The int id is written straight into the where clause as a number, so 57 gives post_id = 57,
     * and no binding arguments are passed.
     */
    public void deletePostById(int postId) {
        Log.d(TAG, "deletePostById: ");
        database.delete("post", "post_id = " + postId, null);
    }

    /**
     * The boolean is stored as 1 for checked and 0 for unchecked, the same two values that
     * getCheckedCommunityIds and getUncheckedCommunityIds filter on.
     */
    public void updateCommunityStatus(String communityId, boolean bChecked) {

        Log.d(TAG, "updateCommunityStatus: " + communityId + "  " + bChecked);
        ContentValues values = new ContentValues();

        if (bChecked)
            values.put("status", 1);
        else
            values.put("status", 0);

        String whereClause = "community_id=?";
        String[] whereArgs = new String[]{communityId};
        database.update("community", values, whereClause, whereArgs);
    }

    /**
     * getExams passes this time through datetime() when it sorts by recency, so the value must be
     * in a form SQLite's datetime() can parse. An unparsable value becomes NULL there and sorts
     * like an exam that was never opened.
     */
    public void updateLastOpenDate(String examId, String time) {
        Log.d(TAG, "updateLastOpenDate: ");
        ContentValues values = new ContentValues();
        values.put("last_open_date", time);
        String whereClause = "exam_id=?";
        String[] whereArgs = new String[]{examId};
        database.update("exam", values, whereClause, whereArgs);
    }

    /**
     * Stores the caller's total, not an increment, and sets upvote_flag to 1 in the same update.
     * No method here clears the flag again.
     */
    public void updateUpvoteCount(String postId, long count) {
        Log.d(TAG, "updateUpvoteCount: " + postId);
        ContentValues values = new ContentValues();

        values.put("upvote_count", count);
        values.put("upvote_flag", 1L);
        database.update("post", values, "post_id= ?", new String[]{postId});
    }

    /**
     * getTestData and the test list queries read these columns back by position in the table's
     * order, not this put order. For example, total_question is read at 3 and test_add_date at 6.
     */
    public void insertTestData(TestData modal) {

        Log.d(TAG, "insertTestData :" + modal.getTestName());
        ContentValues values = new ContentValues();
        values.put("test_hash", modal.getTestHash());
        values.put("exam_id", modal.getExamId());
        values.put("test_name", modal.getTestName());
        values.put("test_description", modal.getDescription());
        values.put("total_question", modal.getTotalQuestions());
        values.put("total_time", modal.getTotalTime());
        values.put("test_status", modal.getTestStatus());
        values.put("is_attempted", modal.getAttempted());
        values.put("sequence_no", modal.getSequenceNo());
        values.put("is_notify", modal.getNotify());
        values.put("test_add_date", modal.getAddDate());
        values.put("test_positive_mark", modal.getPositiveMark());
        values.put("test_negative_mark", modal.getNegativeMark());
        values.put("mark_obtain", modal.getMarkObtained());
        values.put("percentage", modal.getPercentage());
        values.put("tag", modal.getTestTag());

        database.insert("test", null, values);

    }

    /**
     * Returns only exams with status 1 and the given tag. With isHomeClicked, the most recently
     * opened exams come first. SQLite treats NULL as the lowest value, so in the DESC sort exams
     * with no last_open_date fall after every opened exam and are ordered by sequence_no among
     * themselves.
     */
    public List<Exam> getExams(String tag, boolean isHomeClicked) {

        Log.d(TAG, "getExams");

        String sortOrder;
        if (isHomeClicked) {
            sortOrder = "datetime(last_open_date) DESC, sequence_no ASC ";
        } else {
            sortOrder = "sequence_no ASC ";
        }

        String selection = "status = ? and tag = ? ";
        String[] selectionArgs = {"1", tag};
        Cursor cursor = database.query("exam", null, selection,
                selectionArgs, null, null, sortOrder);

        List<Exam> list = new ArrayList<>();

        // Only the first seven columns are mapped, so last_open_date is not carried into the
        // model.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            Exam modal = new Exam();
            modal.setExamId(cursor.getInt(0));
            modal.setExamName(cursor.getString(1));
            modal.setSequenceNo(cursor.getInt(2));
            modal.setStatus(cursor.getInt(3));
            modal.setTag(cursor.getString(4));
            modal.setExamTitle1(cursor.getString(5));
            modal.setExamTitle2(cursor.getString(6));

            list.add(modal);

        }

        cursor.close();

        return list;

    }

    /**
     * Returns active exams limited to a fixed list of exam ids written into the SQL, ordered by
     * sequence_no. Changing that set means editing the literal.
     */
    public List<Exam> getCaExams() {
        Log.d(TAG, "getCaExams ");

        String selectQuery = "select * from exam where status = '1'  and exam_id IN(30,35,10001,10008) order by sequence_no ASC";

        Cursor cursor = database.rawQuery(selectQuery, null);
        List<Exam> list = new ArrayList<>();
        // looping through all rows and adding to list
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Exam modal = new Exam();
            // select * returns columns in table order, so these indices match the ones used in
            // getExams.
            modal.setExamId(cursor.getInt(0));
            modal.setExamName(cursor.getString(1));
            modal.setSequenceNo(cursor.getInt(2));
            modal.setStatus(cursor.getInt(3));
            modal.setTag(cursor.getString(4));
            modal.setExamTitle1(cursor.getString(5));
            modal.setExamTitle2(cursor.getString(6));

            list.add(modal);
        }

        cursor.close();

        return list;

    }

    /**
     * Same structure as getCaExams but with a different fixed id list. It also logs each exam as
     * it is mapped.
     */
    public List<Exam> getGkExams() {
        Log.d(TAG, "getGkExams ");

        String selectQuery = "select * from exam where status = '1'  and exam_id IN(100057,100058,10002) order by sequence_no ASC";

        Cursor cursor = database.rawQuery(selectQuery, null);
        Log.d(TAG, "getGkExams: " + selectQuery);
        List<Exam> list = new ArrayList<>();
        // looping through all rows and adding to list
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Exam modal = new Exam();
            modal.setExamId(cursor.getInt(0));
            modal.setExamName(cursor.getString(1));
            modal.setSequenceNo(cursor.getInt(2));
            modal.setStatus(cursor.getInt(3));
            modal.setTag(cursor.getString(4));
            modal.setExamTitle1(cursor.getString(5));
            modal.setExamTitle2(cursor.getString(6));

            list.add(modal);
            Log.d(TAG, "getExams: " + modal.getExamTitle1() + " " + modal.toString());
        }

        cursor.close();

        return list;

    }

    /**
     * Returns the first test row with this hash, or null when none matches. If several rows share
     * the hash, only the first one the cursor yields is used.
     */
    public TestData getTestData(String testHash) {
        Log.d(TAG, "isTestAvailable: ");

        String selection = "test_hash= ?";
        Cursor cursor = database.query("test", null, selection,
                new String[]{testHash}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            TestData modal = new TestData();
            // The text fields come first, the int flags sit at 7 to 10, the marks and percentage
            // are read as doubles at 11 to 14, and the tag is last at 15.
            modal.setTestHash(cursor.getString(0));
            modal.setExamId(cursor.getInt(1));
            modal.setTestName(cursor.getString(2));
            modal.setTotalQuestions(cursor.getString(3));
            modal.setTotalTime(cursor.getString(4));
            modal.setDescription(cursor.getString(5));
            modal.setAddDate(cursor.getString(6));
            modal.setTestStatus(cursor.getInt(7));
            modal.setAttempted(cursor.getInt(8));
            modal.setSequenceNo(cursor.getInt(9));
            modal.setNotify(cursor.getInt(10));
            modal.setPositiveMark(cursor.getDouble(11));
            modal.setNegativeMark(cursor.getDouble(12));
            modal.setMarkObtained(cursor.getDouble(13));
            modal.setPercentage(cursor.getDouble(14));
            modal.setTestTag(cursor.getString(15));
            cursor.close();
            return modal;

        }
        if (cursor != null)
            cursor.close();
        return null;

    }


    /**
     * Splits one exam's tests at the date in value. With type "date" it returns tests added after
     * value, newest first. Any other type returns tests added at or before value plus undated
     * ones, in sequence_no order. type must not be null, because equals is called on it.
     */
    public List<TestData> getTestListByIdAndTag(String examId, String tag, String value, String type) {

        Log.d(TAG, "getTestListByIdAndTag: " + examId + " " + tag);

        Cursor cursor;
        String sortOrder = "sequence_no  asc";
        // A null or empty tag selects rows whose tag IS NULL, so rows stored with an empty-string
        // tag are not matched by this branch.
        if (tag == null || tag.isEmpty()) {
            String whereClause = "";
            if (type.equals("date")) {
                // Compares the stored text with datetime(value), which SQLite normalizes to
                // YYYY-MM-DD HH:MM:SS. The order is only correct when test_add_date uses the same
                // form. If value cannot be parsed, datetime() gives NULL and the > test is never
                // true, so this branch returns nothing.
                whereClause = "exam_id= ? and tag is null and test_add_date > datetime(?)";
                sortOrder = "datetime(test_add_date) desc ";
            } else {
                // Because of the "is null" arm, undated tests land in this list. For a parseable
                // value, each matching test falls in exactly one of the two lists.
                whereClause = "exam_id= ? and tag is null and (test_add_date <= datetime(?) or test_add_date is null)";
            }
            // Only fixed strings are joined into this SQL; examId and value are still bound as
            // arguments.
            String SELECTION_TEST_LIST = "select * from test where " + whereClause + " order by " + sortOrder;

            // String.valueOf turns a null value into the text "null", which datetime() cannot
            // parse.
            cursor = database.rawQuery(SELECTION_TEST_LIST, new String[]{examId, String.valueOf(value)});
        } else {
            String whereClause = "";
            if (type.equals("date")) {
                whereClause = "exam_id= ? and tag= ? and test_add_date > datetime(?)";
                sortOrder = "datetime(test_add_date) desc ";
            } else {
                whereClause = "exam_id= ? and tag = ? and (test_add_date <= datetime(?) or test_add_date is null)";
            }
            // The tagged branch uses query() with three bound arguments. The split and sort order
            // are the same as the untagged branch.
            cursor = database.query("test", null, whereClause, new String[]{examId, tag, String.valueOf(value)}, null, null, sortOrder);
        }

        List<TestData> list = new ArrayList<>();

        // looping through all rows and adding to list
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            TestData modal = new TestData();
            modal.setTestHash(cursor.getString(0));
            modal.setExamId(cursor.getInt(1));
            modal.setTestName(cursor.getString(2));
            modal.setTotalQuestions(cursor.getString(3));
            modal.setTotalTime(cursor.getString(4));
            modal.setDescription(cursor.getString(5));
            modal.setAddDate(cursor.getString(6));
            modal.setTestStatus(cursor.getInt(7));
            modal.setAttempted(cursor.getInt(8));
            modal.setSequenceNo(cursor.getInt(9));
            modal.setNotify(cursor.getInt(10));
            modal.setPositiveMark(cursor.getDouble(11));
            modal.setNegativeMark(cursor.getDouble(12));
            modal.setMarkObtained(cursor.getDouble(13));
            modal.setPercentage(cursor.getDouble(14));
            modal.setTestTag(cursor.getString(15));
            list.add(modal);

        }

        cursor.close();

        return list;

    }

    /**
     * Same date split as getTestListByIdAndTag, but across all of the exam's tests whatever their
     * tag, including untagged ones. type must not be null.
     */
    public List<TestData> getLastTestListByDate(String examId, String date, String type) {

        Log.d(TAG, "getLastTestListByDate: " + examId + " " + type);

        String sortOrder = "sequence_no  asc";
        String whereClause = "";
        if (type.equals("date")) {
            whereClause = "exam_id= ? and test_add_date > datetime(?)";
            sortOrder = "datetime(test_add_date) desc ";
        } else {
            whereClause = "exam_id= ? and (test_add_date <= datetime(?) or test_add_date is null)";
        }
        Cursor cursor = database.query("test", null, whereClause, new String[]{examId, String.valueOf(date)}, null, null, sortOrder);

        List<TestData> list = new ArrayList<>();

        // looping through all rows and adding to list
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            TestData modal = new TestData();
            modal.setTestHash(cursor.getString(0));
            modal.setExamId(cursor.getInt(1));
            modal.setTestName(cursor.getString(2));
            modal.setTotalQuestions(cursor.getString(3));
            modal.setTotalTime(cursor.getString(4));
            modal.setDescription(cursor.getString(5));
            modal.setAddDate(cursor.getString(6));
            modal.setTestStatus(cursor.getInt(7));
            modal.setAttempted(cursor.getInt(8));
            modal.setSequenceNo(cursor.getInt(9));
            modal.setNotify(cursor.getInt(10));
            modal.setPositiveMark(cursor.getDouble(11));
            modal.setNegativeMark(cursor.getDouble(12));
            modal.setMarkObtained(cursor.getDouble(13));
            modal.setPercentage(cursor.getDouble(14));
            modal.setTestTag(cursor.getString(15));
            list.add(modal);

        }

        cursor.close();

        return list;

    }

    /**
     * queryNumEntries runs a count without loading rows. The match is exact, so the category must
     * be passed trimmed, as insertAppReadingData stores it.
     */
    public long getContentCountByCategory(String category) {

        Log.d(TAG, "getContentCountByCategory: ");
        String selection = "category=?";
        String[] selectionArgs = new String[]{category};
        return DatabaseUtils.queryNumEntries(database, "app_reading",
                selection, selectionArgs);

    }

    /**
     * A result above 0 means at least one reading with this hash is already stored.
     */
    public long getContentCountByHash(String hash) {

        Log.d(TAG, "getContentCountByHash: ");
        String selection = "post_hash =?";
        String[] selectionArgs = new String[]{hash};
        return DatabaseUtils.queryNumEntries(database, "app_reading",
                selection, selectionArgs);

    }

    /**
     * Counts readings where both category and subcategory match exactly. If either does not match,
     * the result is 0.
     */
    public long getContentCount(String category, String subCategory) {

        Log.d(TAG, "getContentCount: " + category + " " + subCategory);
        String selection = "category = ? and subcategory = ? ";
        String[] selectionArgs = new String[]{category, subCategory};
        return DatabaseUtils.queryNumEntries(database, "app_reading",
                selection, selectionArgs);

    }

    /**
     * The exam id is matched against the subcategory column, the same pairing that
     * getContentListForExam and getContentListForExamByDate use.
     */
    public long getContentCountByExamIdAndType(String examId, String type) {

        Log.d(TAG, "getContentCountByExamIdAndType: " + examId + " " + type);
        String selection = "subcategory = ? and type = ? ";
        String[] selectionArgs = new String[]{examId, type};
        return DatabaseUtils.queryNumEntries(database, "app_reading",
                selection, selectionArgs);

    }

    /**
     * Returns every reading for the exam and type in sequence_no order, with no date filter.
     */
    public List<AppReading> getContentListForExam(String examId, String type) {

        Log.d(TAG, "getContentListForExam: " + examId + " " + type);

        String selection = "subcategory =? and type = ? ";
        String[] from_name0 = {examId, type};
        Cursor cursor = database.query("app_reading",
                null, selection,
                from_name0, null, null, "sequence_no asc");

        List<AppReading> list = new ArrayList<>();

        // Layout of an app_reading row: hash at 0 through content at 9, with bookmark last at 10.
        // The same indices recur in every reading list below.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            AppReading modal = new AppReading();
            modal.setPostHash(cursor.getString(0));
            modal.setTitle(cursor.getString(1));
            modal.setAddDate(cursor.getString(2));
            modal.setUrl(cursor.getString(3));
            modal.setCategory(cursor.getString(4));
            modal.setSubcategory(cursor.getString(5));
            modal.setType(cursor.getString(6));
            modal.setSequenceNo(cursor.getInt(7));
            modal.setIsNotify(cursor.getInt(8));
            modal.setContent(cursor.getString(9));
            modal.setBookmark(cursor.getInt(10));
            list.add(modal);

        }

        cursor.close();

        return list;
    }

    /**
     * Applies the same date split as the test list queries, but to add_date. An orderBy of "date"
     * returns readings newer than value, newest first; anything else returns older or undated
     * readings by sequence_no. orderBy must not be null.
     */
    public List<AppReading> getContentListForExamByDate(String examId, String type, String value, String orderBy) {

        Log.d(TAG, "getContentListForExam: " + examId + " " + type);

        String sortOrder = "sequence_no  asc";
        String whereClause = "";
        if (orderBy.equals("date")) {
            whereClause = "subcategory = ? and type= ? and add_date > datetime(?)";
            sortOrder = "datetime(add_date) desc ";
        } else {
            whereClause = "subcategory = ? and type= ? and (add_date <= datetime(?) or add_date is null)";
        }

        String[] from_name0 = {examId, type, String.valueOf(value)};
        Cursor cursor = database.query("app_reading",
                null, whereClause,
                from_name0, null, null, sortOrder);

        List<AppReading> list = new ArrayList<>();

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            AppReading modal = new AppReading();
            modal.setPostHash(cursor.getString(0));
            modal.setTitle(cursor.getString(1));
            modal.setAddDate(cursor.getString(2));
            modal.setUrl(cursor.getString(3));
            modal.setCategory(cursor.getString(4));
            modal.setSubcategory(cursor.getString(5));
            modal.setType(cursor.getString(6));
            modal.setSequenceNo(cursor.getInt(7));
            modal.setIsNotify(cursor.getInt(8));
            modal.setContent(cursor.getString(9));
            modal.setBookmark(cursor.getInt(10));
            list.add(modal);

        }

        cursor.close();

        return list;

    }

    /**
     * True when at least one test row has this hash, whatever its other fields hold.
     */
    public boolean isTestAvailable(String testHash) {
        Log.d(TAG, "isTestAvailable: ");
        String selection = "test_hash = ?";
        String[] selectionArgs = new String[]{testHash};
        long l = DatabaseUtils.queryNumEntries(database, "test",
                selection, selectionArgs);

        return l > 0;

    }

    /**
     * Counts tests flagged by updateTestAttemptedStatus or updateTestResult, since both set
     * is_attempted to 1.
     */
    public long getAttemptedTestCount() {

        Log.d(TAG, "getAttemptedTestCount: ");
        String selection = "is_attempted = 1 ";
        return DatabaseUtils.queryNumEntries(database, "test",
                selection, null);

    }

    /**
     * True only when the community exists and its status is 1. A missing id and an unchecked
     * community both give false.
     */
    public boolean isCommunityChecked(String communityId) {

        Log.d(TAG, "isCommunityChecked: " + communityId);
        String selection = "community_id = ? and status = 1 ";
        String[] selectionArgs = new String[]{communityId};
        long l = DatabaseUtils.queryNumEntries(database, "community",
                selection, selectionArgs);

        return l > 0;

    }

    /**
     * Passing a null selection counts every stored career comment.
     */
    public long getCareerCommentsCount() {

        Log.d(TAG, "getCareerCommentsCount: ");

        return DatabaseUtils.queryNumEntries(database, "career_exchange",
                null, null);

    }

    /**
     * Exact match on comment_tag. Rows with a NULL tag are never counted here.
     */
    public long getCareerCommentsCountByTag(String tag) {

        Log.d(TAG, "getCareerCommentsCount: " + tag);
        String selection = "comment_tag= ?";
        String[] selectionArgs = new String[]{tag};
        return DatabaseUtils.queryNumEntries(database, "career_exchange",
                selection, selectionArgs);

    }

    /**
     * Counts the posts stored for one community, matched on post_community_id.
     */
    public long getPostCountByCommunity(String communityId) {

        Log.d(TAG, "getCareerCommentsCount: " + communityId);
        String selection = "post_community_id = ? ";
        String[] selectionArgs = new String[]{communityId};
        return DatabaseUtils.queryNumEntries(database, "post",
                selection, selectionArgs);

    }


    /**
     * max() always returns exactly one row, and that row holds NULL when career_exchange is empty.
     * So the count check passes even then, and the result is whatever getLong returns for NULL.
     * The 0 fallback runs only if rawQuery returns null.
     */
    public long getLastCommentId() {

        Log.d(TAG, "getLastCommentId: ");

        String SELECTION_LAST_COMMENT_ID = "select max(comment_id) from career_exchange";

        Cursor cursor = database.rawQuery(SELECTION_LAST_COMMENT_ID, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Log.d(TAG, "getLastCommentId: " + cursor.getLong(0));
            long lastId = cursor.getLong(0);
            cursor.close();
            return lastId;
        }
        if (cursor != null)
            cursor.close();
        Log.d(TAG, "getLastCommentId: cursor null ");
        return 0;

    }

    /**
     * The aggregate always returns one row, so the value comes from getLong on max(post_id), which
     * is NULL when the table is empty.
     */
    public long getMaxPostId() {

        Log.d(TAG, "getMaxPostId: ");

        Cursor cursor = database.rawQuery("select max(post_id) from post", null);
        if (cursor != null) {
            cursor.moveToFirst();
            long maxId = cursor.getLong(0);
            cursor.close();
            return maxId;
        }
        Log.d(TAG, "getMaxPostId: cursor null return 0");
        return 0;

    }

    /**
     * Builds a comma-separated list of checked community ids, in the form getPostsByCommunities
     * expects. For ids 3 and 7 the loop builds "3,7," and the trailing comma is then cut to give
     * "3,7". With no checked communities it returns "" without trimming.
     */
    public String getCheckedCommunityIds() {

        Log.d(TAG, "getCheckedCommunityIds: ");

        String whereClause = "status = 1";
        Cursor cursor = database.query("community", new String[]{"community_id"},
                whereClause, null, null, null, null);

        String ids = "";
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            // Ids are read as ints, so every entry in the list is a plain number.
            int anInt = cursor.getInt(0);
            ids += "" + anInt + ",";

        }
        cursor.close();

        if (ids.isEmpty())
            return ids;

        ids = ids.substring(0, ids.length() - 1);

        return ids;

    }


    /**
     * Mirrors getCheckedCommunityIds for communities with status 0, with the same trimming and the
     * same "" result when none exist.
     */
    public String getUncheckedCommunityIds() {

        Log.d(TAG, "getUncheckedCommunityIds: ");

        String whereClause = "status = 0";
        Cursor cursor = database.query("community", new String[]{"community_id"},
                whereClause, null, null, null, null);

        String ids = "";
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            int anInt = cursor.getInt(0);
            ids += "" + anInt + ",";

        }
        cursor.close();

        if (ids.isEmpty())
            return ids;

        ids = ids.substring(0, ids.length() - 1);

        return ids;

    }

    /**
     * True only when the first row for the id has status 1. A missing exam or any other status
     * value gives false.
     */
    public boolean getExamStatus(String examId) {

        Log.d(TAG, "getExamStatus: " + examId);
        String selection = "exam_id= ?";

        Cursor cursor = database.query("exam", new String[]{"status"}, selection, new String[]{examId},
                null, null, null);
        cursor.moveToFirst();

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.getInt(0) == 1) {
                cursor.close();
                return true;
            }
            cursor.close();

        } else {
            Log.d(TAG, "getExamStatus: cursor null ");
            cursor.close();
            return false;

        }
        return false;

    }


    /**
     * Returns "" rather than null when no exam has this id.
     */
    public String getExamName(String examId) {
        Log.d(TAG, "getExamName: " + examId);
        String selection = "exam_id= ?";

        Cursor cursor = database.query("exam", new String[]{"exam_name"}, selection, new String[]{examId},
                null, null, null);
        cursor.moveToFirst();

        if (cursor != null && cursor.getCount() > 0) {
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        cursor.close();
        return "";

    }

    /**
     * The projection lists three columns, so indices 0 to 2 mean community_id, tag and hashtag in
     * that order, not table positions. The other Community fields stay unset.
     */
    public List<Community> getCheckedCommunities() {

        Log.d(TAG, "getCheckedCommunities: ");

        String whereClause = "status = 1";
        Cursor cursor = database.query("community", new String[]{"community_id",
                        "tag", "hashtag"}, whereClause,
                null, null, null, null);
        cursor.moveToFirst();

        List<Community> list = new ArrayList<>();

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            Community modal = new Community();
            modal.setCommunityId(cursor.getString(0));
            modal.setTag(cursor.getString(1));
            modal.setGroupHashTag(cursor.getString(2));

            list.add(modal);


        }

        cursor.close();

        Log.d(TAG, "getCheckedCommunities: size :" + list.size());
        return list;
    }

    /**
     * Reads full rows, so the indices follow the community table's order. The post and follower
     * counts are read as longs.
     */
    public List<Community> getAllCommunities() {

        Log.d(TAG, "getAllCommunities: ");

        Cursor cursor = database.query("community", null, null,
                null, null, null, null);
        cursor.moveToFirst();

        List<Community> list = new ArrayList<>();

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            Community modal = new Community();
            modal.setCommunityId(cursor.getString(0));
            modal.setTag(cursor.getString(1));
            modal.setAbout(cursor.getString(2));
            modal.setCountPost(cursor.getLong(3));
            modal.setCountFollower(cursor.getLong(4));
            modal.setCheckedStatus(cursor.getInt(5));
            modal.setGroupHashTag(cursor.getString(6));

            list.add(modal);


        }

        cursor.close();

        Log.d(TAG, "getAllCommunities: size :" + list.size());
        return list;
    }

    /**
     * The selection already requires status 1, so any row returned has status 1. The result is
     * true exactly when an active element with this id exists.
     */
    public boolean getHomeElementStatus(String id) {

        Log.d(TAG, "getHomeElementStatus: " + id);
        String selection = "element_id= ? and status= 1";

        Cursor cursor = database.query("home_element", new String[]{"status"}, selection, new String[]{id},
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            boolean status = cursor.getInt(0) == 1;
            cursor.close();
            return status;

        }
        if (cursor != null)
            cursor.close();
        return false;

    }

    /**
     * Returns the element's title1, or "" when no element has this id.
     */
    public String getHomeElementName(String elementId) {

        Log.d(TAG, "getHomeElementName: ");
        String selection = "element_id = ?";

        Cursor cursor = database.query("home_element", new String[]{"title1"}, selection, new String[]{elementId},
                null, null, null);
        cursor.moveToFirst();

        if (cursor != null && cursor.getCount() > 0) {
            String name = cursor.getString(0);
            cursor.close();
            return name;

        }

        cursor.close();
        Log.d(TAG, "getHomeElementName: cursor null ");
        return "";

    }

    /**
     * The two-argument queryNumEntries counts every row in the table.
     */
    public long getHomeElementCount() {

        Log.d(TAG, "getHomeElementCount: ");
        return DatabaseUtils.queryNumEntries(database, "home_element");

    }

    public long getAppReadingCount() {

        Log.d(TAG, "getAppReadingCount: ");
        return DatabaseUtils.queryNumEntries(database, "app_reading",
                null, null);

    }

    public long getTestCount() {

        Log.d(TAG, "getTestCount: ");
        return DatabaseUtils.queryNumEntries(database, "test");

    }

    /**
     * Counts posts whose is_read is 0. After updatePostReadColumn runs, this returns 0 until new
     * unread posts are inserted.
     */
    public long getNewPostCount() {

        Log.d(TAG, "getNewPostCount: ");
        String selection = "is_read = 0 ";
        return DatabaseUtils.queryNumEntries(database, "post",
                selection, null);
    }

    /**
     * There is no where clause, so every post row is marked read at once, not just one post.
     */
    public void updatePostReadColumn() {
        Log.d(TAG, "updatePostReadColumn: ");
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        database.update("post", values, null, null);

    }

    public long getTotalPostCount() {

        Log.d(TAG, "getTotalPostCount: ");
        return DatabaseUtils.queryNumEntries(database, "post",
                null, null);
    }

    /**
     * Returns each distinct tag among the exam's tests. A NULL tag is included as a null entry,
     * unlike getCareerQueryTags, which skips nulls.
     */
    public List<String> getExamTags(int examId) {

        Log.d(TAG, "getExamTags: " + examId);
        // The int examId is quoted into the SQL, so 12 gives exam_id='12'.
        String query = "select distinct(tag) from test where exam_id='" + examId + "'";

        Log.d(TAG, "getExamTags: Query :" + query);

        Cursor cursor = database.rawQuery(query, null);
        List<String> list = new ArrayList<>();
        if (cursor != null) {
            // looping through all rows and adding to list
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            cursor.close();
        } else
            Log.w(TAG, "getExamTags: Cursor is null");


        Log.d(TAG, "getExamTags: " + list.toString());
        return list;

    }

    /**
     * Returns the distinct comment tags present in career_exchange. An empty table gives an empty
     * list.
     */
    public List<String> getCareerQueryTags() {

        Log.d(TAG, "getCareerQueryTags: ");
        String query = "select distinct(comment_tag) from career_exchange";
        Log.d(TAG, "getTags: " + query);

        Cursor cursor = database.rawQuery(query, null);
        List<String> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // NULL tags are logged and skipped, so the list holds only non-null values.
                if (cursor.getString(0) != null)
                    list.add(cursor.getString(0));
                else
                    Log.d(TAG, "getCareerQueryTags: tag is null");

                Log.d(TAG, "getCareerQueryTags: " + cursor.getString(0));
            }
        }
        if (cursor != null)
            cursor.close();

        return list;

    }

    /**
     * Returns the distinct subcategories stored under one category and skips NULL entries.
     */
    public List<String> getSubCategoriesOfCategory(String category) {

        Log.d(TAG, "getSubCategoriesOfCategory: " + category);
        String query = "select distinct(subcategory) from app_reading where category = ?";

        // String.valueOf turns a null category into the text "null", which matches only rows
        // stored with that literal value.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(category)});

        List<String> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (cursor.getString(0) != null)
                    list.add(cursor.getString(0));
                else
                    Log.d(TAG, "getSubCategories: tag is null");

            }

        }
        if (cursor != null)
            cursor.close();

        return list;

    }

    /**
     * Returns only menu elements with status 1, in ascending sequence_no order.
     */
    public List<MenuElement> getMenuElements() {

        Log.d(TAG, "getMenuElements: ");
        String selection = "status= 1";
        Cursor cursor = database.query("menu_element", null, selection, null,
                null, null, "sequence_no asc");
        List<MenuElement> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            MenuElement modal = new MenuElement();
            modal.setUnivId(cursor.getInt(0));
            modal.setTitle1(cursor.getString(1));
            modal.setTitle2(cursor.getString(2));
            modal.setCategory(cursor.getString(3));
            modal.setStatus(cursor.getInt(4));
            modal.setSeqNo(cursor.getInt(5));

            list.add(modal);

        }

        cursor.close();

        return list;
    }

    /**
     * Leaves out a fixed set of element ids written into the SQL, as well as inactive rows, and
     * sorts the rest by sequence_no.
     */
    public List<HomeElement> getHomeElements() {

        Log.d(TAG, "getHomeElements: ");
        String query = "select * from home_element where status='1' and element_id not IN(234,235,236,297) order by sequence_no asc";
        Cursor cursor = database.rawQuery(query, null);
        List<HomeElement> list = new ArrayList<>();
        // looping through all rows and adding to list
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            HomeElement modal = new HomeElement();
            // The indices follow the table: status is read at 1, before the two titles at 2 and 3.
            modal.setHomeElementId(cursor.getInt(0));
            modal.setStatus(cursor.getInt(1));
            modal.setTitle1(cursor.getString(2));
            modal.setTitle2(cursor.getString(3));
            modal.setSeqNo(cursor.getInt(4));

            list.add(modal);

        }

        cursor.close();

        return list;

    }

    /**
     * Column reads follow the career_exchange schema order. For example, index 5 goes to
     * setLastName and index 11 to setCommentKey, so that mapping depends on the table's column
     * layout.
     */
    public List<CareerComment> getCareerComments(String tag) {

        // No sort order is given, so rows come back in whatever order SQLite returns them. The
        // integer id is turned back into a string, so 42 becomes "42", the form that
        // insertCareerComment parses.
        Log.d(TAG, "getCareerComments: " + tag);

        String whereClause = "comment_tag = ? ";
        Cursor cursor = database.query("career_exchange", null, whereClause, new String[]{tag},
                null, null, null);

        List<CareerComment> list = new ArrayList<>();
        // looping through all rows and adding to list
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            CareerComment modal = new CareerComment();
            modal.setCommentId("" + cursor.getInt(0));
            modal.setComment(cursor.getString(1));
            modal.setPostUserId(cursor.getString(2));
            modal.setUserId(cursor.getString(3));
            modal.setFirstName(cursor.getString(4));
            modal.setLastName(cursor.getString(5));
            modal.setUserType(cursor.getString(6));
            modal.setUserImage(cursor.getString(7));
            modal.setDate(cursor.getString(8));
            modal.setServerDate(cursor.getString(9));
            modal.setCommentType(cursor.getString(10));
            modal.setCommentKey(cursor.getString(11));
            modal.setCeTag(cursor.getString(12));

            list.add(modal);

        }
        cursor.close();
        return list;
    }

    /**
     * Never returns null. With no matching row the result is a fresh, empty Post. Every matching
     * row is written into the same object, so if several rows share the id, the last one read
     * wins.
     */
    public Post getPostById(String postId) {

        Log.d(TAG, "getPostById: " + postId);

        Cursor cursor = database.query("post", null, "post_id =?", new String[]{postId},
                null, null, null);
        Post modal = new Post();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            // Post layout: the counts and upvote flag are at 15 to 19 as longs, the question
            // fields at 26 to 28, and community_hashtag last at 31. is_read is not mapped.
            modal.setPostId(cursor.getInt(0));
            modal.setCommunityId(cursor.getString(1));
            modal.setPostTitle(cursor.getString(2));
            modal.setPostDescription(cursor.getString(3));
            modal.setUserId(cursor.getString(4));
            modal.setFirstName(cursor.getString(5));
            modal.setLastName(cursor.getString(6));
            modal.setUserOrgName(cursor.getString(7));
            modal.setJobTitle(cursor.getString(8));
            modal.setCityName(cursor.getString(9));
            modal.setUserImage(cursor.getString(10));
            modal.setPostType(cursor.getString(11));
            modal.setPostDate(cursor.getString(12));
            modal.setPostImage(cursor.getString(13));
            modal.setVideoUrl(cursor.getString(14));
            modal.setCommentCount(cursor.getLong(15));
            modal.setViewCount(cursor.getLong(16));
            modal.setUpvoteCount(cursor.getLong(17));
            modal.setSpamCount(cursor.getLong(18));
            modal.setUpvoteFlag(cursor.getLong(19));
            modal.setTag(cursor.getString(20));
            modal.setStatus(cursor.getString(21));
            modal.setQuestionReward(cursor.getString(22));
            modal.setCorrectResponse(cursor.getString(23));
            modal.setIsUserPost(cursor.getInt(24));
            modal.setIsNotify(cursor.getInt(25));
            modal.setAttemptMessage(cursor.getString(26));
            modal.setIsQuesCorrect(cursor.getInt(27));
            modal.setQuesAttemptFlag(cursor.getInt(28));
            modal.setAppId(cursor.getString(29));
            modal.setReserve1(cursor.getString(30));
            modal.setGroupHashTag(cursor.getString(31));

        }

        cursor.close();

        return modal;
    }

    /**
     * ids is placed directly inside IN (...), so it must be a comma-separated list of numbers like
     * the one getCheckedCommunityIds builds. An empty string gives IN (), which SQLite accepts and
     * which matches no posts.
     */
    public List<Post> getPostsByCommunities(String ids) {

        Log.d(TAG, "getPostsByCommunities: ");

        String SELECTION_POSTS = "select * from post where post_community_id IN (" + ids
                + ") order by datetime(post_date) ASC, post_id ASC";
        Cursor cursor = database.rawQuery(SELECTION_POSTS, null);
        List<Post> list = new ArrayList<>();
        // The query sorts oldest first and the loop walks the cursor backwards, so the list comes
        // out newest first. Among posts with the same date, the higher post_id comes first.
        for (cursor.moveToLast(); !cursor.isBeforeFirst(); cursor.moveToPrevious()) {

            Post modal = new Post();
            modal.setPostId(cursor.getInt(0));
            modal.setCommunityId(cursor.getString(1));
            modal.setPostTitle(cursor.getString(2));
            modal.setPostDescription(cursor.getString(3));
            modal.setUserId(cursor.getString(4));
            modal.setFirstName(cursor.getString(5));
            modal.setLastName(cursor.getString(6));
            modal.setUserOrgName(cursor.getString(7));
            modal.setJobTitle(cursor.getString(8));
            modal.setCityName(cursor.getString(9));
            modal.setUserImage(cursor.getString(10));
            modal.setPostType(cursor.getString(11));
            modal.setPostDate(cursor.getString(12));
            modal.setPostImage(cursor.getString(13));
            modal.setVideoUrl(cursor.getString(14));
            modal.setCommentCount(cursor.getLong(15));
            modal.setViewCount(cursor.getLong(16));
            modal.setUpvoteCount(cursor.getLong(17));
            modal.setSpamCount(cursor.getLong(18));
            modal.setUpvoteFlag(cursor.getLong(19));
            modal.setTag(cursor.getString(20));
            modal.setStatus(cursor.getString(21));
            modal.setQuestionReward(cursor.getString(22));
            modal.setCorrectResponse(cursor.getString(23));
            modal.setIsUserPost(cursor.getInt(24));
            modal.setIsNotify(cursor.getInt(25));
            modal.setAttemptMessage(cursor.getString(26));
            modal.setIsQuesCorrect(cursor.getInt(27));
            modal.setQuesAttemptFlag(cursor.getInt(28));
            modal.setAppId(cursor.getString(29));
            modal.setReserve1(cursor.getString(30));
            modal.setGroupHashTag(cursor.getString(31));

            list.add(modal);

        }

        cursor.close();

        return list;
    }

    public boolean isPostAvailable(String postId1) {

        Log.d(TAG, "isPostAvailable: " + postId1);
        String selection = "post_id = ? ";
        String[] args = new String[]{postId1};
        long l = DatabaseUtils.queryNumEntries(database, "post",
                selection, args);

        return l > 0;

    }

    /**
     * The rows are sorted ascending and read from the last one back, so readings come newest
     * first. For add_date values A < B < C the list is C, B, A.
     */
    public List<AppReading> getCurrentAffairsByCategory(String category) {

        Log.d(TAG, "getCurrentAffairsByCategory: " + category);

        String whereClause = "category= ? ";
        Cursor cursor = database.query("app_reading", null, whereClause, new String[]{category},
                null, null, "datetime(add_date) ASC ");
        List<AppReading> list = new ArrayList<>();
        for (cursor.moveToLast(); !cursor.isBeforeFirst(); cursor.moveToPrevious()) {

            AppReading modal = new AppReading();
            modal.setPostHash(cursor.getString(0));
            modal.setTitle(cursor.getString(1));
            modal.setAddDate(cursor.getString(2));
            modal.setUrl(cursor.getString(3));
            modal.setCategory(cursor.getString(4));
            modal.setSubcategory(cursor.getString(5));
            modal.setType(cursor.getString(6));
            modal.setSequenceNo(cursor.getInt(7));
            modal.setIsNotify(cursor.getInt(8));
            modal.setContent(cursor.getString(9));
            modal.setBookmark(cursor.getInt(10));

            list.add(modal);

        }

        cursor.close();

        return list;
    }

    /**
     * Lists readings with bookmark exactly 1, newest first, using the same backward walk over an
     * ascending sort.
     */
    public List<AppReading> getBookmarkList() {

        Log.d(TAG, "getBookmarkList: ");

        String whereClause = " bookmark = 1";
        Cursor cursor = database.query("app_reading", null, whereClause, null,
                null, null, "datetime(add_date) ASC ");
        List<AppReading> list = new ArrayList<>();
        for (cursor.moveToLast(); !cursor.isBeforeFirst(); cursor.moveToPrevious()) {

            AppReading modal = new AppReading();
            modal.setPostHash(cursor.getString(0));
            modal.setTitle(cursor.getString(1));
            modal.setAddDate(cursor.getString(2));
            modal.setUrl(cursor.getString(3));
            modal.setCategory(cursor.getString(4));
            modal.setSubcategory(cursor.getString(5));
            modal.setType(cursor.getString(6));
            modal.setSequenceNo(cursor.getInt(7));
            modal.setIsNotify(cursor.getInt(8));
            modal.setContent(cursor.getString(9));
            modal.setBookmark(cursor.getInt(10));

            list.add(modal);

        }

        cursor.close();

        return list;
    }

    /**
     * Readings in one category and subcategory, in sequence order. Both values are matched
     * exactly.
     */
    public List<AppReading> getContentListByCategory(String category, String subCategory) {

        Log.d(TAG, "getContentListByCategory: " + category + " " + subCategory);

        String whereClause = "category = ? and subcategory = ? ";
        Cursor cursor = database.query("app_reading", null, whereClause, new String[]{category, subCategory},
                null, null, "sequence_no asc");
        List<AppReading> list = new ArrayList<>();

        // looping through all rows and adding to list
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            AppReading modal = new AppReading();
            modal.setPostHash(cursor.getString(0));
            modal.setTitle(cursor.getString(1));
            modal.setAddDate(cursor.getString(2));
            modal.setUrl(cursor.getString(3));
            modal.setCategory(cursor.getString(4));
            modal.setSubcategory(cursor.getString(5));
            modal.setType(cursor.getString(6));
            modal.setSequenceNo(cursor.getInt(7));
            modal.setIsNotify(cursor.getInt(8));
            modal.setContent(cursor.getString(9));
            modal.setBookmark(cursor.getInt(10));
            list.add(modal);

        }

        cursor.close();

        return list;
    }

    /**
     * Single-argument overload that returns every reading in the category across all
     * subcategories, in sequence order.
     */
    public List<AppReading> getContentListByCategory(String category) {

        Log.d(TAG, "getContentListByCategory: " + category);

        String whereClause = "category= ? ";
        Cursor cursor = database.query("app_reading", null, whereClause, new String[]{category},
                null, null, "sequence_no asc");
        List<AppReading> list = new ArrayList<>();

        // looping through all rows and adding to list
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            AppReading modal = new AppReading();
            modal.setPostHash(cursor.getString(0));
            modal.setTitle(cursor.getString(1));
            modal.setAddDate(cursor.getString(2));
            modal.setUrl(cursor.getString(3));
            modal.setCategory(cursor.getString(4));
            modal.setSubcategory(cursor.getString(5));
            modal.setType(cursor.getString(6));
            modal.setSequenceNo(cursor.getInt(7));
            modal.setIsNotify(cursor.getInt(8));
            modal.setContent(cursor.getString(9));
            modal.setBookmark(cursor.getInt(10));
            list.add(modal);

        }

        cursor.close();

        return list;
    }


    /**
     * Only sets the flag; the marks and percentage stay as they were.
     */
    public void updateTestAttemptedStatus(String testHash) {
        Log.d(TAG, "updateTestAttemptedStatus: ");
        ContentValues values = new ContentValues();
        values.put("is_attempted", 1);

        String whereClause = "test_hash=?";
        String[] whereArgs = new String[]{testHash};
        database.update("test", values, whereClause, whereArgs);


    }

    /**
     * Also sets is_attempted, so a stored result always counts as an attempt. Marks are stored as
     * a double, while percentage keeps the caller's string as given.
     */
    public void updateTestResult(String testHash, double obtainMarks, String percentage) {
        Log.d(TAG, "updateTestAttemptedStatus: ");
        ContentValues values = new ContentValues();
        values.put("is_attempted", 1);
        values.put("mark_obtain", obtainMarks);
        values.put("percentage", percentage);

        String whereClause = "test_hash=?";
        String[] whereArgs = new String[]{testHash};
        database.update("test", values, whereClause, whereArgs);


    }

    /**
     * The value is stored as given. getBookmarkList only lists rows whose value is exactly 1.
     */
    public void updateBookmark(String postHash, int bookmark) {
        Log.d(TAG, "updateBookmark: ");
        ContentValues values = new ContentValues();
        values.put("bookmark", bookmark);
        String whereClause = "post_hash = ? ";
        String[] whereArgs = new String[]{postHash};
        database.update("app_reading", values, whereClause, whereArgs);


    }

    /**
     * Removes the comment whose id matches the bound string. With no match, nothing changes.
     */
    public void deleteCareerCommentsByCommentId(String commentId) {

        Log.d(TAG, "deleteCareerCommentsByCommentId: " + commentId);

        database.delete("career_exchange", "comment_id = ?", new String[]{commentId});

    }

    /**
     * Every row whose comment_id is -1 receives this id and tag in a single update. If several
     * such rows exist, they all take the same id; if none exist, nothing changes.
     */
    public void updateCareerCommentId(String commentId, String tag) {

        Log.d(TAG, "updateCareerCommentId: " + commentId + " " + tag);
        ContentValues values = new ContentValues();
        values.put("comment_id", commentId);
        values.put("comment_tag", tag);

        database.update("career_exchange", values, "comment_id= -1", null);

    }

    /**
     * Returns the number of rows removed, which is 0 when no test has this hash.
     */
    public int deleteTestDataByTestHash(String testHash) {
        Log.d(TAG, "deleteTestDataByTestHash: ");
        int i = database.delete("test", "test_hash = ? ", new String[]{testHash});
        return i;
    }

    /**
     * Removes every reading with this hash, in any category or subcategory, and returns the count.
     */
    public int deleteAppReadingDataByHash(String hash) {
        Log.d(TAG, "deleteAppReadingDataById: ");
        int i = database.delete("app_reading", "post_hash = ?", new String[]{hash});
        return i;
    }

    /**
     * Removes a reading only where both the hash and the subcategory match, so the same hash under
     * another subcategory is kept.
     */
    public int deleteExamAppReadingData(String hash, String subCategory) {
        Log.d(TAG, "deleteExamAppReadingData: ");
        int i = database.delete("app_reading", "post_hash =? and subcategory = ? ", new String[]{hash, subCategory});
        return i;
    }

    /**
     * The where clause "1" matches every row and makes delete report how many rows were removed.
     */
    public int deleteAllExams() {
        Log.d(TAG, "deleteAllExams: ");
        int i = database.delete("exam", "1", null);
        return i;
    }

    public int deleteAllCareerComment() {
        Log.d(TAG, "deleteAllCareerComment: ");
        int i = database.delete("career_exchange", "1", null);
        return i;
    }

    public int deleteAllCareerInstitute() {
        Log.d(TAG, "deleteAllCareerInstitute: ");
        int i = database.delete("career_institute", "1", null);
        return i;
    }

    public int deleteAllTestData() {
        Log.d(TAG, "deleteAllTestData: ");
        int i = database.delete("test", "1", null);
        return i;
    }

    /**
     * Empties the post table. The returned count is also logged.
     */
    public int deleteAllPosts() {
        Log.d(TAG, "deleteAllPosts: ");
        int i = database.delete("post", "1", null);
        Log.d(TAG, "deleteAllPosts: delete response " + i);
        return i;
    }

    public int deleteAllMenuData() {
        Log.d(TAG, "deleteAllMenuData: ");
        int i = database.delete("menu_element", "1", null);
        return i;
    }

    public int deleteAllHomeElementData() {
        Log.d(TAG, "deleteAllHomeElementData: ");
        int i = database.delete("home_element", "1", null);
        return i;
    }

    /**
     * Empties the community table, which also clears every checked flag that updateCommunityStatus
     * set.
     */
    public int deleteAllCommunities() {
        Log.d(TAG, "deleteAllCommunities: ");
        int i = database.delete("community", "1", null);
        Log.d(TAG, "deleteAllGroups: delete response " + i);
        return i;
    }

    public int deleteAllAppReadingData() {
        Log.d(TAG, "deleteAllAppReadingData: ");
        int i = database.delete("app_reading", "1", null);
        return i;
    }

    /**
     * Exact match on category. Stored categories are trimmed, so a padded argument removes
     * nothing.
     */
    public int deleteAllAppReadingDataByCategory(String category) {
        Log.d(TAG, "deleteAllAppReadingDataByCategory: ");
        int i = database.delete("app_reading", "category=?", new String[]{category});
        return i;
    }


}
