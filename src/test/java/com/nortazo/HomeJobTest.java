/*
 * Drives HomeActivity under Robolectric to check how its start-up, tile grid, drawer and banners
 * depend on stored preferences and database rows. Each test seeds SharedPreferences or
 * DatabaseManager before building the activity, because the assertions depend on state that is
 * present when the screen starts. It then clicks views and compares the next started activity, or
 * the latest toast or alert, with what that case expects. Calls to await cover work that completes
 * after setup returns, such as the configuration fetch and the reading sync.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.model.HomeElement;
import com.nortazo.model.Post;
import com.nortazo.util.ShapeViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Home: the configuration fetched from the server, the tile grid, and where each tile leads. */
public class HomeJobTest extends AppTest {

    @Test
    public void firstStartFetchesConfigurationAndTilesOpenTheirScreens() {
        // Three unread posts in one community are stored first, so the discussion tile's counter
        // can be checked against them: three rows give the counter text "3" asserted below.
        for (int id = 1; id <= 3; id++) {
            Post post = new Post();
            post.setPostId(900 + id);
            post.setCommunityId("101");
            post.setIsRead(0);
            // The database is opened and closed around each insert, one pair per post, as in every
            // other DatabaseManager use in these tests.
            DatabaseManager.getInstance().openDatabase();
            DatabaseManager.getInstance().insertPost(post);
            DatabaseManager.getInstance().closeDatabase();
        }
        // With user "2", start-up leaves access "1", version 66 and a stored exam configuration
        // date; the user id matters, because "3" in the gating test leaves access "0" instead.
        HomeActivity home = startHome("2");
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // This configuration is expected to produce exactly 25 tiles in the grid.
        assertEquals(25, grid.getAdapter().getItemCount());
        assertEquals("1", prefs().getString("allow_access", ""));
        assertEquals(66, prefs().getInt("app_version", 0));
        assertTrue(prefs().contains("exam_config_date"));
        // Tiles are looked up by home element id; 230 is the discussion tile, and its subtitle and
        // counter are checked.
        ShapeViewHolder discussion = tile(home, 230);
        assertEquals("Ask and share", discussion.title2.getText().toString());
        assertEquals("3", discussion.count.getText().toString());
        assertEquals(View.VISIBLE, discussion.count.getVisibility());

        // The route checks wait until the reading sync has stored its date, so they run after that
        // sync.
        await(() -> prefs().contains("app_reading_sync_date"));
        // A full profile is set because a lower one blocks some tiles: at 80 percent, tile 435
        // refuses to open in the gating test, and 435 is one of the routes below.
        prefs().edit().putInt("profile_percentage", 100).apply();
        // LinkedHashMap keeps insertion order, so the tiles are clicked in the listed order.
        Map<Integer, Class<?>> routes = new LinkedHashMap<>();
        routes.put(225, ExamActivity.class);
        routes.put(226, Quiz.class);
        routes.put(227, CareerOptionCategoryListActivity.class);
        routes.put(229, KnowledgeActivity.class);
        routes.put(230, PostListActivity.class);
        routes.put(231, ForeignEducationActivity.class);
        routes.put(237, InstituteProfileActivity.class);
        routes.put(275, SchoolTestCodeActivity.class);
        routes.put(302, StudentFeedback.class);
        routes.put(356, SolvedPapersContainer.class);
        routes.put(357, ShowBatchDetails.class);
        routes.put(370, InstituteNotification.class);
        routes.put(373, StudyZoneContainer.class);
        routes.put(421, ExplanatoryActivity.class);
        routes.put(435, InstituteNearByActivity.class);
        routes.put(438, AboutAppExamActivity.class);
        routes.put(439, UniversityAndCollegeActivity.class);
        routes.put(444, EduNewsActivity.class);
        routes.put(456, CaActivity.class);
        for (Map.Entry<Integer, Class<?>> route : routes.entrySet()) {
            // After each click, started(home) is compared with the mapped class name, and the
            // message "tile <id>" names the tile that opened nothing or the wrong screen.
            tile(home, route.getKey()).cardView.performClick();
            assertEquals("tile " + route.getKey(), route.getValue().getName(), started(home));
        }
        // Once the discussion tile has been opened, its counter is expected to be hidden.
        assertEquals(View.GONE, tile(home, 230).count.getVisibility());
    }

    @Test
    public void tilesAreGatedBySuspensionProfileAndAccess() {
        // User "3" gets access "0", so tiles gated on access are refused here, while they opened
        // in the first test.
        HomeActivity home = startHome("3");
        assertEquals("0", prefs().getString("allow_access", ""));
        // At 80 percent, below the 100 used in the first test, tiles 233 and 435 ask for profile
        // completion instead of opening.
        prefs().edit().putInt("profile_percentage", 80).apply();

        for (int id : new int[]{233, 435}) {
            tile(home, id).cardView.performClick();
            // Nothing may start, and latestAlert must carry the refusal text.
            assertNull(started(home));
            assertEquals(app.getString(R.string.complete_your_profile), latestAlert());
        }
        for (int id : new int[]{357, 370, 373}) {
            tile(home, id).cardView.performClick();
            assertNull(started(home));
            assertEquals(app.getString(R.string.enable_access_msg), latestAlert());
        }

        // Suspension is set only after the other gates have been checked; with account status "2",
        // even tile 225 (ExamActivity for an active user) is refused, and by a toast rather than
        // an alert.
        prefs().edit().putString("account_status", "2").apply();
        tile(home, 225).cardView.performClick();
        assertNull(started(home));
        assertEquals(app.getString(R.string.suspend_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndAboutUsShowsTheInstitute() {
        // A configuration date is stored before start, because this test checks only the drawer
        // and the institute profile.
        prefs().edit().putString("exam_config_date", "2999-01-01 00:00:00").apply();
        HomeActivity home = startHome("2");
        // Clicking the drawer's current-account header opens profile editing.
        home.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current).performClick();
        assertEquals(ViewNEditProfile.class.getName(), started(home));

        // Drawer rows are clicked by adapter position, so these positions depend on the drawer's
        // item order; positions 4 and 5 are not exercised.
        RecyclerView drawer = home.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        Map<Integer, String> items = new LinkedHashMap<>();
        items.put(1, InstituteProfileActivity.class.getName());
        items.put(2, MyBookmarkActivity.class.getName());
        items.put(3, SyncActivity.class.getName());
        for (Map.Entry<Integer, String> item : items.entrySet()) {
            drawer.findViewHolderForAdapterPosition(item.getKey()).itemView.performClick();
            assertEquals(item.getValue(), started(home));
        }
        drawer.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Position 6 is the rate item; its URI is the store details page built from this app's
        // package name.
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        drawer.findViewHolderForAdapterPosition(7).itemView.performClick();
        // Position 7 shares a text that ends with the store details query for this package.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        // The institute profile is built directly, and the test waits until both the name and a
        // non-empty gallery have been filled after setup.
        InstituteProfileActivity about = Robolectric.buildActivity(InstituteProfileActivity.class).setup().get();
        TextView name = about.findViewById(R.id.tvInstName);
        RecyclerView gallery = about.findViewById(R.id.recycler_view);
        await(() -> name.getText().length() > 0 && gallery.getAdapter() != null && gallery.getAdapter().getItemCount() > 0);
        assertEquals("Bright Path Academy", name.getText().toString());
    }

    @Test
    public void forcedUpdateExpiryAndBannersDecideWhatHomeShows() {
        // A single home element row, id 225 with status 1, is stored before start.
        HomeElement element = new HomeElement();
        element.setHomeElementId(225);
        element.setStatus(1);
        DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().insertHomeElementData(element);
        DatabaseManager.getInstance().closeDatabase();
        // The sync-related preferences are seeded together with force_update set to true.
        prefs().edit().putString("user_id", "2").putInt("app_version", 66).putString("exam_config_date", "2999-01-01 00:00:00")
                .putString("app_reading_sync_date", "2999-01-01 00:00:00").putBoolean("force_update", true).apply();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With force_update set, start-up hands off to Update and finishes home.
        assertEquals(Update.class.getName(), started(home));
        assertTrue(home.isFinishing());
        Update update = Robolectric.buildActivity(Update.class).setup().get();
        update.findViewById(R.id.update).performClick();
        // The Update button clears the flag, so the later starts below are not sent back to
        // Update. It also opens a store page for a fixed package id rather than
        // app.getPackageName().
        assertFalse(prefs().getBoolean("force_update", true));
        assertEquals("market://details?id=com.nortazo.careertrack", shadowOf(update).getNextStartedActivity().getDataString());

        // An expiry date one day in the past, with a title and description, sends start-up to
        // AppExpiredActivity and carries the description as "desc".
        prefs().edit().putString("app_expiry_date", inDays(-1)).putString("app_expiry_title", "Expired")
                .putString("app_expiry_description", "Renew the subscription").apply();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent expired = shadowOf(home).getNextStartedActivity();
        assertEquals(AppExpiredActivity.class.getName(), expired.getComponent().getClassName());
        assertEquals("Renew the subscription", expired.getStringExtra("desc"));
        assertTrue(home.isFinishing());
        // The test waits until Utils.isAppExpired no longer reports the stored date as expired,
        // before the next case writes its own date.
        await(() -> !Utils.isAppExpired(prefs().getString("app_expiry_date", "")));

        // Three days ahead is still in the future, yet near enough that the banner shows the
        // expiry text.
        prefs().edit().putString("app_expiry_date", inDays(3)).apply();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView banner = home.findViewById(R.id.notificationText);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(app.getString(R.string.app_expiry_text), banner.getText().toString());

        // At 300 days ahead the expiry text is not shown, so the pending app_update flag sets the
        // banner instead.
        prefs().edit().putString("app_expiry_date", inDays(300)).putBoolean("app_update", true).apply();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        banner = home.findViewById(R.id.notificationText);
        assertEquals(app.getString(R.string.update_text), banner.getText().toString());
        // Tapping the banner hides it, clears app_update and opens the store page for this
        // package.
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(prefs().getBoolean("app_update", true));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        // With no update pending and expiry far off, the banner stays hidden and nothing is
        // started.
        prefs().edit().putBoolean("app_update", false).apply();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.notificationText).getVisibility());
        assertNull(started(home));
    }

    /**
     * Formats the current time plus a number of days as yyyy-MM-dd HH:mm:ss in the default time
     * zone, and negative days give past dates. The 24L makes the multiplication long: 300 days is
     * 25,920,000,000 ms, which would overflow an int.
     */
    private static String inDays(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000));
    }
}
