/*
 * Exercises the mock-test screens end to end against the server at URL.BASEURL and the local test
 * database. Covered are the exam list in ExamContainer and its TestListFragment, the TestActivity
 * intro, taking a test in StartTestActivity, ResultActivity, buying through BuyTestActivity,
 * activating with ActivateTest, and answer-key codes. Helpers build the intents those screens
 * read, seed TestData rows through DatabaseManager (opening and closing it around each use), and
 * force RecyclerView layout so rows can be found by position. State passes between steps through
 * preferences such as "user_id", through the static question lists in SharedData and through
 * PostingWebView's static fields. Some tests first submit a result through RestApi so the server
 * already counts the test as taken.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.nortazo.model.ResultRepo;
import com.nortazo.model.TestRepo.TestData;
import com.nortazo.model.Question;
import com.nortazo.test.QuestionFragment;
import com.nortazo.test.ResultActivity;
import com.nortazo.test.StartTestActivity;
import com.nortazo.test.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Mock tests: the list in ExamContainer, the intro, taking a test, its result, buying and activating. */
public class MockTestJobTest extends AppTest {

    /**
     * Empty type, subcategory and src extras are still put, so the container reads an empty string
     * from each extra rather than a missing one.
     */
    private static Intent examContainer(String examId, String tag) {
        return new Intent().putExtra("exam_id", examId).putExtra("type", "").putExtra("subcategory", "")
                .putExtra("src", "").putExtra("tag", tag);
    }

    /**
     * Returns the first TestListFragment the container has attached. It fails the test with an
     * AssertionError if none is attached.
     */
    static TestListFragment testList(ExamContainer container) {
        for (Fragment f : container.getSupportFragmentManager().getFragments()) {
            if (f instanceof TestListFragment) {
                return (TestListFragment) f;
            }
        }
        throw new AssertionError("no TestListFragment");
    }

    /**
     * Robolectric lays nothing out by itself, so the list is measured and laid out on a 1000×4000
     * area before asking for a row. A row outside that area, or a position past the end, gives
     * null.
     */
    private static View row(TestListFragment list, int i) {
        RecyclerView recycler = list.recyclerView;
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 4000);
        return recycler.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds a row as a sync would store it: 3 questions, 10 minutes, +4/−1 marking and no marks
     * yet. The add date is daysAgo days before now, so 30 gives 30 × 86,400,000 = 2,592,000,000 ms
     * earlier. The long literal keeps that product from overflowing int, whose limit is
     * 2,147,483,647.
     */
    private static TestData stored(String hash, int examId, int daysAgo, int attempted) {
        TestData t = new TestData();
        t.setTestHash(hash);
        t.setExamId(examId);
        t.setTestName("Test " + hash);
        t.setTotalQuestions("3");
        t.setTotalTime("10");
        t.setDescription("First line\nsecond");
        t.setTestStatus(1);
        t.setAttempted(attempted);
        t.setSequenceNo(1);
        t.setNotify(0);
        t.setAddDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
        t.setPositiveMark(4.0);
        t.setNegativeMark(1.0);
        t.setMarkObtained(0.0);
        t.setPercentage(0.0);
        return t;
    }

    /**
     * Each insert happens between openDatabase and closeDatabase, as every database read in this
     * class also does.
     */
    private static void store(TestData... tests) {
        DatabaseManager.getInstance().openDatabase();
        for (TestData t : tests) {
            DatabaseManager.getInstance().insertTestData(t);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void aptitudeListStartsEmptyThenShowsTheSyncedTestsOfItsTag() {
        prefs().edit().putString("user_id", "1").apply();
        ExamContainer container = Robolectric.buildActivity(ExamContainer.class, examContainer("99999", "Aptitude")).setup().get();
        TestListFragment list = testList(container);
        // Before the sync answers, the list shows the empty-state text.
        assertEquals("No mock tests available", list.noRecordView.getText().toString());

        await(() -> list.recyclerView.getVisibility() == View.VISIBLE && list.testList.size() == 1);
        // The sync records a positive high-water id in "max_test_sync_id". It also stores tests
        // outside this tag, such as jee-physics-1, while the list shows only the Aptitude one.
        assertTrue(prefs().getLong("max_test_sync_id", 0) > 0);
        DatabaseManager.getInstance().openDatabase();
        assertNotNull(DatabaseManager.getInstance().getTestData("jee-physics-1"));
        DatabaseManager.getInstance().closeDatabase();
        View newer = row(list, 0);
        assertEquals("Aptitude Test 1", text(newer, R.id.testname));
        assertEquals("2 Question", text(newer, R.id.totalquestion));
        assertEquals("10 Minutes", text(newer, R.id.totaltime));
        assertEquals(View.VISIBLE, newer.findViewById(R.id.tvNewTest).getVisibility());
    }

    @Test
    public void syncReplacesStoredTestsByHashAndDeletesWithdrawnOnes() {
        prefs().edit().putString("user_id", "1").apply();
        // The stale row shares its hash with a server test but carries an old name. The second
        // stored row has a hash the server no longer returns.
        TestData stale = stored("ct-tech-1", 99999, 30, 0);
        stale.setTestName("Old name");
        stale.setTestTag("Technical");
        store(stale, stored("ct-old-1", 99999, 40, 0));
        ExamContainer container = Robolectric.buildActivity(ExamContainer.class, examContainer("99999", "Technical")).setup().get();
        TestListFragment list = testList(container);
        // Waits until the server's name has replaced "Old name", which shows the row was replaced
        // by hash rather than added beside it.
        await(() -> list.testList.size() > 0 && list.testList.get(0).getTestName().equals("Technical Test 1"));
        List<String> hashes = new ArrayList<>();
        for (TestData t : list.testList) {
            hashes.add(t.getTestHash());
        }
        assertEquals(Arrays.asList("ct-tech-1"), hashes);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tvNewTest).getVisibility());
        DatabaseManager.getInstance().openDatabase();
        assertNull(DatabaseManager.getInstance().getTestData("ct-old-1"));
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void startingATestNeedsAFullProfileThenAccessOnceOneWasTaken() {
        // Starts with the profile at 80% and allow_access "0".
        prefs().edit().putString("user_id", "3").putString("test_sync_date", "2999-01-01 00:00:00")
                .putInt("profile_percentage", 80).putString("allow_access", "0").apply();
        store(stored("t-new", 9, 1, 0));
        ExamContainer container = Robolectric.buildActivity(ExamContainer.class, examContainer("9", "")).setup().get();
        TestListFragment list = testList(container);

        // With the profile below 100%, a row click only raises the complete-profile alert and
        // starts nothing.
        row(list, 0).performClick();
        assertEquals(app.getString(R.string.complete_your_profile), latestAlert());
        assertNull(started(container));

        prefs().edit().putInt("profile_percentage", 100).apply();
        row(list, 0).performClick();
        // At 100% the click opens the intro, passing the row's hash, question count as text, +4.0
        // marking and the exam id as a string.
        Intent intro = shadowStarted(container);
        assertEquals(TestActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("t-new", intro.getStringExtra("test_id"));
        assertEquals("3", intro.getStringExtra("question"));
        assertEquals(4.0, intro.getDoubleExtra("positive_mark", 0), 0);
        assertEquals("9", intro.getStringExtra("exam_id"));

        // Once an attempted row (attempted 1) is stored, the same row click raises the
        // enable-access alert instead, since allow_access is still "0".
        store(stored("t-done", 9, 30, 1));
        row(list, 0).performClick();
        assertEquals(app.getString(R.string.enable_access_msg), latestAlert());
        assertNull(started(container));
    }

    /** The extras TestListFragment puts for a row of the list. */
    private static Intent intro(String hash, String questions, String time, double positive, double negative) {
        // Marks are put as Double objects, so the intro reads them with getDoubleExtra. The test
        // exam id here is "100000".
        return new Intent().putExtra("test_id", hash).putExtra("test_name", "Test " + hash).putExtra("question", questions)
                .putExtra("time", time).putExtra("positive_mark", Double.valueOf(positive))
                .putExtra("negative_mark", Double.valueOf(negative)).putExtra("activity", "TestListFragment")
                .putExtra("src", "ExamContainer").putExtra("type", "IIT JEE").putExtra("subcategory", "")
                .putExtra("exam_id", "100000").putExtra("tag", "");
    }

    /**
     * Submits answers straight to the server with +1/−0 marking and blocks on the call, so later
     * steps see the test as taken. Answers use the form "401#2|402#1".
     */
    private static ResultRepo submit(String userId, String hash, String answers) throws Exception {
        return NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class)
                .submitOtsResult(userId, hash, 1.0, 0.0, answers, "").execute().body();
    }

    @Test
    public void introShowsMarkingAndStartOpensTheTestWithItsQuestions() {
        prefs().edit().putString("user_id", "1").apply();
        TestActivity intro = Robolectric.buildActivity(TestActivity.class, intro("jee-physics-1", "3", "15", 4, 1)).setup().get();
        assertEquals("Test jee-physics-1", text(intro.getWindow().getDecorView(), R.id.center_text2));
        assertEquals("3 Question", text(intro.getWindow().getDecorView(), R.id.textquestion));
        assertEquals("15 Minutes", text(intro.getWindow().getDecorView(), R.id.textminuts));
        assertEquals("4.0 Marks", text(intro.getWindow().getDecorView(), R.id.btn_positive_mark));
        assertEquals("1.0 Marks", text(intro.getWindow().getDecorView(), R.id.btn_negative_mark));
        // The description line is formatted with the negative mark, here 1.0.
        assertEquals(app.getString(R.string.test_description8, 1.0), text(intro.getWindow().getDecorView(), R.id.textView8));

        // Start fetches the questions into SharedData before finishing the intro, so three
        // questions are there once the activity finishes.
        intro.findViewById(R.id.btn_start_test).performClick();
        await(intro::isFinishing);
        Intent test = shadowStarted(intro);
        assertEquals(StartTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("jee-physics-1", test.getStringExtra("test_id"));
        assertEquals(1.0, test.getDoubleExtra("negative_mark", 0), 0);
        assertEquals(3, SharedData.getQuestions().size());
    }

    @Test
    public void introRefusesOfflinePaidAndAlreadyTakenTests() throws Exception {
        prefs().edit().putString("user_id", "3").apply();
        // gre-quant-1 is a paid test for user 3.
        TestActivity paid = Robolectric.buildActivity(TestActivity.class, intro("gre-quant-1", "2", "10", 1, 0)).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, Start shows an alert and sends nothing. The saved network is
        // restored right after.
        shadowOf(cm).setActiveNetworkInfo(null);
        paid.findViewById(R.id.btn_start_test).performClick();
        assertEquals("No Network Connection", latestAlert());
        shadowOf(cm).setActiveNetworkInfo(network);

        paid.findViewById(R.id.btn_start_test).performClick();
        await(() -> shadowOf(paid).peekNextStartedActivity() != null);
        Intent buy = shadowStarted(paid);
        assertEquals(BuyTestActivity.class.getName(), buy.getComponent().getClassName());
        // Online, the paid test opens the buy page, whose URL ends in "/mob_buy_products".
        assertTrue(buy.getStringExtra("url").endsWith("/mob_buy_products"));

        prefs().edit().putString("user_id", "2").apply();
        // User 2 submits gk-quiz-1 first, so the intro's check finds it already taken and only
        // shows a toast, staying open.
        assertEquals("1", submit("2", "gk-quiz-1", "401#2|402#1").getFlag());
        TestActivity taken = Robolectric.buildActivity(TestActivity.class, intro("gk-quiz-1", "2", "5", 1, 0)).setup().get();
        taken.findViewById(R.id.btn_start_test).performClick();
        await(() -> "already take this test".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(taken));
        assertTrue(!taken.isFinishing());
    }

    /**
     * The pager keeps fragments whose views may already be destroyed, so only a page at the
     * position that still has a view counts.
     */
    private static QuestionFragment page(StartTestActivity test, int position) {
        for (Fragment f : test.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionFragment && ((QuestionFragment) f).position == position && f.getView() != null) {
                return (QuestionFragment) f;
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void takingATestSubmitsTheAnswersAndStoresTheServersMarks() throws Exception {
        prefs().edit().putString("user_id", "3").apply();
        store(stored("jee-physics-1", 100000, 1, 0));
        // The questions are fetched as the intro would fetch them and placed in SharedData, where
        // StartTestActivity reads them.
        SharedData.setQuestions(NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class)
                .getOtsTestQuestions("3", "jee-physics-1", "").execute().body().getQuestions());
        Intent intent = intro("jee-physics-1", "3", "15", 4, 1).putExtra("activity", "TestActivity");
        StartTestActivity test = Robolectric.buildActivity(StartTestActivity.class, intent).setup().get();
        View screen = test.getWindow().getDecorView();
        assertEquals("1/3", text(screen, R.id.text_view_remaining_question));
        // Two seconds after a 15-minute start the timer shows 14:58 or so, hence the prefix
        // "14:5".
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(text(screen, R.id.text_view_remaining_time).startsWith("14:5"));

        page(test, 0).getView().findViewById(R.id.radioButton22).performClick();
        test.findViewById(R.id.ibNext).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2/3", text(screen, R.id.text_view_remaining_question));
        // Going back to page 0 must keep option 2 checked, so answers survive page changes.
        test.findViewById(R.id.ibPrev).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) page(test, 0).getView().findViewById(R.id.radioButton22)).isChecked());

        test.findViewById(R.id.gridTxtView).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = test.getFragmentManager().findFragmentByTag("grid").getView().findViewById(R.id.examRecyclerList);
        grid.measure(0, 0);
        grid.layout(0, 0, 400, 400);
        // The grid colours mark state: question 1 answered is light green, question 2 seen but
        // unanswered is pale yellow, and question 3 not yet visited is white.
        assertEquals(app.getResources().getColor(R.color.md_light_green_300), cellColor(grid, 0));
        assertEquals(app.getResources().getColor(R.color.md_yellow_100), cellColor(grid, 1));
        assertEquals(app.getResources().getColor(R.color.white), cellColor(grid, 2));
        // A grid cell jumps straight to its question, here the third.
        grid.getLayoutManager().findViewByPosition(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", text(screen, R.id.text_view_remaining_question));
        page(test, 2).getView().findViewById(R.id.radioButton55).performClick();

        test.findViewById(R.id.btnSubmit).performClick();
        await(test::isFinishing);
        Intent result = shadowStarted(test);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // One answer is right and one wrong under +4/−1, so marks are 4 − 1 = 3.0.
        assertEquals("1", result.getStringExtra("tot_correct"));
        assertEquals("1", result.getStringExtra("tot_wrong"));
        assertEquals(3.0, result.getDoubleExtra("marks", 0), 0);
        List<Question> marked = SharedData.getSecondaryQuestions();
        // The unanswered second question is recorded as "0".
        assertEquals(Arrays.asList("2", "0", "5"), Arrays.asList(marked.get(0).getUserAnswer(),
                marked.get(1).getUserAnswer(), marked.get(2).getUserAnswer()));
        DatabaseManager.getInstance().openDatabase();
        TestData row = DatabaseManager.getInstance().getTestData("jee-physics-1");
        DatabaseManager.getInstance().closeDatabase();
        assertEquals(1, (int) row.getAttempted());
        assertEquals(3.0, row.getMarkObtained(), 0);
        // The stored row is marked attempted with the server's marks. 3 out of a possible 3 × 4 =
        // 12 gives 25%.
        assertEquals(25.0, row.getPercentage(), 0);
    }

    @Test
    public void resultShowsThePieTotalsStatusesAndEachAnswerThenGoesBackToTheExam() throws Exception {
        // Submits an answer for each of three questions, the last as 0, so the pie splits 1
        // correct, 1 wrong and 1 not answered.
        ResultRepo marked = submit("1", "gre-verbal-1", "101#2|102#1|103#0");
        SharedData.setSecondaryQuestions(marked.getQuestions());
        Intent intent = new Intent().putExtra("tot_ques", "3").putExtra("tot_time", "10").putExtra("type", "GRE")
                .putExtra("subcategory", "").putExtra("exam_id", "9").putExtra("activity", "TestActivity")
                .putExtra("tot_correct", marked.getTotalCorrect()).putExtra("tot_wrong", marked.getTotalIncorrect())
                .putExtra("marks", marked.getMarkObtained()).putExtra("test_id", "gre-verbal-1").putExtra("tag", "")
                .putExtra("src", "ExamContainer");
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        View screen = result.getWindow().getDecorView();
        // The chart's data is read from its private "data" field.
        PieDataSet pie = ((PieData) ReflectionHelpers.getField(result.findViewById(R.id.chart), "data")).getDataSet();
        assertEquals(Arrays.asList(1f, 1f, 1f), Arrays.asList(pie.getEntryForIndex(0).getValue(),
                pie.getEntryForIndex(1).getValue(), pie.getEntryForIndex(2).getValue()));
        assertEquals("1 Correct", text(screen, R.id.right));
        assertEquals("1 Incorrect", text(screen, R.id.cross));
        assertEquals("0.75 Marks", text(screen, R.id.marks));

        RecyclerView list = result.findViewById(R.id.resultlist);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals(R.drawable.right, iconOf(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.status)));
        assertEquals(R.drawable.cross, iconOf(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.status)));
        // An unanswered question hides its status icon, leaving it invisible rather than gone.
        assertEquals(View.INVISIBLE, list.getLayoutManager().findViewByPosition(2).findViewById(R.id.status).getVisibility());

        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.quetionname).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping a question opens a dialog whose pager holds one page per question. The page with
        // view id 1 is the second question.
        View answer = ShadowDialog.getLatestDialog().findViewById(R.id.vpResultDialog).findViewById(1);
        assertEquals(R.drawable.right, iconOf(answer.findViewById(R.id.ivOption3Status)));
        // The answer page checks both the correct option, with a tick, and the user's chosen
        // option, with a cross, along with the explanation.
        assertTrue(((RadioButton) answer.findViewById(R.id.rb3)).isChecked());
        assertEquals(R.drawable.cross, iconOf(answer.findViewById(R.id.ivOption1Status)));
        assertTrue(((RadioButton) answer.findViewById(R.id.rb1)).isChecked());
        assertEquals("Candid means frank; guarded is its opposite.", text(answer, R.id.tvExplanation));

        result.onBackPressed();
        Intent back = shadowStarted(result);
        assertEquals(ExamContainer.class.getName(), back.getComponent().getClassName());
        assertEquals("9", back.getStringExtra("exam_id"));
        // Back returns to the exam by its id and empties the secondary question list.
        assertTrue(SharedData.getSecondaryQuestions().isEmpty());
    }

    @Test
    public void aTakenTestShowsItsMarksAndOpensItsResultFromTheServer() throws Exception {
        prefs().edit().putString("user_id", "2").apply();
        // User 2 has taken ct-apt-1 on the server, so its row shows the result block with 50.0%
        // and 1.0 Marks and no "new" label.
        submit("2", "ct-apt-1", "301#2|302#1");
        ExamContainer container = Robolectric.buildActivity(ExamContainer.class, examContainer("99999", "Aptitude")).setup().get();
        TestListFragment list = testList(container);
        await(() -> list.testList.size() > 0);
        View taken = row(list, 0);
        assertEquals("Aptitude Test 1", text(taken, R.id.testname));
        assertEquals(View.VISIBLE, taken.findViewById(R.id.rlResultDesc).getVisibility());
        assertEquals("50.0", text(taken, R.id.total_percentage));
        assertEquals("1.0 Marks", text(taken, R.id.tvMarkObtain));
        assertEquals(View.GONE, taken.findViewById(R.id.tvNewTest).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A click on a taken row offline shows the no-network alert. Online, the click loads the
        // result from the server.
        taken.performClick();
        assertEquals(app.getString(R.string.no_network_Connection), latestAlert());
        shadowOf(cm).setActiveNetworkInfo(network);

        taken.performClick();
        await(() -> shadowOf(container).peekNextStartedActivity() != null);
        Intent result = shadowStarted(container);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("ct-apt-1", result.getStringExtra("test_id"));
        assertEquals("1", result.getStringExtra("tot_wrong"));
        assertEquals(1.0, result.getDoubleExtra("marks", 0), 0);
        assertEquals("TestListFragment", result.getStringExtra("activity"));
        assertEquals(2, SharedData.getSecondaryQuestions().size());
    }

    /** Keeps what a WebView posts, since the shop page itself is outside. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so they keep the last post of any WebView until the next one.
         */
        static String url;
        static String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            // Decodes the posted bytes with the platform's default charset.
            PostingWebView.body = new String(postData);
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void buyingPostsTheUsersFieldsToTheShopAndClosesWhenThePageSaysSo() throws Exception {
        prefs().edit().putString("user_id", "3").putString("user_first_name", "Riya").putString("user_last_name", "Sharma")
                .putString("city_name", "Pune").putString("user_contact_no", "9000000003").apply();
        Intent intent = new Intent().putExtra("url", "http://www.testshop.example/index.php/products/mob_buy_products")
                .putExtra("activity", "TestActivity");
        BuyTestActivity buy = Robolectric.buildActivity(BuyTestActivity.class, intent).setup().get();
        assertEquals("http://www.testshop.example/index.php/products/mob_buy_products", PostingWebView.url);
        // The body is form-encoded in the fixed order user_id, fname, lname, city, contact, with
        // values taken from preferences.
        assertEquals("user_id=3&fname=Riya&lname=Sharma&city=Pune&contact=9000000003", PostingWebView.body);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        WebView page = buy.findViewById(R.id.webViewOmr);
        // The loading dialog stays up until the page-finished callback runs.
        shadowOf(page).getWebViewClient().onPageFinished(page, PostingWebView.url);
        assertTrue(!loading.isShowing());
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        // The page reaches the activity through the JavaScript interface "Android". Its
        // goPaymentBack method must carry @JavascriptInterface to be callable from the page, and
        // calling it finishes the activity.
        Method back = bridge.getClass().getMethod("goPaymentBack");
        assertNotNull(back.getAnnotation(JavascriptInterface.class));
        back.invoke(bridge);
        assertTrue(buy.isFinishing());
    }

    @Test
    public void aPinAndA10DigitMobileActivateThePaidTest() throws Exception {
        RestApi api = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        // Registers a fresh user through the API to get a user id for the home screen.
        String userId = api.registerUser("Pin", "Buyer", "9000000009", "pin.buyer@example.org", "12th", "Pune", "Maharashtra",
                "India", "", "", 66L, 1582L, "", "Student", "").execute().body().getUserId();
        prefs().edit().putString("user_email", "pin.buyer@example.org").apply();
        HomeActivity home = startHome(userId);
        RecyclerView drawer = home.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // The fifth drawer entry, at adapter position 4, opens ActivateTest.
        drawer.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent start = shadowStarted(home);
        assertEquals(ActivateTest.class.getName(), start.getComponent().getClassName());
        ActivateTest activate = Robolectric.buildActivity(ActivateTest.class, start).setup().get();
        ((EditText) activate.findViewById(R.id.etPin)).setText("GRE-7731");
        ((EditText) activate.findViewById(R.id.etMobileNo)).setText("90000-0009");
        activate.findViewById(R.id.btnActivateTest).performClick();
        assertEquals(" Please enter correct mobile number ", ShadowToast.getTextOfLatestToast());

        ((EditText) activate.findViewById(R.id.etMobileNo)).setText("9000000009");
        activate.findViewById(R.id.btnActivateTest).performClick();
        await(activate::isFinishing);
        assertEquals("Activated: GRE Quant 1", ShadowToast.getTextOfLatestToast());
        // After activation the server answers the paid test's questions with flag "1" for this
        // user.
        assertEquals("1", api.getOtsTestQuestions(userId, "gre-quant-1", "").execute().body().getFlag());
    }

    @Test
    public void answerKeyCodesOpenTheExplanationAndShortOrUnknownCodesAreRefused() {
        prefs().edit().putString("user_id", "2").apply();
        SchoolTestCodeActivity codes = Robolectric.buildActivity(SchoolTestCodeActivity.class).setup().get();
        EditText testCode = codes.findViewById(R.id.etTestCode);
        EditText schoolCode = codes.findViewById(R.id.etSchoolCode);
        testCode.setText("MAT");
        schoolCode.setText("SCH01");
        codes.findViewById(R.id.btnResult).performClick();
        // A 3-character test code is refused before any request.
        assertEquals("Test code should be at least 4 characters", ShadowToast.getTextOfLatestToast());
        testCode.setText("MATH02");
        codes.findViewById(R.id.btnResult).performClick();
        // A well-formed but unknown code gets a not-found toast from the server's reply.
        await(() -> "No explanation result found for this test.".equals(ShadowToast.getTextOfLatestToast()));

        testCode.setText("MATH01");
        codes.findViewById(R.id.btnResult).performClick();
        await(() -> shadowOf(codes).peekNextStartedActivity() != null);
        Intent viewer = shadowStarted(codes);
        assertEquals(HtmlTextViewer.class.getName(), viewer.getComponent().getClassName());
        HtmlTextViewer explanation = Robolectric.buildActivity(HtmlTextViewer.class, viewer).setup().get();
        assertEquals("MATH01 Test Explanation", text(explanation.getWindow().getDecorView(), R.id.center_text2));
        // The explanation viewer titles itself with the code and shows the content the server
        // returned.
        assertTrue(text(explanation.getWindow().getDecorView(), R.id.tvContent).startsWith("MATH01 answers"));
    }

    private static int iconOf(View image) {
        // Reads the resource id the shown drawable was inflated from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static int cellColor(RecyclerView grid, int i) {
        View cell = grid.getLayoutManager().findViewByPosition(i).findViewById(R.id.rlCommunityIcon);
        // Cell colour is the paint colour of the cell's ShapeDrawable background.
        return ((ShapeDrawable) cell.getBackground()).getPaint().getColor();
    }
}
