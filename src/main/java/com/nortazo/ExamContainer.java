/*
 * Hosts the tabbed screen for one exam: a fixed "Mock Test" tab plus one tab for each content type
 * that has at least one stored item. onCreate reads the exam id and source from the intent, counts
 * content in the local database, and builds the tab list. It then hands a shared argument Bundle
 * to ExamPagerAdapter. The adapter is a static nested class, so it takes examId, categoryName and
 * tabs from static fields when it is built. These are shared by every instance and are overwritten
 * by the latest onCreate, which leaves an earlier screen's adapter as it was. When the source is "gcm", the screen opens on the tab that matches the intent's type
 * and triggers a background sync.
 */
package com.nortazo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ExamContainer extends AppCompatActivity {

    private static final String TAG = "ExamContainer";

    /**
     * Taken from the intent in onCreate. src is compared with "gcm" in several places to choose
     * between notification-launched behaviour and normal navigation.
     */
    String subcategory, src, type;

    static String examId;

    /**
     * Index of the tab shown first. It stays 0 (Mock Test) unless a "gcm" launch finds a tab whose
     * name equals the intent's type.
     */
    int selectedPosition = 0;

    static String categoryName;

    String tag;

    /**
     * Ordered tab keys. Index 0 is always "Mock Test", and the adapter uses these same strings as
     * page titles and as content-type arguments.
     */
    static List<String> tabs;


    @Override
    public void onBackPressed() {
        // For a "gcm" launch, HomeActivity is started with position 0 before this screen finishes,
        // so going back lands on HomeActivity instead of the previous back stack.
        if (src.equals("gcm")) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_container);


        Log.d(TAG, "onCreate: ");

        subcategory = getIntent().getStringExtra("subcategory");
        examId = getIntent().getStringExtra("exam_id");
        src = getIntent().getStringExtra("src");
        type = getIntent().getStringExtra("type");
        // A missing "tag" extra is stored as "" rather than null, so the fragment Bundle always
        // carries a non-null tag.
        if (getIntent().hasExtra("tag")) {
            tag = getIntent().getStringExtra("tag");
        } else {
            tag = "";
        }


        TextView centerTextView = findViewById(R.id.tvCenterText);

        TabLayout tabLayout = findViewById(R.id.tablayout);

        ViewPager viewPager = findViewById(R.id.viewpager);

        Log.d(TAG, "onCreate: " + examId + " " + categoryName + " " + subcategory);

        DatabaseManager.getInstance().openDatabase();
        // The id "99999" gets the fixed name "Career Track" without a database lookup. Every other
        // id takes its name from getExamName.
        if (examId.equals("99999")) {
            categoryName = "Career Track";
        } else {
            categoryName = DatabaseManager.getInstance().getExamName(examId);
        }

        // One count per content type decides whether that type gets a tab. A type with zero stored
        // items is left out completely.
        long article = DatabaseManager.getInstance().getContentCountByExamIdAndType(examId, "article");
        long faq = DatabaseManager.getInstance().getContentCountByExamIdAndType(examId, "faq");
        long notification = DatabaseManager.getInstance().getContentCountByExamIdAndType(examId, "notification");
        long modelTestPaper = DatabaseManager.getInstance().getContentCountByExamIdAndType(examId, "model_test_paper");
        DatabaseManager.getInstance().closeDatabase();

        Log.d(TAG, "onCreate: " + article + " " + faq + " " + notification + " " + modelTestPaper);
        centerTextView.setText(categoryName);

        // Example: counts article=3, faq=0, notification=5, model_test_paper=0 give tabs [Mock
        // Test, article, notification]. A "gcm" launch with type "notification" then gives
        // selectedPosition 2.
        tabs = new ArrayList<>();
        tabs.add("Mock Test");
        if (article > 0) {
            tabs.add("article");
        }
        if (faq > 0) {
            tabs.add("faq");
        }
        if (notification > 0) {
            tabs.add("notification");
        }
        if (modelTestPaper > 0) {
            tabs.add("model_test_paper");
        }

        if (src.equals("gcm")) {
            // No break, so the last match wins. Tab names are unique, so at most one index
            // matches. A type such as "test" matches nothing and leaves position 0.
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).equals(type)) {
                    selectedPosition = i;
                }
            }

            if (type.equals("test")) {
                BackgroundSync.syncTests(this);
            } else {
                BackgroundSync.syncAppReadings(this);
            }
        }


        Bundle bundle = new Bundle();

        bundle.putString("category", categoryName);
        bundle.putString("subcategory", subcategory);
        bundle.putString("exam_id", examId);
        bundle.putString("tag", tag);

        // Fragments see "gcm" only for notification launches. Every other source is replaced with
        // "ExamContainer".
        if (src.equals("gcm")) {
            bundle.putString("src", src);
        } else {
            bundle.putString("src", "ExamContainer");
        }

        viewPager.setAdapter(new ExamPagerAdapter(getSupportFragmentManager(), bundle));


        // The pager is moved to the chosen page before the TabLayout is attached, so the tab strip
        // starts on that same page.
        viewPager.setCurrentItem(selectedPosition);
        tabLayout.setupWithViewPager(viewPager);

        // With three or more tabs the strip scrolls horizontally. With one or two tabs they are
        // fixed and stretched to fill the width.
        if (tabs.size() > 2) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }

    }

    private static class ExamPagerAdapter extends FragmentStatePagerAdapter {

        Bundle arguments;
        private final List<String> tabs;
        private final String examId, categoryName;

        ExamPagerAdapter(FragmentManager fm, Bundle arguments) {
            super(fm);
            this.arguments = arguments;
            this.tabs = ExamContainer.tabs;
            this.examId = ExamContainer.examId;
            this.categoryName = ExamContainer.categoryName;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "getItem => " + position + " " + getPageTitle(position));
            // Position 0 is the test list and receives the shared Bundle. Every later position is
            // a content list for the type key at that index.
            if (position == 0) {
                Fragment fragment = new TestListFragment();
                fragment.setArguments(arguments);
                return fragment;
            } else {
                Log.d(TAG, "position " + position + "  " + tabs.get(position));
                return ContentListFragment.newInstance("", tabs.get(position), examId, "ExamContainer", categoryName);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are the tab key with "s" appended, for example "Mock Tests", "articles" and
            // "notifications". "model_test_paper" is the one exception and gets a fixed label.
            if (tabs.get(position).equals("model_test_paper")) {
                return "Board Sample Papers";
            } else {
                return tabs.get(position).concat("s");
            }
        }
    }
}
