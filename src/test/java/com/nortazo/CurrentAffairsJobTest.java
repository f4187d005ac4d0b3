/*
 * Robolectric tests of current affairs, the knowledge zone, GK exams and bookmarks. Each test
 * first calls ReadingJobTest.syncStudent, then opens a grid or container activity. It follows the
 * intents that tile and row taps start into the next screen, rebuilding that screen with the same
 * intent. ReadingJobTest's page and row helpers locate a tab's list by its category argument and a
 * row by its text. AppTest's await and shadowStarted handle asynchronous loading and started
 * intents.
 */
package com.nortazo;

import static com.nortazo.ReadingJobTest.page;
import static com.nortazo.ReadingJobTest.row;
import static com.nortazo.ReadingJobTest.syncStudent;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;

/** Current affairs, the knowledge zone, GK and bookmarks. */
public class CurrentAffairsJobTest extends AppTest {

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads the current affairs stored for one category code, such as "CA_ENG".
     */
    private static List<AppReading> stored(String category) {
        DatabaseManager.getInstance().openDatabase();
        List<AppReading> list = DatabaseManager.getInstance().getCurrentAffairsByCategory(category);
        DatabaseManager.getInstance().closeDatabase();
        return list;
    }

    @Test
    public void currentAffairsLoadOlderNewsSwipeAndBookmark() throws IOException {
        syncStudent(app);
        // Removes "ca-eng-3" from storage first. Seeing 3 items in both the list and the database
        // afterwards shows the missing one was fetched and stored again.
        DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().deleteAppReadingDataByHash("ca-eng-3");
        DatabaseManager.getInstance().closeDatabase();

        CaActivity grid = Robolectric.buildActivity(CaActivity.class).setup().get();
        row(grid.findViewById(R.id.recycler_view), "National").performClick();
        Intent tabs = shadowStarted(grid);
        // The "National" tile maps to the English category code CA_ENG.
        assertEquals("CA_ENG", tabs.getStringExtra("category"));
        KnowledgeContainer container = Robolectric.buildActivity(KnowledgeContainer.class, tabs).setup().get();
        RecyclerView english = page(container, "category", "CA_ENG");
        await(() -> english.getAdapter().getItemCount() == 3);
        assertEquals(3, stored("CA_ENG").size());
        page(container, "category", "CA_HIN");

        row(english, "New national education policy rolled out").findViewById(R.id.cv_list_item).performClick();
        CANewsActivity news = Robolectric.buildActivity(CANewsActivity.class, shadowStarted(container)).setup().get();
        // Position text is index + 1 over the list size: the tapped first row gives "1 of 3".
        assertEquals("1 of 3", text(news.findViewById(R.id.tvPositionInfo)));
        news.findViewById(R.id.next).performClick();
        assertEquals("2 of 3", text(news.findViewById(R.id.tvPositionInfo)));
        // After next, the news screen is on ca-eng-2. The bookmark list must hold exactly that one
        // post.
        news.findViewById(R.id.ibCreatePost).performClick();
        DatabaseManager.getInstance().openDatabase();
        List<AppReading> bookmarks = DatabaseManager.getInstance().getBookmarkList();
        DatabaseManager.getInstance().closeDatabase();
        assertEquals("ca-eng-2", bookmarks.get(0).getPostHash());
        assertEquals(1, bookmarks.size());
    }

    @Test
    public void currentAffairViewPagesFromTheGivenPost() throws IOException {
        syncStudent(app);
        Intent intent = new Intent(app, CurrentAffairViewActivity.class).putExtra("category", "CA_ENG").putExtra("hash", "ca-eng-2");
        CurrentAffairViewActivity view = Robolectric.buildActivity(CurrentAffairViewActivity.class, intent).setup().get();
        // Started at hash ca-eng-2, the viewer opens on the second of three posts, not the first.
        assertEquals("2 of 3", text(view.findViewById(R.id.tvPositionInfo)));
        assertEquals(true, text(view.findViewById(R.id.tvContent)).startsWith("The weather office"));
        view.findViewById(R.id.next).performClick();
        assertEquals("3 of 3", text(view.findViewById(R.id.tvPositionInfo)));
        // On the last post (3 of 3), the next button is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.next).getVisibility());
        view.findViewById(R.id.previous).performClick();
        assertEquals("2 of 3", text(view.findViewById(R.id.tvPositionInfo)));
    }

    @Test
    public void knowledgeZoneOpensEnglishTabsAndServerTopics() throws IOException {
        syncStudent(app);
        KnowledgeActivity zone = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        assertEquals("Knowledge Zone", text(zone.findViewById(R.id.center_text2)));
        RecyclerView tiles = zone.findViewById(R.id.recycler_view);
        // Four tiles when the home configuration includes its current-affairs tile. Compare the
        // six tiles after the home elements are deleted below.
        assertEquals(4, tiles.getAdapter().getItemCount());

        row(tiles, "Financial Affairs").performClick();
        assertEquals("FINANCIAL_AFFAIRS", shadowStarted(zone).getStringExtra("category"));
        row(tiles, "English").performClick();
        KnowledgeContainer english = Robolectric.buildActivity(KnowledgeContainer.class, shadowStarted(zone)).setup().get();
        // The English tab labels are joined with commas by ReadingJobTest.tabs.
        assertEquals("Basic,Intermediate,Advance", ReadingJobTest.tabs(english));
        RecyclerView basic = page(english, "category", "BASIC_ENG");
        await(() -> basic.getAdapter() != null);
        row(basic, "Articles: a, an, the");
    }

    @Test
    public void gkTileListsTheGkExamsUnderItsNameAndOpensOne() throws IOException {
        syncStudent(app);
        // Home element 457 is the GK tile. openFromHome opens it as student 2 and checks that it
        // starts GkActivity.
        GkActivity gk = openFromHome(457, GkActivity.class);
        assertEquals("General Knowledge", gk.centerText.getText().toString());
        RecyclerView exams = gk.findViewById(R.id.recycler_view);
        assertEquals(2, exams.getAdapter().getItemCount());
        row(exams, "Indian GK").performClick();
        Intent exam = shadowStarted(gk);
        assertEquals(ExamContainer.class.getName(), exam.getComponent().getClassName());
        // Tapping "Indian GK" passes exam id "100057" on to ExamContainer.
        assertEquals("100057", exam.getStringExtra("exam_id"));
        ExamContainer indian = Robolectric.buildActivity(ExamContainer.class, exam).setup().get();
        assertEquals("Mock Tests,articles", ReadingJobTest.tabs(indian));
        TestListFragment tests = MockTestJobTest.testList(indian);
        // The mock-test list fills asynchronously, so the test waits for its single test.
        await(() -> tests.testList.size() == 1);
        assertEquals("Indian GK 1", tests.testList.get(0).getTestName());
    }

    @Test
    public void hindiTabsOnlyInIndiaAndCaTilesOnlyWithoutTheCaHomeTile() throws IOException {
        syncStudent(app);
        // With country USA, the current-affairs container shows only the English tab.
        prefs().edit().putString("user_country_name", "USA").apply();
        Intent intent = new Intent(app, KnowledgeContainer.class).putExtra("category", "CA_ENG")
                .putExtra("exam_name", "Current Affairs").putExtra("src", "Knowledge");
        assertEquals("English", ReadingJobTest.tabs(Robolectric.buildActivity(KnowledgeContainer.class, intent).setup().get()));

        DatabaseManager.getInstance().openDatabase();
        // With no home elements stored, the knowledge zone lists six tiles, including
        // "International".
        DatabaseManager.getInstance().deleteAllHomeElementData();
        DatabaseManager.getInstance().closeDatabase();
        KnowledgeActivity zone = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        RecyclerView tiles = zone.findViewById(R.id.recycler_view);
        assertEquals(6, tiles.getAdapter().getItemCount());
        row(tiles, "International");
    }
}
