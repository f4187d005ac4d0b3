/*
 * Drives the sync screens under Robolectric and checks what they leave in the user preferences and
 * the local database. The count helper opens the shared DatabaseManager, reads one of three row
 * counts and closes it again. The first test walks an unregistered profile through registration,
 * configuration, the move to the home screen and a reset. The second shows that storing the
 * configuration a second time replaces rows instead of adding to them. The third covers the
 * tests-and-readings screen, and the last opens the sync screen with no network.
 */
package com.nortazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.dd.CircularProgressButton;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.MenuElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Settings sync (registration, configuration, career queries, reset) and the tests-and-readings sync. */
public class SyncJobTest extends AppTest {

    /**
     * Any value other than "home" or "tests" falls through to the app reading count, so "readings"
     * is only a label to the callers.
     */
    private static long count(String what) {
        DatabaseManager db = DatabaseManager.getInstance();
        // The open and close calls pair up around the single read, the same pattern every database
        // access in these tests follows.
        db.openDatabase();
        long count = what.equals("home") ? db.getHomeElementCount()
                : what.equals("tests") ? db.getTestCount() : db.getAppReadingCount();
        db.closeDatabase();
        return count;
    }

    @Test
    public void syncRegistersSyncsConfigurationResetsAndContinuesHome() {
        // An empty user_id together with a full profile and a login PIN is the starting point of
        // an unregistered user; the checks below expect registration to replace the id with digits
        // and drop login_pin.
        prefs().edit().putString("user_id", "").putString("user_first_name", "Dev").putString("user_last_name", "Rao")
                .putString("user_email", "dev.rao@example.com").putString("user_contact_no", "9812345678")
                .putString("user_qual", "Diploma").putString("stream", "Science").putString("role", "Student")
                .putString("city_name", "Pune").putString("user_state_name", "Maharashtra")
                .putString("user_country_name", "India").putString("login_pin", "1234").apply();
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        CircularProgressButton register = sync.findViewById(R.id.cpbRegister);
        CircularProgressButton config = sync.findViewById(R.id.cpbAppConfigSync);
        // Continue is pressed while the sync is still running, so the screen only shows a toast
        // instead of moving on.
        sync.findViewById(R.id.btnContinue).performClick();
        assertEquals("App synchronization is in progress, Please try after completion.", ShadowToast.getTextOfLatestToast());

        // Configuration reaching 100 is not enough on its own; the wait also needs the career
        // query date, the last value this test expects the sync to write.
        await(() -> config.getProgress() == 100 && prefs().contains("career_query_response_sync_date"));
        assertEquals(100, register.getProgress());
        assertTrue(prefs().getString("user_id", "").matches("\\d+"));
        assertFalse(prefs().contains("login_pin"));
        assertTrue(count("home") > 0);
        // The configuration step is expected to record app_version as 66 in the preferences.
        assertEquals(66, prefs().getInt("app_version", 0));

        // Pressed again after the sync has completed, Continue now starts HomeActivity and names
        // the source screen in the activity extra.
        sync.findViewById(R.id.btnContinue).performClick();
        Intent home = org.robolectric.Shadows.shadowOf(sync).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("SyncActivity", home.getStringExtra("activity"));

        // A second SyncActivity stands for the screen opened by a user who is already registered;
        // it runs configuration again before the reset is tried.
        SyncActivity settings = Robolectric.buildActivity(SyncActivity.class).setup().get();
        CircularProgressButton settingsConfig = settings.findViewById(R.id.cpbAppConfigSync);
        await(() -> settingsConfig.getProgress() == 100);
        // A non-zero reading sync marker lets the test see the reset set it back to "0".
        prefs().edit().putString("max_reading_sync_id", "42").apply();
        settings.findViewById(R.id.btnReset).performClick();
        // The reset counts as done only when the marker is "0" and configuration has reached 100
        // again; the home element count then shows the table was refilled.
        await(() -> "0".equals(prefs().getString("max_reading_sync_id", "")) && settingsConfig.getProgress() == 100);
        assertTrue(count("home") > 0);
    }

    /** Rows of the exam, home_element and menu_element tables, then the rows with id 777 in any of them. */
    private static long[] configRows() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Index 3 sums the three id-777 counts, so a single zero shows the marker rows are gone
        // from all three tables.
        long[] rows = {DatabaseUtils.queryNumEntries(db, "exam"), DatabaseUtils.queryNumEntries(db, "home_element"),
                DatabaseUtils.queryNumEntries(db, "menu_element"), DatabaseUtils.queryNumEntries(db, "exam", "exam_id = 777", null)
                + DatabaseUtils.queryNumEntries(db, "home_element", "element_id = 777", null)
                + DatabaseUtils.queryNumEntries(db, "menu_element", "menu_id = 777", null)};
        DatabaseManager.getInstance().closeDatabase();
        return rows;
    }

    @Test
    public void eachStoredConfigurationReplacesExamsHomeElementsAndMenu() {
        // A stored user id makes this a registered user, unlike the empty id the first test starts
        // from.
        prefs().edit().putString("user_id", "2").apply();
        // One exam, one home element and one menu row are inserted with 777 as marker ids, which
        // the stored configuration must not leave behind.
        Exam exam = new Exam();
        exam.setExamId(777);
        HomeElement element = new HomeElement();
        element.setHomeElementId(777);
        MenuElement menu = new MenuElement();
        menu.setUnivId(777);
        DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().insertExam(exam);
        DatabaseManager.getInstance().insertHomeElementData(element);
        DatabaseManager.getInstance().insertMenuData(menu);
        DatabaseManager.getInstance().closeDatabase();

        CircularProgressButton config = Robolectric.buildActivity(SyncActivity.class).setup().get().findViewById(R.id.cpbAppConfigSync);
        await(() -> config.getProgress() == 100);
        long[] first = configRows();
        assertEquals(0, first[3]);
        assertTrue(first[0] > 0 && first[1] > 0 && first[2] > 0);

        // Pushing exam_config_date into the past is meant to make opening HomeActivity fetch the
        // configuration again; the wait ends when the date is rewritten.
        prefs().edit().putString("exam_config_date", "2000-01-01 00:00:00").apply();
        Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> !prefs().getString("exam_config_date", "").startsWith("2000"));
        // Equal counts after the second store show the configuration replaces the tables instead
        // of appending a second copy.
        assertArrayEquals(first, configRows());
    }

    @Test
    public void targetSyncStoresTestsAndReadingsThenLetsTheUserLeave() {
        prefs().edit().putString("user_id", "2").putString("user_country_name", "India").apply();
        TargetSyncActivity target = Robolectric.buildActivity(TargetSyncActivity.class).setup().get();
        CircularProgressButton tests = target.findViewById(R.id.cpbTestSync);
        CircularProgressButton readings = target.findViewById(R.id.cpbAppReadingSync);
        // Both buttons reaching 100 is the signal that tests and readings are stored.
        await(() -> tests.getProgress() == 100 && readings.getProgress() == 100);
        assertTrue(count("tests") > 0);
        assertTrue(count("readings") > 0);
        // max_test_sync_id is read as a long here, while the first test handles
        // max_reading_sync_id as a string.
        assertTrue(prefs().getLong("max_test_sync_id", 0) > 0);

        // With both syncs done, Continue finishes the activity.
        target.findViewById(R.id.btnContinue).performClick();
        assertTrue(target.isFinishing());
    }

    @Test
    public void syncOpenedOfflineLetsBackLeave() {
        // Clearing the active network info makes the device look offline to anything that asks
        // ConnectivityManager.
        org.robolectric.Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // Back is expected to close the screen even though no sync could run.
        sync.onBackPressed();
        assertTrue(sync.isFinishing());
    }
}
