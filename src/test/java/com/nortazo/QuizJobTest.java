/*
 * Robolectric tests cover the quiz grid and the vocabulary word list. Each RecyclerView is given a
 * fixed 1000 by 3000 layout so its rows exist as views to read and tap. The quiz test first taps
 * with an empty local store and gets the sync screen; it then inserts a test and a VOCAB reading
 * and taps again to get the exam. The vocabulary test finds the WordFragment inside
 * KnowledgeContainer, filters words by a tapped letter, and checks which activity a word opens.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortazo.db.DatabaseManager;
import com.nortazo.model.TestRepo.TestData;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The quiz grid and the vocabulary words, on the stand-in server's data. */
public class QuizJobTest extends AppTest {

    private static RecyclerView laidOut(RecyclerView list) {
        // A zero measure spec means unspecified with size 0; the explicit layout that follows is
        // what actually lays out the rows.
        list.measure(0, 0);
        // Without this layout, `findViewByPosition` returns null and `text` would throw a
        // NullPointerException.
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void quizGridOpensTheSyncScreenUntilTestsAndReadingsAreStoredThenTheExam() throws Exception {
        ReadingJobTest.storeConfiguration();
        DatabaseManager db = DatabaseManager.getInstance();

        Quiz quiz = Robolectric.buildActivity(Quiz.class).setup().get();
        assertEquals("Quiz", ((TextView) quiz.findViewById(R.id.center_text2)).getText().toString());
        RecyclerView grid = laidOut(quiz.findViewById(R.id.recycler_view));
        // home element 456 is active on the server, so the current-affairs quiz (exam 30) is hidden
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("General Knowledge", text(grid, 0, R.id.tvTitle1));
        // With no test or reading stored yet, tapping the only tile starts TargetSyncActivity.
        grid.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(TargetSyncActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());

        TestData test = new TestData();
        test.setTestHash("gk-quiz-1");
        test.setExamId(11);
        test.setTestStatus(1);
        com.nortazo.model.AppReading reading = new com.nortazo.model.AppReading();
        reading.setPostHash("vocab-1");
        reading.setCategory("VOCAB");
        // A test for exam 11 and a VOCAB reading are inserted directly into the database between
        // the two taps.
        db.openDatabase();
        db.insertTestData(test);
        db.insertAppReadingData(reading);
        db.closeDatabase();
        // The same tile, tapped again, now starts ExamContainer for exam 11.
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Intent exam = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ExamContainer.class.getName(), exam.getComponent().getClassName());
        assertEquals("11", exam.getStringExtra("exam_id"));
    }

    @Test
    public void vocabularyListsWordsByFirstLetterAndOpensAWord() {
        prefs().edit().putString("user_id", "2").putString("app_reading_sync_date", "2999-01-01 00:00:00").apply();
        Intent intent = new Intent().putExtra("category", "VOCAB").putExtra("exam_name", "Vocabulary").putExtra("src", "Knowledge");
        KnowledgeContainer container = Robolectric.buildActivity(KnowledgeContainer.class, intent).setup().get();
        WordFragment words = null;
        // All fragments are scanned and the last WordFragment found is kept; the null check below
        // fails the test if there is none.
        for (Fragment f : container.getSupportFragmentManager().getFragments()) {
            if (f instanceof WordFragment) {
                words = (WordFragment) f;
            }
        }
        assertNotNull(words);
        RecyclerView letters = words.getView().findViewById(R.id.wordRecyclerAlpha);
        RecyclerView list = words.getView().findViewById(R.id.recycler_view);
        // The letter adapter is attached asynchronously, so the test waits for it before laying
        // out.
        await(() -> letters.getAdapter() != null);
        laidOut(letters);
        assertEquals(3, letters.getAdapter().getItemCount());
        assertEquals("B", text(letters, 1, R.id.alphaText));
        assertEquals("Abate", text(laidOut(list), 0, R.id.item_title));

        // Tapping letter B filters the word list to a single entry, and the list must be laid out
        // again before its new rows can be read.
        letters.getLayoutManager().findViewByPosition(1).findViewById(R.id.card_view_word).performClick();
        laidOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Benevolent", text(list, 0, R.id.item_title));
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent word = shadowOf(container).getNextStartedActivity();
        assertEquals(Content.class.getName(), word.getComponent().getClassName());
        assertEquals("vocab-2", word.getStringExtra("id"));
        assertEquals("WordFragment", word.getStringExtra("src"));

        // a word with its own page opens it in WebArticle
        letters.getLayoutManager().findViewByPosition(2).findViewById(R.id.card_view_word).performClick();
        // The third letter's first word has its own page, so the tap opens WebArticle on a URL
        // ending in its hash instead of opening Content.
        laidOut(list).getLayoutManager().findViewByPosition(0).performClick();
        Intent page = shadowOf(container).getNextStartedActivity();
        assertEquals(WebArticle.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pages/vocab-3"));
    }
}
