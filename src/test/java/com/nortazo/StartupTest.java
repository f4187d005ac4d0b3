/*
 * Tests the start of the app: the launch intent, the splash timer, and the intro screen's routing.
 * The splash test checks that the backend base URL points at the local host and that Swipe opens
 * between one and two seconds of main-looper time. The intro tests check the page count, the terms
 * dialog and the accept button. Returning users are routed by whether a home element is stored:
 * without one they go to SyncActivity, with one to HomeActivity.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.HomeElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: splash → intro, and the intro's routes for new and returning users. */
public class StartupTest extends AppTest {

    @Test
    public void splashSetsBackendAndOpensIntroAfterItsTimer() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Once the splash is created, the base URL is expected to point at the local host on some
        // port.
        assertTrue(URL.BASEURL.getUrl().startsWith("http://127.0.0.1:"));

        // Nothing is started after 1 second, and Swipe is started by 2 seconds, which places the
        // splash timer in between. The splash also finishes itself.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, started(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Swipe.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newUserSeesIntroTermsAndGoesToLogin() {
        Swipe swipe = Robolectric.buildActivity(Swipe.class).setup().get();
        ViewPager pager = swipe.findViewById(R.id.view_pager);
        // The intro pager is expected to hold 4 pages.
        assertEquals(4, pager.getAdapter().getCount());

        swipe.findViewById(R.id.tcTextView).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // The dialog's close view dismisses it, so isShowing is false afterwards.
        terms.findViewById(R.id.close).performClick();
        assertTrue(!terms.isShowing());

        swipe.findViewById(R.id.acceptBtn).performClick();
        assertEquals(LoginActivity.class.getName(), started(swipe));
    }

    @Test
    public void returningUserWithoutHomeDataGoesToSync() {
        // A stored user id with no home elements sends the intro straight to SyncActivity while it
        // is created.
        prefs().edit().putString("user_id", "5").apply();
        Swipe swipe = Robolectric.buildActivity(Swipe.class).setup().get();
        assertEquals(SyncActivity.class.getName(), started(swipe));
    }

    @Test
    public void returningUserWithHomeDataGoesHome() {
        prefs().edit().putString("user_id", "5").apply();
        HomeElement element = new HomeElement();
        // One home element with status 1 is enough for the intro to treat home data as present.
        element.setHomeElementId(221);
        element.setStatus(1);
        element.setSeqNo(1);
        DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().insertHomeElementData(element);
        DatabaseManager.getInstance().closeDatabase();

        Swipe swipe = Robolectric.buildActivity(Swipe.class).setup().get();
        Intent home = shadowOf(swipe).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // HomeActivity is told it was opened from "Swipe" through the activity extra.
        assertEquals("Swipe", home.getStringExtra("activity"));
    }
}
