/*
 * Shows one university's page: a header with its full name and a swipeable set of tabs built from
 * the category passed in the launching intent. onCreate finds the views, then initData reads the
 * intent extras into fields, has initUniversity fill the tab list, and only then attaches the
 * pager adapter and tab strip. The category, inst_hash, university name and tab list are static,
 * because the static nested pager adapter has no reference to the activity and reads them back
 * through the static getters. The Back key either returns to the home screen or just closes the
 * page, depending on the "src" extra.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UniversityContainer extends AppCompatActivity {
    public static final String TAG = UniversityContainer.class.getSimpleName();
    /**
     * Starts empty and is written only when a category matches; because it is static, an unmatched
     * category leaves whatever value an earlier instance stored.
     */
    private static String universityName = "";
    private static String currentCategory;
    /**
     * Each map holds "title", "category" and "subcategory"; list order is page order, and both
     * getCount and getItem index into this list.
     */
    private static List<HashMap<String, String>> tabs;
    /**
     * Taken from the "inst_hash" extra and passed to the About Us page; null when the extra is
     * absent.
     */
    private static String instHash;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String subcategory;
    /**
     * Value of the "src" extra; it is used only in onBackPressed, compared with "gcm".
     */
    private String source;
    private TextView centerText;

    public static String getTag() {
        return TAG;
    }

    /**
     * Raw List type, so the adapter casts each element to HashMap before reading keys.
     */
    public static List getTabs() {
        return tabs;
    }

    public static String getInstHash() {
        return instHash;
    }

    public static String getCategory() {
        return currentCategory;
    }

    public static String getUniversityName() {
        return universityName;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views must be looked up before initData runs, since initUniversity writes centerText
        // and initData wires viewPager and tabLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_container);
        Log.d(TAG, "onCreate: ");
        centerText = (TextView) findViewById(R.id.tvCenterText);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initData();
    }

    private void initData() {
        subcategory = getIntent().getStringExtra("subcategory");
        currentCategory = getIntent().getStringExtra("category");
        source = getIntent().getStringExtra("src");
        instHash = getIntent().getStringExtra("inst_hash");
        Log.d(TAG, "initData: " + currentCategory + "  " + subcategory + "  " + source +" "+instHash);
        Bundle bundle = new Bundle();
        bundle.putString("category", currentCategory);
        bundle.putString("src", "FEContainer");
        // A new list on every call, so a recreated activity does not append a second set of tabs
        // to the static list left by an earlier instance.
        tabs = new ArrayList<>();

        // Must run before the adapter is set: getCount reads the list size as soon as the pager
        // has an adapter.
        initUniversity();
        FEPagerAdapter pagerAdapter = new FEPagerAdapter(getSupportFragmentManager(), bundle);
        // With the usual three tabs, keeping two pages on each side alive means all three
        // fragments stay built while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // The tab strip takes its labels from the adapter's getPageTitle, so tab text is the
        // "title" value of each map.
        tabLayout.setupWithViewPager(viewPager);
        // Three tabs give scrollable mode; an unmatched category leaves zero tabs, which gives
        // fixed mode.
        if (tabs.size() > 2)
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        else
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Each category sets the header text and adds the same three tabs in the order About Us,
     * Notification, Result; only the name and the subcategory prefix differ between cases.
     */
    private void initUniversity() {
        Log.d(TAG, "initMpUniversity: ");
        // Switching on a String throws NullPointerException when the "category" extra is missing.
        switch (currentCategory) {
            case "MP_DAU":
                centerText.setText("Devi Ahilya University");
                // The name is read back from the view, so the stored name matches the header text
                // exactly.
                universityName = centerText.getText().toString();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("title", "About Us");
                hashMap.put("category", currentCategory);
                // About Us carries an empty subcategory because getItem chooses its fragment by
                // title and never reads the subcategory for that page.
                hashMap.put("subcategory", "");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Notification");
                hashMap.put("category", currentCategory);
                // Notification and Result pages pass this subcategory to the content list, e.g.
                // DAU_NOTIFICATION for category MP_DAU.
                hashMap.put("subcategory", "DAU_NOTIFICATION");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Result");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "DAU_RESULT");
                tabs.add(hashMap);
                break;
            // Same three-tab set as above; the subcategories use the BU prefix.
            case "MP_BU":
                centerText.setText("Barkatullah University");
                universityName = centerText.getText().toString();
                hashMap = new HashMap<>();
                hashMap.put("title", "About Us");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Notification");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "BU_NOTIFICATION");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Result");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "BU_RESULT");
                tabs.add(hashMap);
                break;

            // Same three-tab set; the subcategories use the RGTU prefix.
            case "MP_RGTU":
                centerText.setText("Rajiv Gandhi Proudyogiki Vishwavidyalaya");
                universityName = centerText.getText().toString();
                hashMap = new HashMap<>();
                hashMap.put("title", "About Us");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Notification");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "RGTU_NOTIFICATION");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Result");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "RGTU_RESULT");
                tabs.add(hashMap);
                break;

            case "MP_JU":
                centerText.setText("Jiwaji University");
                universityName = centerText.getText().toString();
                hashMap = new HashMap<>();
                hashMap.put("title", "About Us");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Notification");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "JU_NOTIFICATION");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Result");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "JU_RESULT");
                tabs.add(hashMap);
                break;

            // Same three-tab set; the subcategories use the APSU prefix.
            case "MP_APSU":
                centerText.setText("Awadhesh Pratap Singh University");
                universityName = centerText.getText().toString();
                hashMap = new HashMap<>();
                hashMap.put("title", "About Us");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Notification");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "APSU_NOTIFICATION");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Result");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "APSU_RESULT");
                tabs.add(hashMap);
                break;

            case "MP_MPBOU":
                centerText.setText("Madhya Pradesh Bhoj Open University");
                universityName = centerText.getText().toString();
                hashMap = new HashMap<>();
                hashMap.put("title", "About Us");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Notification");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "MPBOU_NOTIFICATION");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Result");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "MPBOU_RESULT");
                tabs.add(hashMap);
                break;

            // Same three-tab set; the subcategories use the RDU prefix.
            case "MP_RDU":
                centerText.setText("Rani Durgavati University");
                universityName = centerText.getText().toString();
                hashMap = new HashMap<>();
                hashMap.put("title", "About Us");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Notification");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "RDU_NOTIFICATION");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Result");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "RDU_RESULT");
                tabs.add(hashMap);
                break;

            case "MP_VU":
                centerText.setText("Vikram University");
                universityName = centerText.getText().toString();
                hashMap = new HashMap<>();
                hashMap.put("title", "About Us");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Notification");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "VU_NOTIFICATION");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Result");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "VU_RESULT");
                tabs.add(hashMap);
                break;

            case "MP_HSGU":
                centerText.setText("Dr. Harisingh Gour University");
                universityName = centerText.getText().toString();
                hashMap = new HashMap<>();
                hashMap.put("title", "About Us");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Notification");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "HSGU_NOTIFICATION");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Result");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "HSGU_RESULT");
                tabs.add(hashMap);
                break;

            // Same three-tab set with a long header name; the subcategories use the MCNUJC prefix.
            case "MP_MCNUJC":
                centerText.setText("Makhanlal Chaturvedi National University of Journalism and Communication");
                universityName = centerText.getText().toString();
                hashMap = new HashMap<>();
                hashMap.put("title", "About Us");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Notification");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "MCNUJC_NOTIFICATION");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Result");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "MCNUJC_RESULT");
                tabs.add(hashMap);
                break;

            // Last case; with no default branch, any other category leaves the tab list empty and
            // the header text as the layout set it.
            case "MP_JNAU":
                centerText.setText("Jawaharlal Nehru Agriculture University");
                universityName = centerText.getText().toString();
                hashMap = new HashMap<>();
                hashMap.put("title", "About Us");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Notification");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "JNAU_NOTIFICATION");
                tabs.add(hashMap);
                hashMap = new HashMap<>();
                hashMap.put("title", "Result");
                hashMap.put("category", currentCategory);
                hashMap.put("subcategory", "JNAU_RESULT");
                tabs.add(hashMap);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Putting the constant first makes a null "src" extra compare as false instead of
        // throwing.
        if ("gcm".equals(source)) {
            Intent intent = new Intent(UniversityContainer.this, HomeActivity.class);
            // Position 0 is passed so the home screen opens on its first page.
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        // super.onBackPressed is not called, so finish plus the slide animation below replace the
        // default Back handling on both paths.
        finish();
        // Called right after finish so the slide-back animation is used as this activity's exit
        // transition.
        this.overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Static, so it holds no reference to the activity; every value it needs comes from the static
     * getters of the enclosing class.
     */
    private static class FEPagerAdapter extends FragmentStatePagerAdapter {

        FEPagerAdapter(FragmentManager childFragmentManager, Bundle bundle) {
            super(childFragmentManager);
        }

        @Override
        public int getCount() {
            // Zero when the category matched no case, which leaves the pager empty.
            return getTabs().size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.v(getTag(), "getItem => " + position + " " + getPageTitle(position));
            // The page type is chosen by the exact, case-sensitive title string, so renaming
            // "About Us" in initUniversity would send that tab to the content list instead.
            String title = (String) ((HashMap) getTabs().get(position)).get("title");
            if (title.equals("About Us")) {
                Bundle mBundle = new Bundle();
                // The About Us fragment gets only the inst_hash argument; it may be null.
                mBundle.putString("inst_hash", getInstHash());
                AboutUsFragment aboutUsFragment = new AboutUsFragment();
                aboutUsFragment.setArguments(mBundle);
                return aboutUsFragment;
            } else {
                // Notification and Result pages pass the category, the tab's subcategory, the
                // fixed type "article", the header name and "FEContainer" as the source.
                return ContentListWsFragment.newInstance(getCategory(), (String) ((HashMap) getTabs().get(position)).get("subcategory"), "article", getUniversityName(), "FEContainer");
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the same map as getItem uses, so tab labels and page contents stay
            // in step.
            return (CharSequence) ((HashMap) getTabs().get(position)).get("title");
        }
    }
}
