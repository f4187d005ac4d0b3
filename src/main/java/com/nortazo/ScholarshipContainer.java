/*
 * Shows a header label above a tab strip and a pager with two pages: a test list and a scholarship
 * post list. onCreate inflates the layout and looks up the label, tab strip and pager, then calls
 * setupViews, which needs all three already set. setupViews attaches a fragment pager adapter and
 * links the tabs to the pager, so the tab titles come from the adapter's getPageTitle. Pressing
 * back finishes the activity with a reverse slide animation.
 */
package com.nortazo;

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

import java.util.ArrayList;
import java.util.Arrays;

public class ScholarshipContainer extends AppCompatActivity {

    /**
     * The static getLogTag accessor lets the nested static adapter log under the activity's tag.
     */
    public static final String TAG = ScholarshipContainer.class.getSimpleName();
    public static String getLogTag() {
        return TAG;
    }
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public TextView centerText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_container);
        Log.d(TAG, "onCreate: ");

        centerText=(TextView)findViewById(R.id.tvCenterText);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // This must run after the three findViewById calls, because setupViews dereferences
        // centerText, viewPager and tabLayout.
        setupViews();
    }

    public final void setupViews() {

        // The list holds only 2009 and 2016, so contains(1582L) is false and the label is always
        // set to "Scholarship".
        ArrayList<Long> specialCommunities= new ArrayList<Long>(Arrays.asList(2009L,2016L));
        if(specialCommunities.contains(1582L)){
            centerText.setText("Aptitude");
        }else {
            centerText.setText("Scholarship");
        }

        ScholarshipPagerAdapter pagerAdapter = new ScholarshipPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // This comes after setAdapter so that the tabs are built from the adapter's page count and
        // titles.
        tabLayout.setupWithViewPager(viewPager);

    }
    /**
     * As a FragmentStatePagerAdapter, it may destroy off-screen page fragments and keep only their
     * saved state, so getItem can be called again for the same position.
     */
    static class ScholarshipPagerAdapter extends FragmentStatePagerAdapter {

        public ScholarshipPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // This repeats the membership test in setupViews; because 1582 is absent, the count is
            // 2, which gives positions 0 and 1.
            ArrayList<Long> specialCommunities= new ArrayList<Long>(Arrays.asList(2009L,2016L));
            if(specialCommunities.contains(1582L)){
                return 1;
            }else{
                return 2;
            }


        }

        @Override
        public Fragment getItem(int position) {

            // This log line calls getPageTitle, so it shows the same title the tab strip displays
            // for this position.
            Log.v(ScholarshipContainer.getLogTag(), "getItem => " + position + " " + getPageTitle(position));

            // Position 0 gets a TestListFragment with a fixed argument bundle, and every other
            // position, which can only be 1, gets a ScholarshipFragment.
            if (position == 0) {
                Fragment frag = new TestListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("category", "");
                bundle.putString("exam_id", "100023");
                bundle.putString("subcategory", "");
                bundle.putString("src", "Scholarship");

                frag.setArguments(bundle);
                return frag;
            }
            return new ScholarshipFragment();

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles must match the branches in getItem: position 0 is the test list and
            // every other position is the scholarship list.
            if (position == 0)
                return "Test";
            return "Scholarship";
        }


    }

    @Override
    public void onBackPressed() {
        // finish() is called after the default back handling, and the slide-back animations then
        // replace the default exit transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

    }
}
