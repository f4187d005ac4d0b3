/*
 * Exercises DatabaseManager queries directly against the SQLite database Robolectric provides.
 * Each test clears the singleton, wraps a new DatabaseHelper for the test application and keeps
 * the database open until tearDown closes it, so test bodies run queries without opening it
 * themselves. Builder helpers fill the columns the queries read for tests, readings and home
 * elements. The cases check filtering by exam, tag, category and status together with sort order,
 * updates to results and bookmarks, and the ids the manager reports.
 */
package com.nortazo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortazo.model.AppReading;
import com.nortazo.model.CareerComment;
import com.nortazo.model.HomeElement;
import com.nortazo.model.TestRepo.TestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The queries the screens rest on, on Robolectric's SQLite through DatabaseHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    private DatabaseManager db;

    @Before
    public void setUp() {
        // Clearing the static instance lets each test start from a new helper rather than a
        // manager left over from another test.
        DatabaseManager.instance = null;
        DatabaseManager.initializeInstance(new DatabaseHelper(RuntimeEnvironment.getApplication()));
        db = DatabaseManager.getInstance();
        // The database stays open for the whole test and is closed once in tearDown.
        db.openDatabase();
    }

    @After
    public void tearDown() {
        db.closeDatabase();
    }

    /**
     * Every built test belongs to exam 7 with status 1 and is unattempted; only the hash, tag, add
     * date and sequence vary.
     */
    private static TestData test(String hash, String tag, String addDate, int sequence) {
        TestData t = new TestData();
        t.setTestHash(hash);
        t.setExamId(7);
        t.setTestName("Test " + hash);
        t.setTotalQuestions("10");
        t.setTotalTime("20");
        t.setTestStatus(1);
        t.setAttempted(0);
        t.setSequenceNo(sequence);
        t.setNotify(0);
        t.setAddDate(addDate);
        t.setPositiveMark(1.0);
        t.setNegativeMark(0.25);
        t.setMarkObtained(0.0);
        t.setPercentage(0.0);
        t.setTestTag(tag);
        return t;
    }

    private static List<String> hashes(List<TestData> tests) {
        List<String> out = new ArrayList<>();
        for (TestData t : tests) {
            out.add(t.getTestHash());
        }
        return out;
    }

    @Test
    public void testListSplitsNewByDateAndOlderBySequence() {
        // Of the five rows, two fall before the cut-off (one with no date at all), two after it,
        // and one after it with a Physics tag.
        db.insertTestData(test("old2", null, "2020-01-01 10:00:00", 2));
        db.insertTestData(test("old1", null, null, 1));
        db.insertTestData(test("new1", null, "2030-01-01 10:00:00", 9));
        db.insertTestData(test("new2", null, "2030-02-01 10:00:00", 8));
        db.insertTestData(test("tagged", "Physics", "2030-03-01 10:00:00", 3));
        String since = "2025-01-01 00:00:00";

        // With since set to 2025-01-01 and order "date", untagged newer rows come newest first:
        // new2 (Feb 2030) then new1 (Jan 2030).
        assertEquals(Arrays.asList("new2", "new1"), hashes(db.getTestListByIdAndTag("7", null, since, "date")));
        // Order "sequence" returns the older rows, including the undated one, by sequence: old1
        // (1) before old2 (2); an empty tag selects untagged rows just as null did.
        assertEquals(Arrays.asList("old1", "old2"), hashes(db.getTestListByIdAndTag("7", "", since, "sequence")));
        assertEquals(Arrays.asList("tagged"), hashes(db.getTestListByIdAndTag("7", "Physics", since, "date")));
        // getLastTestListByDate ignores the tag, so the tagged March 2030 row leads the
        // newest-first list.
        assertEquals(Arrays.asList("tagged", "new2", "new1"), hashes(db.getLastTestListByDate("7", since, "date")));
    }

    @Test
    public void attemptedTestKeepsItsResult() {
        db.insertTestData(test("t1", null, null, 1));
        // The result is written before the attempted flag is set, and the mark must survive that
        // second update.
        db.updateTestResult("t1", 7.5, "75");
        db.updateTestAttemptedStatus("t1");

        TestData stored = db.getTestData("t1");
        assertEquals(1, (int) stored.getAttempted());
        assertEquals(7.5, stored.getMarkObtained(), 0.001);
        assertEquals(1, db.getAttemptedTestCount());
        // deleteTestDataByTestHash returns the number of rows it removed, here exactly one.
        assertEquals(1, db.deleteTestDataByTestHash("t1"));
        assertEquals(0, db.getTestCount());
    }

    /**
     * The category is padded with spaces, and the sequence number becomes the day of the add date,
     * so the reading with sequence 4 is the newest.
     */
    private static AppReading reading(String hash, String category, String subcategory, String type, int sequence) {
        AppReading r = new AppReading();
        r.setPostHash(hash);
        r.setTitle("Title " + hash);
        r.setAddDate("2024-05-0" + sequence + " 10:00:00");
        r.setUrl("https://example.org/" + hash);
        r.setCategory(" " + category + " ");
        r.setSubcategory(subcategory);
        r.setType(type);
        r.setSequenceNo(sequence);
        r.setIsNotify(0);
        r.setContent("");
        return r;
    }

    @Test
    public void readingsByExamCategoryAndBookmark() {
        db.insertAppReadingData(reading("a1", "exam", "7", "article", 2));
        db.insertAppReadingData(reading("a2", "exam", "7", "article", 1));
        db.insertAppReadingData(reading("f1", "exam", "7", "faq", 3));
        db.insertAppReadingData(reading("c1", "current_affairs", "April", "ca", 4));

        // Only the two article rows for exam 7 come back, the one with sequence 1 first.
        List<AppReading> articles = db.getContentListForExam("7", "article");
        assertEquals("a2", articles.get(0).getPostHash());
        assertEquals(2, articles.size());
        // categories are stored trimmed, so a trimmed lookup finds them
        assertEquals(3, db.getContentListByCategory("exam").size());
        assertEquals(1, db.getContentListByCategory("current_affairs", "April").size());

        assertTrue(db.getBookmarkList().isEmpty());
        db.updateBookmark("a1", 1);
        db.updateBookmark("c1", 1);
        List<AppReading> bookmarks = db.getBookmarkList();
        // c1 leads the two bookmarks; it has both the later add date and the higher sequence.
        assertEquals("c1", bookmarks.get(0).getPostHash());
        assertEquals(2, bookmarks.size());
        // Setting the flag back to 0 takes a reading off the bookmark list.
        db.updateBookmark("c1", 0);
        assertEquals(1, db.getBookmarkList().size());
    }

    @Test
    public void careerCommentsReloadByTagWithNameAndKey() {
        CareerComment c = new CareerComment();
        c.setCommentId("12");
        c.setComment("Which course?");
        c.setFirstName("Asha");
        c.setLastName("Rao");
        c.setCommentKey("key-12");
        c.setCeTag("tag-a");
        c.setDate("2024-05-01 10:00:00");
        // The same object is inserted twice with a new id and tag in between, giving two rows that
        // differ only in those fields.
        db.insertCareerComment(c);
        c.setCommentId("13");
        c.setCeTag("tag-b");
        db.insertCareerComment(c);

        List<CareerComment> comments = db.getCareerComments("tag-a");
        assertEquals(1, comments.size());
        assertEquals("Rao", comments.get(0).getLastName());
        assertEquals("key-12", comments.get(0).getCommentKey());
        // getLastCommentId returns the highest id as a number, 13 from the string "13".
        assertEquals(13, db.getLastCommentId());
    }

    /**
     * Builds a home element whose titles follow its id; the tests treat status 1 as shown and 0 as
     * hidden.
     */
    private static HomeElement element(int id, int status, int sequence) {
        HomeElement e = new HomeElement();
        e.setHomeElementId(id);
        e.setStatus(status);
        e.setTitle1("Title " + id);
        e.setTitle2("Sub " + id);
        e.setSeqNo(sequence);
        return e;
    }

    @Test
    public void homeElementsByStatusAndOrder() {
        db.insertHomeElementData(element(230, 1, 2));
        db.insertHomeElementData(element(221, 1, 1));
        db.insertHomeElementData(element(233, 0, 3));
        db.insertHomeElementData(element(234, 1, 4));

        // Two elements come back, and 221, with sequence 1, comes first.
        List<HomeElement> shown = db.getHomeElements();
        assertEquals(2, shown.size());
        assertEquals(221, (int) shown.get(0).getHomeElementId());
        // getHomeElementStatus takes the id as a string and reports whether that element is
        // enabled.
        assertTrue(db.getHomeElementStatus("230"));
        assertFalse(db.getHomeElementStatus("233"));
        assertEquals("Title 230", db.getHomeElementName("230"));
    }
}
