/*
 * Robolectric tests of institute notifications, foreign education, universities, batches and
 * student feedback. Tests set the user in preferences, start activities with intents, click
 * through views, and follow the intents each screen starts. Server-loaded text is awaited through
 * CareerJobTest.shown. Reading-based screens first run the app's own SyncActivity and
 * TargetSyncActivity through sync(). The database is reached only inside
 * openDatabase/closeDatabase pairs.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.CreateAppPost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Institute notifications, foreign education, universities, scholarships, batches and feedback. */
public class EducationJobTest extends AppTest {

    /**
     * Admins get user id "1", others "2". Also sets is_admin and the profile completion percentage
     * that the notification screen checks.
     */
    private void admin(boolean admin, int profile) {
        prefs().edit().putString("user_id", admin ? "1" : "2").putString("user_first_name", "Anita").putString("user_last_name", "Verma")
                .putBoolean("is_admin", admin).putInt("profile_percentage", profile).apply();
    }

    private InstituteNotification notifications(Intent intent) {
        return Robolectric.buildActivity(InstituteNotification.class, intent).setup().get();
    }

    @Test
    public void adminCreatesAndDeletesAnInstituteNotification() {
        admin(true, 100);
        // Opened as an admin with a full profile, so the create button and delete buttons are
        // available.
        InstituteNotification list = notifications(new Intent(app, InstituteNotification.class).putExtra("post_type", "notification"));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> CareerJobTest.shown(rows).contains("Batch timings changed"));

        list.findViewById(R.id.fab).performClick();
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateAppPost.class.getName(), create.getComponent().getClassName());
        CreateAppPost post = Robolectric.buildActivity(CreateAppPost.class, create).setup().get();
        ((EditText) post.findViewById(R.id.etEduPostTitle)).setText("Holiday on Friday");
        ((EditText) post.findViewById(R.id.etEduPostDescription)).setText("The institute stays closed.");
        post.findViewById(R.id.btneduPostSubmit).performClick();
        // Submitting finishes the post screen and restarts InstituteNotification. That intent is
        // reused below to build the refreshed list.
        await(post::isFinishing);
        Intent back = shadowOf(post).getNextStartedActivity();
        assertEquals(InstituteNotification.class.getName(), back.getComponent().getClassName());

        InstituteNotification updated = notifications(back);
        RecyclerView newRows = updated.findViewById(R.id.recycler_view);
        await(() -> CareerJobTest.shown(newRows).contains("Holiday on Friday"));
        // The new post is expected at position 0. Its delete button opens a confirmation dialog
        // whose done button confirms.
        newRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnexitDone).performClick();
        // The row is gone at once. The toast only comes after the server replies, hence the await.
        assertFalse(CareerJobTest.shown(newRows).contains("Holiday on Friday"));
        await(() -> "This post has been deleted".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notificationsHideAdminToolsAskForProfileAndNeedNetwork() {
        admin(false, 100);
        InstituteNotification list = notifications(new Intent(app, InstituteNotification.class));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> CareerJobTest.shown(rows).contains("Batch timings changed"));
        assertEquals(View.GONE, list.findViewById(R.id.fab).getVisibility());
        // A non-admin sees neither the create button nor the delete buttons.
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).getVisibility());

        admin(true, 80);
        InstituteNotification incomplete = notifications(new Intent(app, InstituteNotification.class));
        // An admin with an 80% profile may not post: the click starts nothing and shows a dialog
        // instead.
        incomplete.findViewById(R.id.fab).performClick();
        assertEquals(null, started(incomplete));
        Dialog profileDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(profileDialog.isShowing());

        // Offline, opening the list shows a new alert and hides the loading indicator "avi". The
        // identity check ensures this alert is not the earlier profile dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        InstituteNotification offline = notifications(new Intent(app, InstituteNotification.class));
        Dialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert != profileDialog && alert.isShowing());
        assertEquals(View.GONE, offline.findViewById(R.id.avi).getVisibility());
    }

    /**
     * ToLongFunction lets one wrapper run any counting query between opening and closing the
     * database.
     */
    private static long stored(java.util.function.ToLongFunction<DatabaseManager> query) {
        DatabaseManager.getInstance().openDatabase();
        long value = query.applyAsLong(DatabaseManager.getInstance());
        DatabaseManager.getInstance().closeDatabase();
        return value;
    }

    /** The app's own syncs for a registered user: configuration (exams, menu, home tiles), then readings and tests. */
    private void sync() {
        prefs().edit().putString("user_id", "2").putString("user_country_name", "India").apply();
        // Waits until both exams and menu elements are stored, so the configuration sync has
        // finished before readings are synced.
        Robolectric.buildActivity(SyncActivity.class).setup();
        await(() -> stored(db -> db.getExams("fe", false).size()) > 0 && stored(db -> db.getMenuElements().size()) > 0);
        Robolectric.buildActivity(TargetSyncActivity.class).setup();
        await(() -> stored(DatabaseManager::getAppReadingCount) > 0);
    }

    @Test
    public void foreignEducationGridOpensTabsOfStoredReadings() {
        sync();
        ForeignEducationActivity grid = Robolectric.buildActivity(ForeignEducationActivity.class).setup().get();
        RecyclerView tiles = grid.findViewById(R.id.recycler_view);
        assertTrue(CareerJobTest.shown(tiles).contains("Study in India"));
        // Tile 0 opens the USA category, "FE_USA". Its container has two tabs.
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent usa = shadowOf(grid).getNextStartedActivity();
        assertEquals("FE_USA", usa.getStringExtra("category"));

        ForeignEducationContainer container = Robolectric.buildActivity(ForeignEducationContainer.class, usa).setup().get();
        assertEquals(2, ((TabLayout) container.findViewById(R.id.tablayout)).getTabCount());
        ViewPager pager = container.findViewById(R.id.viewpager);
        await(() -> CareerJobTest.shown(pager).contains("SAT for US undergraduate admission"));
    }

    @Test
    public void universityMenuOpensContentAndUniversityPageShowsAboutUs() {
        sync();
        UniversityAndCollegeActivity menu = Robolectric.buildActivity(UniversityAndCollegeActivity.class).setup().get();
        RecyclerView tiles = menu.findViewById(R.id.recycler_view);
        assertTrue(CareerJobTest.shown(tiles).contains("Admission Alerts"));
        // Menu tile 1 opens ContentListActivity for "UNIV_ADMISSION".
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent content = shadowOf(menu).getNextStartedActivity();
        assertEquals(ContentListActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("UNIV_ADMISSION", content.getStringExtra("category"));

        // Home element 313 is the universities tile.
        UniversityActivity universities = openFromHome(313, UniversityActivity.class);
        RecyclerView grid = universities.findViewById(R.id.recycler_view);
        // Called only to lay out the grid, so the view holder at position 1 exists.
        CareerJobTest.shown(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(universities).getNextStartedActivity();
        assertEquals("MP_DAU", page.getStringExtra("category"));
        UniversityContainer container = Robolectric.buildActivity(UniversityContainer.class, page).setup().get();
        assertEquals(3, ((TabLayout) container.findViewById(R.id.tablayout)).getTabCount());
        ViewPager pager = container.findViewById(R.id.viewpager);
        await(() -> CareerJobTest.shown(pager).contains("Devi Ahilya"));
        // Tabs 0, 1 and 2 show the about-us text, the exam timetable and the results in turn. Each
        // is awaited because pages load asynchronously.
        pager.setCurrentItem(1);
        await(() -> CareerJobTest.shown(pager).contains("Devi Ahilya University: semester exam timetable"));
        pager.setCurrentItem(2);
        await(() -> CareerJobTest.shown(pager).contains("Devi Ahilya University: first year results"));
    }

    @Test
    public void batchListOpensTheExpandedScheduleOfABatch() {
        prefs().edit().putString("user_id", "2").apply();
        Intent intent = new Intent(app, ShowBatchDetails.class).putExtra("activity", "HomeFragment");
        ShowBatchDetails batches = Robolectric.buildActivity(ShowBatchDetails.class, intent).setup().get();
        RecyclerView rows = batches.findViewById(R.id.recycler_view);
        await(() -> CareerJobTest.shown(rows).contains("JEE Morning Batch"));

        // Batch row 2 has no details and only shows a toast. Row 0 opens the schedule for batch
        // "B1".
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvGroupTitle).performClick();
        assertEquals("No information available for this batch", ShadowToast.getTextOfLatestToast());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvGroupTitle).performClick();
        Intent schedule = shadowOf(batches).getNextStartedActivity();
        assertEquals("B1", schedule.getStringExtra("batch_id"));
        ShowBatchesDes des = Robolectric.buildActivity(ShowBatchesDes.class, schedule).setup().get();
        ExpandableListView list = des.findViewById(R.id.lvExp);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // The schedule opens with group 1 already expanded.
        assertTrue(list.isGroupExpanded(1));
        String text = CareerJobTest.shown(list);
        assertTrue(text, text.contains("Physics") && text.contains("Mathematics"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        prefs().edit().putString("user_id", "2").apply();
        StudentFeedback feedback = Robolectric.buildActivity(StudentFeedback.class).setup().get();
        // An empty submission is refused with a toast. A filled one finishes the screen and
        // confirms with a toast.
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("Please type your feedback", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.message)).setText("More mock tests please.");
        feedback.findViewById(R.id.submit).performClick();
        await(feedback::isFinishing);
        assertEquals("Your feedback successfully submitted.", ShadowToast.getTextOfLatestToast());
    }
}
