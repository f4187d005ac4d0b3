/*
 * Checks that BackgroundSync.syncTests overwrites a locally stored test with the server's copy of
 * the same hash and stores when the next test sync is due. The count helper opens and closes the
 * shared manager around each read, so it can be called over and over from the wait condition.
 */
package com.nortazo.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortazo.AppTest;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.TestRepo.TestData;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The background sync stores that the test lists rest on. */
public class SharedStoresTest extends AppTest {

    private static long testCount() {
        DatabaseManager.getInstance().openDatabase();
        long count = DatabaseManager.getInstance().getTestCount();
        DatabaseManager.getInstance().closeDatabase();
        return count;
    }

    @Test
    public void syncTestsStoresTheBackendTestsReplacingLocalCopies() throws Exception {
        prefs().edit().putString("user_id", "2").apply();
        // The stale row shares its hash with a test the server returns, so reading the new name
        // back proves the row was overwritten rather than kept.
        TestData stale = new TestData();
        stale.setTestHash("gre-verbal-1");
        stale.setTestName("Old name");
        stale.setExamId(9);
        stale.setTestStatus(1);
        DatabaseManager db = DatabaseManager.getInstance();
        db.openDatabase();
        db.insertTestData(stale);
        db.closeDatabase();

        BackgroundSync.syncTests(app);
        // More than one row is required because the stale row alone already counts as one.
        await(() -> testCount() > 1 && prefs().contains("test_sync_date"));

        db.openDatabase();
        assertEquals("GRE Verbal 1", db.getTestData("gre-verbal-1").getTestName());
        db.closeDatabase();
        assertTrue(prefs().getLong("max_test_sync_id", 0) > 0);
        Date next = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(prefs().getString("test_sync_date", ""));
        // The next sync date must lie more than 23 hours ahead, which leaves room for the time
        // spent while the sync ran.
        assertTrue(next.getTime() > System.currentTimeMillis() + 23 * 3600000L);
    }
}
