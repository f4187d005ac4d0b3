/*
 * Checks Utils helpers that work on plain strings, dates and stored state: app expiry and the
 * near-expiry warning, email and phone checks, date formatting per screen type, relative time, and
 * the access and attempt checks read from preferences and the test table.
 */
package com.nortazo.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortazo.AppTest;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.TestRepo.TestData;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The Utils rules that screens and jobs rest on: expiry, validation, dates, access. */
public class UtilsTest extends AppTest {

    /**
     * Formats a moment offset from now in the pattern the expiry checks parse; a negative offset
     * gives a past date.
     */
    private static String fromNow(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + millis));
    }

    @Test
    public void expiryAndNearExpiryFollowTheStoredDate() {
        long minute = TimeUnit.MINUTES.toMillis(1), week = TimeUnit.DAYS.toMillis(7);
        // An empty date means no expiry is set, so neither check fires.
        assertFalse(Utils.isAppExpired(""));
        assertFalse(Utils.isNearExpiry(""));
        assertTrue(Utils.isAppExpired(fromNow(-minute)));
        assertFalse(Utils.isAppExpired(fromNow(minute)));
        // The near-expiry window is one week: a minute inside it counts, a minute outside it does
        // not.
        assertTrue(Utils.isNearExpiry(fromNow(week - minute)));
        assertFalse(Utils.isNearExpiry(fromNow(week + minute)));
        // A date with month 13 and day 45 is reported as expired rather than as a date far in the
        // future.
        assertTrue(Utils.isAppExpired("2099-13-45 10:00:00"));
    }

    @Test
    public void emailAndPhoneValidation() {
        assertTrue(Utils.isValidEmail("student@example.org"));
        assertFalse(Utils.isValidEmail("student@"));
        assertFalse(Utils.isValidEmail(""));
        assertTrue(Utils.isValidPhone("9000000001"));
        // A leading plus with a country code is accepted, while dashes, five digits or sixteen
        // digits are not.
        assertTrue(Utils.isValidPhone("+919000000001"));
        assertFalse(Utils.isValidPhone("12345"));
        assertFalse(Utils.isValidPhone("90000-00001"));
        assertFalse(Utils.isValidPhone("1234567890123456"));
    }

    @Test
    public void postAndReadingDatesAndRelativeTime() {
        assertEquals("05 Mar 2024, 02:07 PM", Utils.formatDate("2024-03-05 14:07:00", "post"));
        assertEquals("05 Mar 2024", Utils.formatDate("2024-03-05 14:07:00", "appReading"));
        // Text that does not parse as a date comes back unchanged.
        assertEquals("yesterday", Utils.formatDate("yesterday", "post"));

        // A fixed server time keeps the relative-time checks off the clock: 30 seconds earlier
        // reads as Just now and 5 minutes earlier as 5 minutes ago.
        Date server = new Date(1700000000000L);
        assertEquals("Just now", Utils.getRelativeTime(new Date(server.getTime() - 30000), server).toString());
        assertEquals("5 minutes ago", Utils.getRelativeTime(new Date(server.getTime() - 5 * 60000), server).toString());
    }

    @Test
    public void accessComesFromPrefsAndAttemptFromTheTestTable() {
        // With no allow_access preference, access is denied; the value "1" grants it.
        assertFalse(Utils.isAccessAllowed(app));
        prefs().edit().putString("allow_access", "1").apply();
        assertTrue(Utils.isAccessAllowed(app));

        TestData test = new TestData();
        test.setTestHash("gre-verbal-1");
        test.setExamId(9);
        test.setTestStatus(1);
        test.setAttempted(0);
        DatabaseManager db = DatabaseManager.getInstance();
        db.openDatabase();
        db.insertTestData(test);
        db.closeDatabase();
        // isTestAttempted takes no arguments and answers from the test table; it turns true only
        // once the single row is marked attempted.
        assertFalse(Utils.isTestAttempted());
        db.openDatabase();
        db.updateTestAttemptedStatus("gre-verbal-1");
        db.closeDatabase();
        assertTrue(Utils.isTestAttempted());
    }
}
