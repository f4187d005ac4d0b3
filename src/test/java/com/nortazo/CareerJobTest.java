/*
 * Robolectric tests of the career-question flow: asking a first question, the counsellor thread,
 * the list of threads, and the DatabaseManager queries behind them. Each test sets the signed-in
 * user in preferences, drives the screens by clicks, and reads the intents they start through
 * Robolectric shadows. Server-backed results are awaited with AppTest.await until they appear in
 * the database or on screen. The shown helper lays out a view tree and joins the text of every
 * TextView in it. The stored helper wraps each database read in an openDatabase/closeDatabase
 * pair.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.UniProfileActivity;
import com.nortazo.model.CareerComment;
import com.nortazo.model.RestApi;
import com.nortazo.model.TestRepo.TestData;
import com.nortazo.test.ResultActivity;
import com.nortazo.test.StartTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Career questions: the first question, the thread with the counsellor's replies, the thread list. */
public class CareerJobTest extends AppTest {

    /**
     * Tag of the counsellor thread. The first test asserts that AskCareerQuestion sends its
     * question under this tag.
     */
    private static final String LIFT = "Career Lift";

    /**
     * The test user has an empty image path and the Student role. Callers pass id "2" or "3".
     */
    private void user(String id) {
        prefs().edit().putString("user_id", id).putString("user_first_name", "Riya").putString("user_last_name", "Sharma")
                .putString("role", "Student").putString("user_image_path", "").apply();
    }

    /**
     * Opens the database around the single read and closes it again, as every database access in
     * these tests does.
     */
    private static List<CareerComment> stored(String tag) {
        DatabaseManager.getInstance().openDatabase();
        List<CareerComment> comments = DatabaseManager.getInstance().getCareerComments(tag);
        DatabaseManager.getInstance().closeDatabase();
        return comments;
    }

    /**
     * Matches only rows whose id is not "-1". The last test shows that "-1" marks a pending
     * comment that later takes a server id. So waiting on this means waiting until the server has
     * confirmed the comment.
     */
    private static boolean storedText(String tag, String text) {
        for (CareerComment c : stored(tag)) {
            if (c.getComment().equals(text) && !c.getCommentId().equals("-1")) {
                return true;
            }
        }
        return false;
    }

    /** The texts the list shows, laid out like on a screen. */
    static String shown(View view) {
        // Exact width 1080 and height up to 20000. Without a measure and layout pass, a
        // RecyclerView has no child rows, and collect would find no text.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Depth-first walk. EditText is also a TextView, so typed but unsent text counts too. Views
     * that are neither TextView nor ViewGroup add nothing.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void firstQuestionOpensThreadWithCounsellorReplyAndTakesMore() {
        user("2");
        AskCareerQuestion ask = Robolectric.buildActivity(AskCareerQuestion.class).setup().get();
        ((EditText) ask.findViewById(R.id.message)).setText("Which engineering branch suits me?");
        ask.findViewById(R.id.submit).performClick();
        // Submitting must start the thread screen with the LIFT tag and finish the ask screen.
        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(CareerQueryResponse.class.getName(), next.getComponent().getClassName());
        assertEquals(LIFT, next.getStringExtra("tag"));
        assertTrue(ask.isFinishing());
        await(() -> storedText(LIFT, "Which engineering branch suits me?"));

        // Built with the very intent the ask screen sent, as the app would start it.
        CareerQueryResponse thread = Robolectric.buildActivity(CareerQueryResponse.class, next).setup().get();
        RecyclerView list = thread.findViewById(R.id.recycler_view);
        // The counsellor's reply arrives from the server, so the test waits for it rather than
        // asserting at once.
        await(() -> shown(list).contains("Take our aptitude test first"));
        assertTrue(shown(list).contains("Which engineering branch suits me?"));

        ((EditText) thread.findViewById(R.id.etAddComment)).setText("Is JEE needed for it?");
        thread.findViewById(R.id.ibCommentSubmit).performClick();
        // Checked before any await: the new comment must be on screen immediately, ahead of the
        // server's answer.
        assertTrue(shown(list).contains("Is JEE needed for it?"));
        await(() -> storedText(LIFT, "Is JEE needed for it?"));
    }

    @Test
    public void commentTypedBeforeANotificationThreadLoadsIsSentAndStored() {
        user("2");
        // Src "gcm" opens the thread as from a notification. The comment is typed and sent at
        // once, before any await lets the thread load, and must still be sent and stored.
        Intent intent = new Intent(app, CareerQueryResponse.class).putExtra("tag", LIFT).putExtra("src", "gcm");
        CareerQueryResponse thread = Robolectric.buildActivity(CareerQueryResponse.class, intent).setup().get();
        ((EditText) thread.findViewById(R.id.etAddComment)).setText("Is JEE needed for it?");
        thread.findViewById(R.id.ibCommentSubmit).performClick();
        await(() -> storedText(LIFT, "Is JEE needed for it?"));
    }

    /**
     * The type and key decide what a tap opens, as the next test traces. "inst" sends the key as
     * inst_id, "faq" sends it as category, and "test" uses it as the test hash.
     */
    private static CareerComment reply(String id, String type, String key, String text) {
        CareerComment c = new CareerComment();
        c.setCommentId(id);
        c.setComment(text);
        c.setFirstName("Career Lift");
        c.setDate("2024-05-01 10:00:00");
        c.setServerDate("2024-05-01 10:00:00");
        c.setCommentType(type);
        c.setCommentKey(key);
        c.setCeTag(LIFT);
        return c;
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out first. Otherwise findViewHolderForAdapterPosition returns null,
        // because no rows are bound.
        shown(list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_list_item);
    }

    @Test
    public void replyTapsOpenInstituteProfileFaqTestAndResult() throws Exception {
        user("3");
        TestData test = new TestData();
        test.setTestHash("ct-apt-1");
        test.setTestName("Aptitude Test 1");
        test.setTotalQuestions("2");
        test.setTotalTime("10");
        DatabaseManager db = DatabaseManager.getInstance();
        db.openDatabase();
        // The four replies appear in insert order, so rows 0–3 are the institute, profile, FAQ and
        // test replies.
        db.insertCareerComment(reply("900001", "inst", "global-study", "See our partner"));
        db.insertCareerComment(reply("900002", "profile", "", "Update your profile"));
        db.insertCareerComment(reply("900003", "faq", "career", "Read the FAQs"));
        db.insertCareerComment(reply("900004", "test", "ct-apt-1", "Take the test"));
        // The stored test has 2 questions, which StartTestActivity receives as the "question"
        // extra.
        db.insertTestData(test);
        db.closeDatabase();
        Intent intent = new Intent(app, CareerQueryResponse.class).putExtra("tag", LIFT).putExtra("src", "CareerQueryInstListActivity");
        CareerQueryResponse thread = Robolectric.buildActivity(CareerQueryResponse.class, intent).setup().get();
        RecyclerView list = thread.findViewById(R.id.recycler_view);

        row(list, 0).performClick();
        Intent inst = shadowOf(thread).getNextStartedActivity();
        assertEquals(UniProfileActivity.class.getName(), inst.getComponent().getClassName());
        assertEquals("global-study", inst.getStringExtra("inst_id"));
        row(list, 1).performClick();
        assertEquals(ViewNEditProfile.class.getName(), started(thread));
        row(list, 2).performClick();
        Intent faq = shadowOf(thread).getNextStartedActivity();
        assertEquals(FaqListActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("career", faq.getStringExtra("category"));

        row(list, 3).performClick();
        // The test tap starts its screen only after asynchronous work. Peeking waits for it
        // without consuming the intent that the next line reads.
        await(() -> shadowOf(thread).peekNextStartedActivity() != null);
        Intent start = shadowOf(thread).getNextStartedActivity();
        assertEquals(StartTestActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("ct-apt-1", start.getStringExtra("test_id"));
        assertEquals("2", start.getStringExtra("question"));

        // Submits a result for user 3 and the test hash directly through RestApi. The stored test
        // is then replaced by a copy marked attempted, so the same tap should now open
        // ResultActivity instead.
        NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class)
                .submitOtsResult("3", "ct-apt-1", 1.0, 0.0, "301#1|302#2", "").execute();
        db.openDatabase();
        db.deleteTestDataByTestHash("ct-apt-1");
        test.setAttempted(1);
        db.insertTestData(test);
        db.closeDatabase();
        row(list, 3).performClick();
        await(() -> shadowOf(thread).peekNextStartedActivity() != null);
        Intent result = shadowOf(thread).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("ct-apt-1", result.getStringExtra("test_id"));
    }

    @Test
    public void threadListShowsEachTagWithItsCountAndOpensIt() {
        DatabaseManager db = DatabaseManager.getInstance();
        db.openDatabase();
        // Two comments in LIFT and one in "Global Study Desk" give the "2 comment" and "1 comment"
        // counts asserted below.
        db.insertCareerComment(reply("1", "text", "", "a"));
        db.insertCareerComment(reply("2", "text", "", "b"));
        CareerComment other = reply("3", "text", "", "c");
        other.setCeTag("Global Study Desk");
        db.insertCareerComment(other);
        db.closeDatabase();
        Intent intent = new Intent(app, CareerQueryInstListActivity.class).putExtra("src", "HomeFragment");
        CareerQueryInstListActivity threads = Robolectric.buildActivity(CareerQueryInstListActivity.class, intent).setup().get();
        RecyclerView list = threads.findViewById(R.id.recycler_view);
        String text = shown(list);
        assertTrue(text, text.contains("2 comment") && text.contains("Global Study Desk") && text.contains("1 comment"));

        row(list, 1).performClick();
        Intent open = shadowOf(threads).getNextStartedActivity();
        assertEquals(CareerQueryResponse.class.getName(), open.getComponent().getClassName());
        // The expected tag is read from instList at row 1, so the test does not depend on the
        // order of the tags.
        assertEquals(threads.instList.get(1).get("inst_name"), open.getStringExtra("tag"));
    }

    @Test
    public void questionIsRefusedWhenEmptyOrOffline() {
        user("2");
        AskCareerQuestion ask = Robolectric.buildActivity(AskCareerQuestion.class).setup().get();
        ask.findViewById(R.id.submit).performClick();
        // An empty question is refused with a toast before any network check.
        assertEquals("Please type your question", ShadowToast.getTextOfLatestToast());

        // With no active network, the ConnectivityManager reports offline. The question must raise
        // an alert, start nothing, and store nothing under LIFT.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) ask.findViewById(R.id.message)).setText("Any advice?");
        ask.findViewById(R.id.submit).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(null, started(ask));
        assertEquals(0, stored(LIFT).size());
    }

    @Test
    public void pendingQuestionTakesServerIdAndTagThenCountsAndDeletesById() {
        DatabaseManager db = DatabaseManager.getInstance();
        db.openDatabase();
        // Traced: the pending row "-1" in LIFT and row "7" in "Global Study Desk".
        // updateCareerCommentId("8", ...) gives the pending row id 8 and that tag. So the last id
        // is 8, only one tag remains, and it has 2 comments. Deleting "7" leaves 1, the pending
        // text.
        db.insertCareerComment(reply("-1", "text", "", "pending"));
        CareerComment other = reply("7", "text", "", "elsewhere");
        other.setCeTag("Global Study Desk");
        db.insertCareerComment(other);
        db.updateCareerCommentId("8", "Global Study Desk");
        assertEquals(8, db.getLastCommentId());
        assertEquals("[Global Study Desk]", db.getCareerQueryTags().toString());
        assertEquals(2, db.getCareerCommentsCountByTag("Global Study Desk"));
        db.deleteCareerCommentsByCommentId("7");
        assertEquals(1, db.getCareerCommentsCountByTag("Global Study Desk"));
        assertEquals("pending", db.getCareerComments("Global Study Desk").get(0).getComment());
        db.closeDatabase();
    }
}
