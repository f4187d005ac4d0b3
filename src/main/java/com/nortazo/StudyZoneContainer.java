/*
 * Loads the study-zone listing once in onCreate and builds one tab per non-empty section. A
 * "Magazine" tab appears when PDFs come back, and that list is handed over through SharedData; a
 * "Video" tab appears when videos come back, and that list goes straight to the pager adapter. The
 * screen title is the local database label "373", read between openDatabase and closeDatabase.
 * Back presses first try the fragment back stack when the video tab applies, and only then cancel
 * a pending load and finish. A file reported through startDownload is downloaded in
 * onRequestPermissionsResult once permission is granted under request code 111.
 */
package com.nortazo;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.nortazo.model.StudyZoneRepo;
import com.nortazo.model.VideoData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudyZoneContainer extends AppCompatActivity implements PDFFragment.OnDownloadListener {
    public static final String TAG = "StudyZoneContainer";
    public TextView centerText;
    public TextView noRecordText;
    /**
     * Never changed in this class, so the pager opens on the first tab.
     */
    public int currentTabIndex = 0;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public AVLoadingIndicatorView loadingIndicator;
    /**
     * Filled in response order, Magazine before Video, and read by SZPagerAdapter through this
     * same list object.
     */
    public List<String> tabTitles = new ArrayList<>();
    public SZPagerAdapter pagerAdapter;
    /**
     * Stays null unless the response carried videos.
     */
    public List<VideoData> videos;
    /**
     * Non-null only while the load is pending, because both callbacks reset it; onBackPressed
     * cancels it when it is still set.
     */
    public Call<StudyZoneRepo> repoCall;
    /**
     * Both are set by startDownload and read when the permission result arrives.
     */
    public String downloadUrl, fileName;

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        int tabCount = tabLayout.getTabCount();
        // Fragments stacked inside the video tab are popped before leaving the screen
        if (tabCount > 0) {
            // Magazine is added before Video, so with two tabs the video tab sits at index 1, and
            // the back stack is tried only when that tab is selected.
            if (tabCount == 2) {
                if (tabLayout.getSelectedTabPosition() == 1) {
                    if (popBackStackIfAvailable()) {
                        return;
                    }
                }
            } else {
                // With a single tab, the back stack is tried only when that tab is the Video one;
                // a lone Magazine tab leaves at once.
                if (tabLayout.getTabAt(0).getText().equals("Video")) {
                    if (popBackStackIfAvailable()) {
                        return;
                    }
                }
            }
        }
        // Stops a load that is still pending when the user leaves.
        if (repoCall != null && repoCall.isExecuted()) {
            repoCall.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sz_container);
        Log.d(TAG, "onCreate: ");
        centerText = (TextView) findViewById(R.id.center_text2);
        noRecordText = (TextView) findViewById(R.id.norecord);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The database is opened for this single label read and closed again before the title is
        // set.
        DatabaseManager.getInstance().openDatabase();
        String title = DatabaseManager.getInstance().getHomeElementName("373");
        DatabaseManager.getInstance().closeDatabase();
        centerText.setText(title);
        loadStudyZoneData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is checked, and the download uses the URL and name
        // stored earlier by startDownload.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if ((ContextCompat.checkSelfPermission(this, permissions[0])) == PackageManager.PERMISSION_GRANTED) {
                // Spaces in the stored URL become %20 before parsing, so "a b.pdf" becomes
                // "a%20b.pdf".
                if (requestCode == 111)
                    Utils.downloadFile(this, Uri.parse(downloadUrl.replace(" ", "%20")), fileName);
            } else {
                Log.w(TAG, "onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }

    public final void loadStudyZoneData() {
        Log.d(TAG, "getSZData: ");
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        // Targets URL.BASEURL_HOME with a fixed key argument; the call is kept in repoCall so it
        // can be cancelled.
        repoCall = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl())
                .create(RestApi.class)
                .getStudyZoneData("YOUR_API_KEY");
        repoCall.enqueue(new Callback<StudyZoneRepo>() {
            @Override
            public void onResponse(Call<StudyZoneRepo> call, Response<StudyZoneRepo> response) {
                // Cleared first so onBackPressed does not try to cancel a call that has already
                // finished.
                repoCall = null;
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: ");
                    StudyZoneRepo repo = response.body();
                    // Older PDF data is dropped before the new list is stored, so the shared store
                    // holds only this response's PDFs.
                    SharedData.clearStudyZoneData();
                    // Flag "1" builds the tabs, and flag "0" shows the no-record text; any other
                    // flag or a non-2xx reply only hides the loader.
                    if (repo.getFlag().equals("1")) {
                        tabLayout.setVisibility(View.VISIBLE);
                        // A section gets a tab only when its list is non-empty; with both present,
                        // the titles are [Magazine, Video].
                        if (repo.getPdfs().size() > 0) {
                            tabTitles.add("Magazine");
                            SharedData.setPdfList(repo.getPdfs());
                        }
                        if (repo.getVideos().size() > 0) {
                            tabTitles.add("Video");
                            videos = repo.getVideos();
                        }
                        // The adapter keeps the titles and videos given here, and
                        // setupWithViewPager then creates one tab per page title.
                        pagerAdapter = new SZPagerAdapter(getSupportFragmentManager(), tabTitles, videos);
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(currentTabIndex);
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    } else if (repo.getFlag().equals("0")) {
                        noRecordText.setVisibility(View.VISIBLE);
                    }
                }
                // Hidden on every response path, including those that show nothing else.
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<StudyZoneRepo> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
                repoCall = null;
                loadingIndicator.hide();
                Toast.makeText(StudyZoneContainer.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Remembers the file to fetch once the storage permission is granted
    @Override
    public void startDownload(String downloadUrl, String fileName) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
    }

    /**
     * The back-stack count decides the result. With at least one entry the manager call runs and
     * true stops onBackPressed there; with 0 nothing happens and false lets the activity finish.
     */
    public final boolean popBackStackIfAvailable() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Log.d(TAG, "isBackStackFragmentAvailable: count " + count);
        if (count > 0) {
            Log.d(TAG, "isBackStackFragmentAvailable: popbackstack");
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Maps each page title to a fragment: "Magazine" gives a PDFFragment, and any other title
     * gives a video container built from the videos list.
     */
    private static class SZPagerAdapter extends FragmentStatePagerAdapter {
        public List<String> tabTitles;
        public List<VideoData> videos;

        private SZPagerAdapter(FragmentManager fm, List<String> tabTitles, List<VideoData> videos) {
            super(fm);
            this.tabTitles = tabTitles;
            this.videos = videos;
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Any title other than Magazine is treated as the video page, which holds because this
            // class adds only those two titles.
            if (getPageTitle(position).equals("Magazine")) {
                return PDFFragment.newInstance();
            } else {
                // The cast expects the response's list to be an ArrayList; videos is non-null here
                // because the Video title is added only together with it.
                return SzVideoContainerFragment.newInstance((ArrayList<VideoData>) videos);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader loader) {
            try {
                // Any exception while restoring saved fragment state is logged and swallowed
                // rather than rethrown.
                super.restoreState(p, loader);
            } catch (Exception e) {
                Log.e("TAG", "Error Restore State of Fragment : " + e.getMessage(), e);
            }
        }
    }
}
