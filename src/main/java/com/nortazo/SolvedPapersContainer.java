/*
 * Shows solved papers as tabs, with one page per category returned by the server. Each page is a
 * SolvedPapersPdfFragment built from that category's study zones. The screen title comes from the
 * local database, which is opened and closed around a single lookup. Pages report a requested
 * download through onDownload, which only records the URL and the file name. The download itself
 * starts in onRequestPermissionsResult once request code 111 is granted, so onDownload must run
 * before that permission result arrives.
 */
package com.nortazo;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.nortazo.model.SolvedPapersData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SolvedPapersContainer extends AppCompatActivity implements SolvedPapersPdfFragment.OnDownloadListener {


    public static final String TAG = SolvedPapersContainer.class.getSimpleName();
    public TextView titleView, noRecordView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public int currentPage = 0;
    public String downloadUrl, fileName;
    public AVLoadingIndicatorView loadingIndicator;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solved_papers_container);

        titleView = (TextView) findViewById(R.id.center_text2);
        noRecordView = (TextView) findViewById(R.id.norecord);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The database stays open only for this one lookup and is closed right after it.
        DatabaseManager.getInstance().openDatabase();
        titleView.setText(DatabaseManager.getInstance().getHomeElementName("356"));
        DatabaseManager.getInstance().closeDatabase();

        loadData();
    }

    public final void loadData() {
        Log.d(TAG, "loadData: ");
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();

        RestApi apis = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl())
                .create(RestApi.class);

        // The whole category list comes in one call, and enqueue delivers the result on the main
        // thread, so the callbacks change views directly.
        Call<List<SolvedPapersData>> solvedPapersCall = apis.getSolvedPapers("YOUR_API_KEY");
        solvedPapersCall.enqueue(new Callback<List<SolvedPapersData>>() {
            @Override
            public void onResponse(Call<List<SolvedPapersData>> call, Response<List<SolvedPapersData>> response) {
                if (response.isSuccessful()) {
                    List<SolvedPapersData> solvedPapersData = response.body();

                    // A null or empty body shows the no-record view and leaves the tabs hidden.
                    if (solvedPapersData != null && solvedPapersData.size() > 0) {
                        tabLayout.setVisibility(View.VISIBLE);

                        SolvedPaperPagerAdapter adapter = new SolvedPaperPagerAdapter(getSupportFragmentManager(), solvedPapersData);
                        viewPager.setAdapter(adapter);
                        // currentPage starts at 0, so the first tab opens unless the field is
                        // changed before the response arrives.
                        viewPager.setCurrentItem(currentPage);
                        // The tabs are linked after the adapter is set, so they take their labels
                        // from getPageTitle.
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


                    } else {
                        noRecordView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.d(TAG, "onResponse: Unsuccessful");
                    Toast.makeText(SolvedPapersContainer.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }

                // The indicator is hidden after either branch, including the error case.
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<List<SolvedPapersData>> call, Throwable t) {
                Toast.makeText(SolvedPapersContainer.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onFailure: " + t.getMessage());
                loadingIndicator.hide();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish runs before overridePendingTransition so the slide-back animation applies to this
        // exit.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby pages alive and saves the state of the others,
     * so a long category list does not hold every page in memory.
     */
    class SolvedPaperPagerAdapter extends FragmentStatePagerAdapter {

        public List<SolvedPapersData> myPages;

        public SolvedPaperPagerAdapter(FragmentManager fm, List<SolvedPapersData> msg) {
            super(fm);
            this.myPages = msg;
        }

        @Override
        public int getCount() {
            return myPages.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment built from that category's study zones. The cast to
            // ArrayList requires getStudyZones to return an ArrayList at runtime.
            return SolvedPapersPdfFragment.newInstance((ArrayList) myPages.get(position).getStudyZones());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return myPages.get(position).getName();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {

                switch (requestCode){

                    case 111:
                        // Uses the URL and file name last stored by onDownload. Spaces are encoded
                        // before parsing, so "papers/set 1.pdf" becomes "papers/set%201.pdf"; all
                        // other characters pass through unchanged.
                        Utils.downloadFile(this , Uri.parse(downloadUrl.replace(" ", "%20")), fileName);
                        break;
                }

            } else {
                Log.w(TAG, "onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }

    @Override
    public void onDownload(String url, String fileName) {
        // Only stores the two values; nothing is downloaded until the permission result for code
        // 111 arrives.
        this.downloadUrl = url;
        this.fileName = fileName;
    }
}
