/*
 * Tests the server-fed lists of job alerts, education news videos, solved papers and the study
 * zone. They reuse row, page, scrollForMore and tabs from ReadingJobTest. The private list helper
 * finds a pager page by its fragment class rather than by argument. PDF rows are followed into the
 * screen that loads them, or into DownloadManager. Video rows are expected to start a YouTube view
 * intent, and the test registers a handler for it first. The study zone test also checks the
 * search filter and back navigation inside the video tab.
 */
package com.nortazo;

import static com.nortazo.ReadingJobTest.page;
import static com.nortazo.ReadingJobTest.row;
import static com.nortazo.ReadingJobTest.scrollForMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Study zone, solved papers and job alerts: server lists of PDFs and videos. */
public class StudyZoneJobTest extends AppTest {

    @Test
    public void jobAlertsPageTheirOwnTypeAndOpenPdfInPlace() {
        JEAlertContainer alerts = openFromHome(400, JEAlertContainer.class);
        RecyclerView notifications = page(alerts, "type", "notification");
        // The notification list grows from 50 to 52 rows after scrolling, and its 52nd vacancy row
        // must then be findable.
        scrollForMore(notifications, 52);
        row(notifications, "Junior engineer vacancy 52");

        ((ViewPager) alerts.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The pdf page is looked up only after the pager moves to it, and its list is awaited
        // because it fills from the server.
        RecyclerView pdfs = page(alerts, "type", "pdf");
        await(() -> pdfs.getAdapter() != null);
        row(pdfs, "Junior engineer syllabus").findViewById(R.id.cv_list_item).performClick();
        Intent web = shadowStarted(alerts);
        assertEquals(WebArticle.class.getName(), web.getComponent().getClassName());
        WebArticle article = Robolectric.buildActivity(WebArticle.class, web).setup().get();
        WebView page = article.findViewById(R.id.wvArticle);
        // WebArticle loads the url from its own Intent extra into the WebView, and that url ends
        // in the syllabus PDF path.
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertEquals(web.getStringExtra("url"), loaded);
        assertEquals(true, loaded.endsWith("/files/je-syllabus.pdf"));
        // The WebView offers the PDF as a download; the page hands it on to the device's viewer.
        shadowOf(page).getDownloadListener().onDownloadStart(loaded, "", "", "application/pdf", 1000);
        Intent viewer = shadowStarted(article);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(loaded, viewer.getDataString());
    }

    @Test
    public void eduNewsPlaysATappedVideoInTheYoutubePlayer() {
        EduNewsActivity news = Robolectric.buildActivity(EduNewsActivity.class).setup().get();
        RecyclerView videos = news.findViewById(R.id.recycler_view);
        await(() -> videos.getAdapter() != null);
        Intent player = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=STUBVIDEO02"));
        // The package manager is given a handler for this watch url before the tap, so the view
        // intent can be resolved. The tapped row must start an intent with exactly that data.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(player, new ResolveInfo());
        row(videos, "Choosing a college").findViewById(R.id.cv_pdf).performClick();
        assertEquals(player.getData(), shadowStarted(news).getData());
    }

    @Test
    public void solvedPapersShowATabPerSetAndOpenAPaper() {
        SolvedPapersContainer papers = Robolectric.buildActivity(SolvedPapersContainer.class).setup().get();
        // The tabs come from the server, so the test waits until the bar reads exactly "JEE,GRE".
        await(() -> "JEE,GRE".equals(ReadingJobTest.tabs(papers)));
        row(list(papers, SolvedPapersPdfFragment.class), "JEE Main 2022 - Paper 1").findViewById(R.id.cv_pdf).performClick();
        assertTrue(shadowStarted(papers).getStringExtra("url").endsWith("/files/jee-main-2022.pdf"));
    }

    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> kind) {
        // The first attached fragment of the given class that has a created view wins. Its list is
        // found by the shared recycler_view id.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @Test
    public void studyZoneSearchesAndDownloadsMagazinesAndPlaysGroupedVideos() {
        StudyZoneContainer zone = Robolectric.buildActivity(StudyZoneContainer.class).setup().get();
        await(() -> "Magazine,Video".equals(ReadingJobTest.tabs(zone)));
        RecyclerView magazines = list(zone, PDFFragment.class);
        SearchView search = zone.findViewById(R.id.search);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The query is set without submitting, and the magazine list is expected to narrow to the
        // single matching issue.
        search.setQuery("issue 2", false);
        await(() -> magazines.getAdapter().getItemCount() == 1);

        // The storage permission is granted before the tap. The tap then is expected to queue
        // exactly one DownloadManager request for that issue's PDF.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(magazines, "Bright Path Magazine - Issue 2").findViewById(R.id.tvDownload).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("/files/magazine-issue-2.pdf"));

        ((ViewPager) zone.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The video tab puts a fragment into frame_container. Tapping a subject row replaces it
        // with a VideoFragment listing that subject's videos.
        await(() -> zone.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        row(list(zone, VideoContainerFragment.class), "Mathematics").findViewById(R.id.cv_list_item).performClick();
        await(() -> zone.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof VideoFragment);
        Intent player = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=STUBVIDEO12"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(player, new ResolveInfo());
        row(list(zone, VideoFragment.class), "Probability basics").findViewById(R.id.cv_pdf).performClick();
        assertEquals(player.getData(), shadowStarted(zone).getData());

        // Back from the video list puts the subject list back in frame_container, and the activity
        // does not finish.
        zone.onBackPressed();
        await(() -> zone.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof VideoContainerFragment);
        assertFalse(zone.isFinishing());
    }
}
