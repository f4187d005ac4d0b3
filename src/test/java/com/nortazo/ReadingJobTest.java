/*
 * Integration tests for the reading features, run against the server that the base URL points to
 * and the local database. syncStudent stores a signed-in student's configuration, readings and
 * tests, and waits until both stored counts are above zero. The list helpers (row, layout,
 * hasText, scrollForMore, page, tabs) lay out RecyclerViews and tab bars and find what the user
 * sees. The tests open each screen from an Intent built by hand or taken from the previous
 * screen's started activity. examReading and hashes build and read the rows for the direct
 * database test at the end.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.CheckVersion;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.RestApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reading jobs: exams, the reader, the server and stored lists, bookmarks, career options. */
public class ReadingJobTest extends AppTest {

    /** What the sync screens store for a signed-in student: exams and home tiles, then readings and tests. */
    static void syncStudent(Context app) throws IOException {
        // The student id and country go into the "user" preferences file, and apply() writes them
        // before the configuration and the sync calls below run.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user_id", "2")
                .putString("user_country_name", "India").apply();
        // The configuration goes in first, so exams and home tiles are stored before readings and
        // tests are fetched.
        storeConfiguration();
        BackgroundSync.syncAppReadings(app);
        BackgroundSync.syncTests(app);
        DatabaseManager db = DatabaseManager.getInstance();
        // Each poll opens and closes the database around its two counts, so the open and close
        // calls stay paired. The condition holds only once readings and tests both have at least
        // one row.
        await(() -> {
            db.openDatabase();
            boolean done = db.getAppReadingCount() > 0 && db.getTestCount() > 0;
            db.closeDatabase();
            return done;
        });
    }

    /** The configuration that the server sends student 2 in India (exams and home tiles), stored as the sync screens store it. */
    static void storeConfiguration() throws IOException {
        // execute() makes a blocking request on the calling thread. It asks for the fixed student,
        // version and country that syncStudent writes to the preferences.
        CheckVersion config = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class)
                .checkVersion("2", 66L, "", "", "India").execute().body();
        DatabaseManager db = DatabaseManager.getInstance();
        // One open and close pair covers every insert. Exams are written before home elements.
        db.openDatabase();
        for (Exam exam : config.getExams()) {
            db.insertExam(exam);
        }
        for (HomeElement element : config.getHomeElements()) {
            db.insertHomeElementData(element);
        }
        db.closeDatabase();
    }

    /** The row of a list that shows the text, laid out as the user sees it. */
    static View row(RecyclerView list, String text) {
        // Only the rows near the scroll position are bound as children. Each adapter position is
        // scrolled into view and laid out, and then only the bound children are searched. A list
        // of 0 items goes straight to the AssertionError.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                // hasText matches a TextView's whole text exactly, not a substring. The first
                // matching child is returned, even if several rows show the same text.
                if (hasText(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void layout(RecyclerView list) {
        // Without a window, the RecyclerView creates and binds no children until it is measured
        // and laid out. The fixed 480 by 4000 pixel box does both, so getChildCount reflects the
        // rows at the current scroll position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** Scrolls to the last row, as the user does to load the next page, and waits for the list to reach the count. */
    static void scrollForMore(RecyclerView list, int count) {
        // The first page is taken to hold exactly 50 rows. The count parameter only sets the final
        // target: with count 52, the scroll to row 49 must bring in 2 more rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 50);
        layout(list);
        // Index 49 is the last row of a 50-row first page. The layout after scrolling is what
        // binds that row, which is the point where the next page is requested.
        list.scrollToPosition(49);
        layout(list);
        await(() -> list.getAdapter().getItemCount() == count);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            // contentEquals compares the characters of the view's CharSequence, including styled
            // text, with the String, so "GRE" does not match "GRE essay tips".
            return text.contentEquals(((TextView) view).getText());
        }
        // Non-text containers are searched depth-first, and any TextView below them counts.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String tabs(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab titles are joined with commas and nothing before the first, for example
            // "Mock Tests,articles,faqs,notifications,Board Sample Papers". A bar with no tabs
            // gives the empty string.
            out.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }

    @Test
    public void examGridOpensTagsAndExamTabsWithReadings() throws IOException {
        syncStudent(app);
        ExamActivity grid = Robolectric.buildActivity(ExamActivity.class).setup().get();
        assertEquals("Mock Tests", ((TextView) grid.findViewById(R.id.center_text2)).getText().toString());

        // The grid row is tapped and the started Intent is replayed into a new activity. The tag
        // path goes grid, then ExamSubTabActivity, then an ExamContainer whose only tab is "Mock
        // Tests".
        row(grid.findViewById(R.id.recycler_view), "Career Track").performClick();
        Intent tags = shadowStarted(grid);
        assertEquals(ExamSubTabActivity.class.getName(), tags.getComponent().getClassName());
        ExamSubTabActivity sub = Robolectric.buildActivity(ExamSubTabActivity.class, tags).setup().get();
        row(sub.findViewById(R.id.recycler_view), "Technical").performClick();
        Intent technical = shadowStarted(sub);
        assertEquals("Technical", technical.getStringExtra("tag"));
        assertEquals("Mock Tests", tabs(Robolectric.buildActivity(ExamContainer.class, technical).setup().get()));

        // The same grid is tapped again for an exam row. Its Intent carries exam_id "9", and the
        // container shows five tabs in a fixed order.
        row(grid.findViewById(R.id.recycler_view), "GRE").performClick();
        Intent gre = shadowStarted(grid);
        assertEquals("9", gre.getStringExtra("exam_id"));
        ExamContainer exam = Robolectric.buildActivity(ExamContainer.class, gre).setup().get();
        assertEquals("GRE", ((TextView) exam.findViewById(R.id.tvCenterText)).getText().toString());
        assertEquals("Mock Tests,articles,faqs,notifications,Board Sample Papers", tabs(exam));
    }

    /** The list of the pager page whose argument key holds the value. */
    static RecyclerView page(FragmentActivity activity, String key, String value) {
        // Only fragments that have arguments and a created view are checked. value.equals also
        // rejects a null argument, and the first match wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && value.equals(fragment.getArguments().getString(key))
                    && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no page with " + key + " " + value);
    }

    private RecyclerView greArticles() throws IOException {
        syncStudent(app);
        // The extras are set to empty strings rather than left out, and the list shown is the
        // pager page whose "type" argument is "article".
        Intent intent = new Intent(app, ExamContainer.class).putExtra("exam_id", "9").putExtra("type", "")
                .putExtra("subcategory", "").putExtra("src", "");
        ExamContainer exam = Robolectric.buildActivity(ExamContainer.class, intent).setup().get();
        return page(exam, "type", "article");
    }

    @Test
    public void storedExamReadingsShowNewBadgeAndPassProfileAndFreeReadGates() throws IOException {
        RecyclerView articles = greArticles();
        View fresh = row(articles, "How the GRE is scored");
        // The two rows differ in whether the NEW badge is shown, which the test expects to follow
        // from each stored reading's data.
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.tv_new).getVisibility());
        assertEquals(View.GONE, row(articles, "GRE essay tips").findViewById(R.id.tv_new).getVisibility());

        // The gates are checked in order. An incomplete profile stops the first tap with an alert,
        // and setting profile_percentage to 100 lets the next tap open Content with the post hash
        // and "ExamContainer" as src.
        fresh.findViewById(R.id.cv_list_item).performClick();
        assertEquals(app.getString(R.string.complete_your_profile), latestAlert());
        prefs().edit().putInt("profile_percentage", 100).apply();
        fresh.findViewById(R.id.cv_list_item).performClick();
        Intent reader = nextStarted();
        assertEquals(Content.class.getName(), reader.getComponent().getClassName());
        assertEquals("gre-art-1", reader.getStringExtra("id"));
        assertEquals("ExamContainer", reader.getStringExtra("src"));

        // With the exam free-read count preset to 1, the tap is stopped by the access alert.
        // Setting allow_access to "1" lets the same row open the reader again.
        prefs().edit().putInt("exam_app_reading_count", 1).apply();
        fresh.findViewById(R.id.cv_list_item).performClick();
        assertEquals(app.getString(R.string.enable_access_msg), latestAlert());
        prefs().edit().putString("allow_access", "1").apply();
        fresh.findViewById(R.id.cv_list_item).performClick();
        assertEquals(Content.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void readerShowsPostPagesThroughItsListAndCountsFreeReads() throws IOException {
        // The profile is completed first, so the tap passes the profile gate and opens the reader
        // directly.
        prefs().edit().putInt("profile_percentage", 100).apply();
        row(greArticles(), "How the GRE is scored").findViewById(R.id.cv_list_item).performClick();
        Content reader = Robolectric.buildActivity(Content.class, nextStarted()).setup().get();
        TextView text = reader.findViewById(R.id.tvContent);
        await(() -> text.getText().toString().startsWith("Verbal and Quantitative"));
        // The reader's first page hides both the previous button and the post image.
        assertEquals(View.GONE, reader.findViewById(R.id.previous).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.iv_post).getVisibility());

        // After one page turn the image shows, and next hides because this post has no further
        // page. The stored free-read count is expected to be 2 by then.
        reader.findViewById(R.id.next).performClick();
        await(() -> text.getText().toString().startsWith("Plan for five minutes"));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.iv_post).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.next).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.previous).getVisibility());
        assertEquals(2, prefs().getInt("exam_app_reading_count", 0));
    }

    @Test
    public void serverListPagesOnScrollAndOpensReader() {
        // The list title is "News". Scrolling to the end grows it from 50 to 52 rows, so a second
        // page was fetched.
        ContentListActivity news = openFromHome(331, ContentListActivity.class);
        assertEquals("News", ((TextView) news.findViewById(R.id.center_text2)).getText().toString());
        RecyclerView list = news.findViewById(R.id.recyclerView);
        scrollForMore(list, 52);

        row(list, "Education news").performClick();
        Intent open = shadowStarted(news);
        assertEquals("news-1", open.getStringExtra("id"));
        Content reader = Robolectric.buildActivity(Content.class, open).setup().get();
        TextView text = reader.findViewById(R.id.tvContent);
        await(() -> text.getText().toString().startsWith("Today's education news."));
        // A news post opened from this list has a single page, so the reader hides its next
        // button.
        assertEquals(View.GONE, reader.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void aboutExamShowsTheServersText() {
        AboutAppExamActivity about = Robolectric.buildActivity(AboutAppExamActivity.class).setup().get();
        TextView text = about.findViewById(R.id.tvAboutExam);
        await(() -> text.getText().toString().startsWith("About the exams"));
    }

    @Test
    public void explanatoryAnswersOpenTheirPdf() {
        // Only user_id is set for this screen. The list arrives from the server, so the test waits
        // for an adapter before searching rows.
        prefs().edit().putString("user_id", "2").apply();
        Intent intent = new Intent(app, ExplanatoryActivity.class).putExtra("title", "Explanatory Answers");
        ExplanatoryActivity answers = Robolectric.buildActivity(ExplanatoryActivity.class, intent).setup().get();
        RecyclerView list = answers.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        row(list, "GRE Quant 1 - worked answers").findViewById(R.id.cv_list_item).performClick();
        Intent web = shadowStarted(answers);
        // A tapped row opens a screen whose "url" extra points at that answer set's PDF file.
        assertTrue(web.getStringExtra("url").endsWith("/files/gre-quant-1-answers.pdf"));
    }

    @Test
    public void bookmarksOpenNewsInTheReaderAndLinksInTheBrowser() throws IOException {
        syncStudent(app);
        DatabaseManager db = DatabaseManager.getInstance();
        db.openDatabase();
        // Passing 1 to updateBookmark marks each stored reading as bookmarked before the bookmark
        // screen loads them.
        db.updateBookmark("ca-eng-2", 1);
        db.updateBookmark("gre-mtp-1", 1);
        db.closeDatabase();

        MyBookmarkActivity bookmarks = Robolectric.buildActivity(MyBookmarkActivity.class).setup().get();
        RecyclerView list = bookmarks.findViewById(R.id.recycler_view_my_bookmark);
        // A bookmark with a link opens a screen with the PDF url. A news bookmark opens
        // CANewsActivity, whose position text is expected to end in " of 2".
        row(list, "GRE model paper").findViewById(R.id.cv_list_item).performClick();
        assertTrue(shadowStarted(bookmarks).getStringExtra("url").endsWith("/files/gre-model-paper.pdf"));
        row(list, "Record monsoon rainfall this season").findViewById(R.id.cv_list_item).performClick();
        CANewsActivity news = Robolectric.buildActivity(CANewsActivity.class, shadowStarted(bookmarks)).setup().get();
        assertTrue(((TextView) news.findViewById(R.id.tvPositionInfo)).getText().toString().endsWith(" of 2"));
        // Back from the news screen starts MyBookmarkActivity again, rather than only finishing.
        news.onBackPressed();
        assertEquals(MyBookmarkActivity.class.getName(), started(news));
    }

    @Test
    public void emptyAndOfflineListsSaySo() {
        prefs().edit().putString("user_id", "2").apply();
        // This category and source activity are expected to return no rows. The screen then shows
        // its norecord view and the no-new-records toast.
        Intent intent = new Intent(app, ContentListActivity.class).putExtra("category", "COMPANY_INFO")
                .putExtra("activity", "KnowledgeActivity");
        ContentListActivity empty = Robolectric.buildActivity(ContentListActivity.class, intent).setup().get();
        await(() -> empty.findViewById(R.id.norecord).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_new_records), ShadowToast.getTextOfLatestToast());

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network to null makes the ConnectivityManager report no connection.
        // The reader then shows the offline alert and hides next.
        shadowOf(network).setActiveNetworkInfo(null);
        Content reader = Robolectric.buildActivity(Content.class, new Intent(app, Content.class).putExtra("id", "fin-1")).setup().get();
        assertEquals("No Network Connection", latestAlert());
        assertEquals(View.GONE, reader.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void careerOptionsOpenACategoryAndItsReadings() throws IOException {
        syncStudent(app);
        CareerOptionCategoryListActivity categories = Robolectric.buildActivity(CareerOptionCategoryListActivity.class).setup().get();
        row(categories.findViewById(R.id.recycler_view), "Engineering").findViewById(R.id.cv_list_item).performClick();
        CareerOptionActivity careers = Robolectric.buildActivity(CareerOptionActivity.class, shadowStarted(categories)).setup().get();
        RecyclerView list = careers.findViewById(R.id.recycler_view);
        // The Engineering category is expected to hold exactly 2 career options. Opening one adds
        // 1 to the career-option free-read count.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, "Civil Engineering").performClick();
        Content reader = Robolectric.buildActivity(Content.class, shadowStarted(careers)).setup().get();
        TextView text = reader.findViewById(R.id.tvContent);
        await(() -> text.getText().toString().startsWith("Design and build roads"));
        assertEquals(1, prefs().getInt("co_app_reading_count", 0));
    }

    /**
     * Builds a stored exam reading whose title equals its hash, with category "exam" and the exam
     * id as subcategory. The url and content are empty, and the notify flag is 0.
     */
    private static AppReading examReading(String hash, String examId, String type, String addDate, int sequence) {
        AppReading r = new AppReading();
        r.setPostHash(hash);
        r.setTitle(hash);
        r.setAddDate(addDate);
        r.setUrl("");
        r.setCategory("exam");
        r.setSubcategory(examId);
        r.setType(type);
        r.setSequenceNo(sequence);
        r.setIsNotify(0);
        r.setContent("");
        return r;
    }

    private static List<String> hashes(List<AppReading> readings) {
        List<String> out = new ArrayList<>();
        for (AppReading r : readings) {
            out.add(r.getPostHash());
        }
        return out;
    }

    @Test
    public void examReadingsSplitNewByDateAndKeepAPostPerExam() {
        DatabaseManager db = DatabaseManager.getInstance();
        db.openDatabase();
        // The two "new" rows have add dates after the cutoff below. "old2" is before it, and
        // "old1" has a null date, which the query is expected to count as old.
        db.insertAppReadingData(examReading("new1", "9", "article", "2030-01-01 10:00:00", 4));
        db.insertAppReadingData(examReading("new2", "9", "article", "2030-02-01 10:00:00", 3));
        db.insertAppReadingData(examReading("old2", "9", "article", "2020-01-01 10:00:00", 2));
        db.insertAppReadingData(examReading("old1", "9", "article", null, 1));
        // The same hash is stored once for exam 9 and once for exam 11, so the two exams each keep
        // their own row.
        db.insertAppReadingData(examReading("shared", "9", "faq", "2020-01-01 10:00:00", 1));
        db.insertAppReadingData(examReading("shared", "11", "faq", "2020-01-01 10:00:00", 1));
        String since = "2025-01-01 00:00:00";

        // In "date" mode only rows after since are returned: new2 (Feb, sequence 3) before new1
        // (Jan, sequence 4). In "seq" mode the rest come back: old1 (sequence 1) before old2
        // (sequence 2).
        assertEquals(Arrays.asList("new2", "new1"), hashes(db.getContentListForExamByDate("9", "article", since, "date")));
        assertEquals(Arrays.asList("old1", "old2"), hashes(db.getContentListForExamByDate("9", "article", since, "seq")));
        assertEquals(1, db.getContentCountByExamIdAndType("11", "faq"));
        // Deleting by hash and exam id removes only the exam 9 copy, and exam 11 still counts 1.
        // Deleting by hash alone then removes the remaining copy.
        db.deleteExamAppReadingData("shared", "9");
        assertEquals(0, db.getContentCountByExamIdAndType("9", "faq"));
        assertEquals(1, db.getContentCountByExamIdAndType("11", "faq"));
        db.deleteAppReadingDataByHash("shared");
        assertEquals(0, db.getContentCountByExamIdAndType("11", "faq"));
        db.closeDatabase();
    }
}
