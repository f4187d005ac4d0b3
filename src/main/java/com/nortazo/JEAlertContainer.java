/*
 * Shows job and exam alerts in two swipeable tabs and starts a file download when a fragment asks
 * for one. onCreate builds a fixed title list, gives it to the nested pager adapter and links the
 * TabLayout to the ViewPager, so the tab labels come from that list. Each page is a
 * ContentListWsFragment with the same "JE_ALERTS" arguments except for its "notification" or "pdf"
 * type. A download request only stores a URL and name, and the file is fetched in
 * onRequestPermissionsResult.
 */
package com.nortazo;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.TextView;

import com.nortazo.classes.Utils;

import java.util.ArrayList;
import java.util.List;

public class JEAlertContainer extends AppCompatActivity implements PDFFragment.OnDownloadListener {
    public static final String TAG = JEAlertContainer.class.getSimpleName();
    public static String getLogTag() {
        return TAG;
    }
    public TextView centerText;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Read once in onCreate, so with 0 the Notification tab opens first.
     */
    public int currentTab = 0;

    /**
     * Set only by startDownload and read by onRequestPermissionsResult, so startDownload must run
     * before the permission result arrives.
     */
    public String downloadUrl;
    public String downloadName;

    /**
     * Records the target and nothing more; the permission callback does the actual download.
     */
    @Override
    public void startDownload(String url, String name) {
        downloadUrl = url;
        downloadName = name;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so that the slide-back animation replaces the default exit
        // animation.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_container);
        Log.d(TAG, "onCreate: ");

        centerText = (TextView) findViewById(R.id.tvCenterText);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        centerText.setText("Job & Exam Alerts");
        // The list order sets both tab order and page index: 0 is Notification and 1 is Pdf,
        // matching getItem.
        List<String> titles = new ArrayList<>();
        titles.add("Notification");
        titles.add("Pdf");
        SZPagerAdapter pagerAdapter = new SZPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);
        tabLayout.setupWithViewPager(viewPager);
        // With the two titles above, the else branch always runs and gives fixed tabs that share
        // the full width.
        if (titles.size() > 2) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The first grant result is checked, then permissions[0] is queried again with
            // ContextCompat before anything is downloaded.
            int storagePermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (storagePermission == PackageManager.PERMISSION_GRANTED) {
                // Only request code 111 starts a download, using the URL and name stored by
                // startDownload.
                if (requestCode == 111) {
                    Utils.downloadFile(this, Uri.parse(downloadUrl), downloadName);
                }
            } else {
                Log.w(TAG, "onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }

    /**
     * FragmentStatePagerAdapter may destroy and rebuild pages, so getItem builds a new fragment on
     * every call.
     */
    private static class SZPagerAdapter extends FragmentStatePagerAdapter {
        public List<String> titles;

        private SZPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int i) {
            Log.v(JEAlertContainer.getLogTag(), "getItem => " + i + " " + getPageTitle(i));
            // Any index other than 0 gets the pdf list.
            if (i == 0) {
                return ContentListWsFragment.newInstance("JE_ALERTS", "", "notification", "Alerts", "FEContainer");
            } else {
                return ContentListWsFragment.newInstance("JE_ALERTS", "", "pdf", "Alerts", "FEContainer");
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
