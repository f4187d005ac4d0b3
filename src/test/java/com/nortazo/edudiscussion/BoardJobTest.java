/*
 * Drives the discussion board screens: PostListActivity lists posts of the groups the user has
 * checked, CommunitySelector toggles a group and stores the choice, and CommunityProfile,
 * UniProfileActivity and CareerExpertProfile show a group's, institute's or expert's details. Each
 * screen is built from the Intent the one before it started, and views are read through fields the
 * activities expose. The titles and row helpers are shared with PostJobTest. The last test points
 * the board at a closed port to check the offline message.
 */
package com.nortazo.edudiscussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortazo.AppTest;
import com.nortazo.ProfileJobTest;
import com.nortazo.R;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The discussion board: posts of the checked groups, the group filter and a group's about page. */
public class BoardJobTest extends AppTest {

    /**
     * Reads the activity's posts list directly, so it reflects what was loaded even before the
     * RecyclerView has laid out.
     */
    static List<String> titles(PostListActivity board) {
        List<String> titles = new ArrayList<>();
        for (Post post : board.posts) {
            titles.add(post.getPostTitle());
        }
        return titles;
    }

    /**
     * A RecyclerView creates no row views until it is measured and laid out, so a fixed 1080 by
     * 1920 frame is applied first; the position must fall among the rows that fit, since
     * findViewHolderForAdapterPosition returns null otherwise.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void boardShowsCheckedGroupsPostsAndFilterChangesThem() {
        // newUser returns the id of a freshly created user, stored as the signed-in user.
        prefs().edit().putString("user_id", ProfileJobTest.newUser("board.user@example.com")).apply();
        PostListActivity board = Robolectric.buildActivity(PostListActivity.class).setup().get();
        // The wait ends once at least three posts have loaded.
        await(() -> board.posts.size() >= 3);
        assertTrue(titles(board).contains("Summer internship: junior analyst"));
        // The batch timings post is expected to belong to a group the new user has not checked, so
        // it must be absent.
        assertFalse(titles(board).contains("Batch timings changed"));
        assertEquals(View.GONE, board.emptyView.getVisibility());
        View first = row(board.recyclerView, 0);
        assertEquals(board.posts.get(0).getPostTitle(), ((TextView) first.findViewById(R.id.tvPostItemTitle)).getText().toString());
        // Tapping the row opens PostViewActivity with the post id as a string and the board's name
        // as src.
        first.performClick();
        Intent open = shadowOf(board).getNextStartedActivity();
        assertEquals(PostViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(board.posts.get(0).getPostId()), open.getStringExtra("post_id"));
        assertEquals("PostListActivity", open.getStringExtra("src"));

        board.findViewById(R.id.btnFilterGroups).performClick();
        Intent filter = shadowOf(board).getNextStartedActivity();
        CommunitySelector selector = Robolectric.buildActivity(CommunitySelector.class, filter).setup().get();
        assertTrue(selector.communities.size() >= 3);
        int jobs = 0;
        // Searches for group 102 by id, since its position in the list is not fixed.
        while (!selector.communities.get(jobs).getCommunityId().equals("102")) {
            jobs++;
        }
        // Tapping the selector icon unchecks the group, shows a toast naming it and writes the
        // change to the database at once.
        row(selector.recyclerView, jobs).findViewById(R.id.ivSelector).performClick();
        assertEquals("Jobs and Internships Posts disabled", ShadowToast.getTextOfLatestToast());
        DatabaseManager.getInstance().openDatabase();
        assertFalse(DatabaseManager.getInstance().isCommunityChecked("102"));
        DatabaseManager.getInstance().closeDatabase();

        // The icon area of the same row opens that group's about page instead of toggling it.
        row(selector.recyclerView, jobs).findViewById(R.id.rlCommunityIcon).performClick();
        Intent about = shadowOf(selector).getNextStartedActivity();
        CommunityProfile profile = Robolectric.buildActivity(CommunityProfile.class, about).setup().get();
        TextView title = profile.findViewById(R.id.title);
        await(() -> title.getText().length() > 0);
        assertEquals("Jobs and Internships", title.getText().toString());
        assertEquals("Openings shared by the institute and alumni.", ((TextView) profile.findViewById(R.id.contact)).getText().toString());
        // The round icon shows the first letter of the group name.
        assertEquals("J", ((TextView) profile.findViewById(R.id.tvCommunityText)).getText().toString());

        // Back from the selector starts a new board carrying src, which reloads the posts under
        // the new filter.
        selector.onBackPressed();
        Intent back = shadowOf(selector).getNextStartedActivity();
        assertEquals("CommunitySelector", back.getStringExtra("src"));
        PostListActivity filtered = Robolectric.buildActivity(PostListActivity.class, back).setup().get();
        // The refresh indicator switching off marks the end of the reload.
        await(() -> !filtered.swipeRefreshLayout.isRefreshing());
        assertTrue(titles(filtered).contains("Study plan for the last month"));
        assertFalse(titles(filtered).contains("Summer internship: junior analyst"));
        DatabaseManager.getInstance().openDatabase();
        // getCheckedCommunityIds returns a comma-separated string; splitting it lets each id be
        // checked on its own.
        List<String> checked = java.util.Arrays.asList(DatabaseManager.getInstance().getCheckedCommunityIds().split(","));
        assertTrue(checked.contains("101") && checked.contains("103"));
        assertFalse(checked.contains("102"));
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void instituteProfileShowsItsTabsAndNearbyOnesOfferEnquiry() {
        // The intent carries the extras of an opening from the nearby institutes list, including
        // the course to pass on to an enquiry.
        Intent intent = new Intent(app, UniProfileActivity.class).putExtra("inst_id", "career-lift").putExtra("src", "NearByInstitute")
                .putExtra("course", "MBA").putExtra("institute_id", "career-lift");
        UniProfileActivity uni = Robolectric.buildActivity(UniProfileActivity.class, intent).setup().get();
        TextView name = uni.findViewById(R.id.tvInstName);
        await(() -> name.getText().length() > 0);
        assertEquals("Career Lift", name.getText().toString());
        assertEquals("Career Lift Counselling, Guidance for students", ((TextView) uni.findViewById(R.id.tvInstDetails)).getText().toString());
        android.support.v4.view.ViewPager pager = uni.findViewById(R.id.viewpager);
        // The profile pager must have at least three tabs, the first titled About.
        assertTrue(pager.getAdapter().getCount() >= 3);
        assertEquals("About", pager.getAdapter().getPageTitle(0).toString());
        uni.findViewById(R.id.btnEnquire).performClick();
        Intent enquire = shadowOf(uni).getNextStartedActivity();
        assertEquals("MBA", enquire.getStringExtra("course"));
        // The enquiry intent uses the plural extra institute_ids, while the profile received
        // institute_id.
        assertEquals("career-lift", enquire.getStringExtra("institute_ids"));

        // CareerExpertProfile needs no extras; its page body comes from a string resource loaded
        // into the WebView as data.
        CareerExpertProfile expert = Robolectric.buildActivity(CareerExpertProfile.class).setup().get();
        assertEquals("Counseling Team", ((TextView) expert.findViewById(R.id.center_text2)).getText().toString());
        String page = shadowOf((android.webkit.WebView) expert.findViewById(R.id.wvExpertProfile)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains(app.getString(R.string.exp_text1)));
    }

    @Test
    public void boardOfflineWithNothingStoredSaysSo() {
        // The discussion base URL is pointed at a closed local port so every board request fails;
        // finally restores it because the field is shared static state other tests read.
        String url = URL.BASEURL_EDU_DISCUSSION.url;
        URL.BASEURL_EDU_DISCUSSION.url = "http://127.0.0.1:1/";
        try {
            PostListActivity board = Robolectric.buildActivity(PostListActivity.class).setup().get();
            await(() -> !board.swipeRefreshLayout.isRefreshing());
            // With the request failed and nothing stored, the board shows the generic error toast
            // and the empty view with the no-group message.
            assertEquals(app.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, board.emptyView.getVisibility());
            assertEquals(app.getString(R.string.no_group_selected), board.emptyView.getText().toString());
        } finally {
            URL.BASEURL_EDU_DISCUSSION.url = url;
        }
    }
}
