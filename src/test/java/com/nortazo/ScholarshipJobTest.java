/*
 * Integration test for the scholarship section, reached after syncStudent from ReadingJobTest has
 * stored the student's data. The test opens the container from home, checks its two tabs, builds a
 * scholarship ResultActivity, and waits until stored posts of one community reach 2. It follows
 * that screen's back navigation to a fresh container, finds the ScholarshipFragment list, and taps
 * the first post's image, author and institute buttons. stored runs a one-number SQL query against
 * the shared DatabaseManager between steps.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortazo.classes.SharedData;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.FullScreenImage;
import com.nortazo.edudiscussion.UniProfileActivity;
import com.nortazo.test.ResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The scholarship section: its test tab and the scholarship posts with their taps. */
public class ScholarshipJobTest extends AppTest {

    /**
     * Reads the first column of the first row, so the query must return at least one row; a
     * count(*) query does. The cursor is closed before the database, and the openDatabase and
     * closeDatabase calls stay paired.
     */
    private static int stored(String sql) {
        android.database.Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return n;
    }

    @Test
    public void containerListsScholarshipTestsAndPostsWithTheirTaps() throws Exception {
        ReadingJobTest.syncStudent(app);
        ScholarshipContainer first = openFromHome(240, ScholarshipContainer.class);
        assertEquals("Scholarship", first.centerText.getText().toString());
        TabLayout tabs = first.findViewById(R.id.tablayout);
        assertEquals("Test", tabs.getTabAt(0).getText().toString());
        assertEquals("Scholarship", tabs.getTabAt(1).getText().toString());
        assertTrue(CareerJobTest.shown(first.viewPager).contains("Scholarship Test 1"));

        // A scholarship result syncs the posts and goes back to the container.
        SharedData.setSecondaryQuestions(new ArrayList<>());
        Intent result = new Intent(app, ResultActivity.class).putExtra("src", "Scholarship").putExtra("activity", "TestListFragment")
                .putExtra("tot_ques", "1").putExtra("tot_time", "10").putExtra("tot_correct", "1").putExtra("tot_wrong", "0").putExtra("marks", 1.0);
        ResultActivity done = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // The result screen is expected to fetch the scholarship posts in the background. The test
        // waits until exactly 2 rows with this community id are stored.
        await(() -> stored("select count(*) from post where post_community_id = 445") == 2);
        done.onBackPressed();
        Intent again = shadowOf(done).getNextStartedActivity();
        assertEquals(ScholarshipContainer.class.getName(), again.getComponent().getClassName());

        ScholarshipContainer section = Robolectric.buildActivity(ScholarshipContainer.class, again).setup().get();
        ViewPager pager = section.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        RecyclerView posts = null;
        // Every attached fragment is checked, and the last ScholarshipFragment found supplies the
        // list. posts stays null if none is attached.
        for (android.support.v4.app.Fragment f : section.getSupportFragmentManager().getFragments()) {
            posts = f instanceof ScholarshipFragment ? ((ScholarshipFragment) f).recyclerView : posts;
        }
        String text = CareerJobTest.shown(posts);
        assertTrue(text, text.contains("Merit scholarship 2024") && text.contains("Anita Verma") && text.contains("state scholarship"));
        View row = posts.findViewHolderForAdapterPosition(0).itemView;
        // The second post is expected to have no title, so its title view is gone.
        assertEquals(View.GONE, posts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtPostTitle).getVisibility());

        // Each tap on the first row starts one activity: the full-screen image with the post's
        // image path, the author's profile with user_id "1", and the institute profile with
        // inst_id "bright-future".
        row.findViewById(R.id.imgItem).performClick();
        Intent image = shadowOf(section).getNextStartedActivity();
        assertEquals(FullScreenImage.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("img").endsWith("files/merit-scholarship.png"));
        row.findViewById(R.id.imgProfile).performClick();
        Intent user = shadowOf(section).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), user.getComponent().getClassName());
        assertEquals("1", user.getStringExtra("user_id"));
        row.findViewById(R.id.btnAboutUs).performClick();
        Intent institute = shadowOf(section).getNextStartedActivity();
        assertEquals("bright-future", institute.getStringExtra("inst_id"));
        UniProfileActivity profile = Robolectric.buildActivity(UniProfileActivity.class, institute).setup().get();
        await(() -> CareerJobTest.shown(profile.getWindow().getDecorView()).contains("Bright Future Classes"));
    }
}
