/*
 * Shows a tabbed screen of education content for one category, with one tab for each subcategory
 * that has stored content. On creation the activity reads the category and source from its
 * launching intent and counts stored content for each subcategory the category knows, keeping only
 * those with a count above zero. It then builds a pager whose tabs are those subcategories. The
 * pager adapter takes the category, section title and tab list from static fields when it is
 * built, so the list must be filled before the adapter is set. Pressing back returns to the home
 * screen first when the source says the screen was opened from a notification.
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

import com.nortazo.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that turns a category code from its intent into a title and a list of subcategory tabs,
 * each backed by a content list fragment.
 */
public class ForeignEducationContainer extends AppCompatActivity {

    /**
     * Log tag for this activity, also read by the static pager adapter through getTag().
     */
    public static final String TAG = "ForeignEducationContainer";
    /**
     * Category code from the intent that selects a branch in initData; static so the pager adapter
     * can pass it to every fragment it creates.
     */
    public static String category;
    /**
     * Section title shown at the top, read back from titleView after it is set, and handed to each
     * fragment; it is static, so it keeps its last value until the next initData that matches a
     * case.
     */
    public static String title = "";
    /**
     * Ordered tab list, one map per tab with keys "title" (tab label) and "subcategory" (content
     * key); list order is tab order. Replaced with a new list on every initData call.
     */
    public static List<HashMap<String, String>> items;
    /**
     * Value of the "src" extra, checked in onBackPressed to decide whether to return to the home
     * screen.
     */
    public String source;
    public TextView titleView;
    public ViewPager viewPager;
    public TabLayout tabLayout;


    public static String getTag() {
        return TAG;
    }

    public static String getCategory() {
        return category;
    }

    /**
     * Returns the raw static list, so callers cast each element back to a HashMap to read "title"
     * or "subcategory".
     */
    public static List getItems() {
        return items;
    }

    public static String getSectionTitle() {
        return title;
    }

    /**
     * Fills the static category, title and items from the intent and the database, then attaches
     * the pager and tabs. It needs titleView, viewPager and tabLayout already bound, which
     * onCreate does first.
     */
    public final void initData() {

        // Both extras are read again on each call, so a new intent sets a new category before the
        // tab list is rebuilt.
        category = getIntent().getStringExtra("category");
        source = getIntent().getStringExtra("src");


        Log.d(TAG, "initData: " + category + "  " + source);


        // Bundle with the category and a fixed "FEContainer" source, handed to the adapter and
        // stored there.
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("src", "FEContainer");

        // A fresh list, so tabs from an earlier category never carry over into this one.
        items = new ArrayList<>();

        // The database stays open for every count query in the switch and is closed once the
        // branch is done.
        DatabaseManager.getInstance().openDatabase();


        // Each case sets the header text, counts content per known subcategory, and adds a tab
        // only for subcategories whose count is above zero. A category with no matching case
        // leaves items empty, so the pager shows no tabs.
        switch (category) {

            case "FE_USA":

                // The header text is set first and then read back into the static title, so the
                // header and the title given to fragments always match.
                titleView.setText("Exam Info");
                title = titleView.getText().toString();

                // All counts are fetched before any tab is added; tab order comes from the order
                // of the if-blocks below, not from these queries.
                long usaSAT = DatabaseManager.getInstance().getContentCount(category, "USA_SAT");
                long usaGRE = DatabaseManager.getInstance().getContentCount(category, "USA_GRE");
                long usaGMAT = DatabaseManager.getInstance().getContentCount(category, "USA_GMAT");
                long usaIELTS = DatabaseManager.getInstance().getContentCount(category, "USA_IELTS");
                long usaTOEFL = DatabaseManager.getInstance().getContentCount(category, "USA_TOEFL");
                long usaLOR = DatabaseManager.getInstance().getContentCount(category, "USA_LOR");
                long usaSOP = DatabaseManager.getInstance().getContentCount(category, "USA_SOP");

                // Example: if SAT has 3 rows, GRE 0 and GMAT 5, items becomes [SAT, GMAT], giving
                // two tabs with GRE skipped.
                if (usaSAT > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "SAT");
                    hash.put("subcategory", "USA_SAT");
                    items.add(hash);
                }

                if (usaGRE > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "GRE");
                    hash.put("subcategory", "USA_GRE");
                    items.add(hash);
                }

                if (usaGMAT > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "GMAT");
                    hash.put("subcategory", "USA_GMAT");
                    items.add(hash);
                }

                if (usaIELTS > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "IELTS");
                    hash.put("subcategory", "USA_IELTS");
                    items.add(hash);
                }

                if (usaTOEFL > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "TOEFL");
                    hash.put("subcategory", "USA_TOEFL");
                    items.add(hash);
                }

                if (usaLOR > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "LOR");
                    hash.put("subcategory", "USA_LOR");
                    items.add(hash);
                }

                if (usaSOP > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "SOP");
                    hash.put("subcategory", "USA_SOP");
                    items.add(hash);
                }


                break;


            case "FE_INDIA":

                titleView.setText("India");
                title = titleView.getText().toString();

                // Counts are queried here in one order, but the tabs below add Management ahead of
                // Design and Hospitality, so the tab order differs from this query order.
                long indiaEnginmeering = DatabaseManager.getInstance().getContentCount(category, "INDIA_ENGINEERING");
                long indiaMedical = DatabaseManager.getInstance().getContentCount(category, "INDIA_MEDICAL");
                long indiaLaw = DatabaseManager.getInstance().getContentCount(category, "INDIA_LAW");
                long indiaCommerce = DatabaseManager.getInstance().getContentCount(category, "INDIA_COMMERCE");
                long indiaDesign = DatabaseManager.getInstance().getContentCount(category, "INDIA_DESIGN");
                long indiaHotel = DatabaseManager.getInstance().getContentCount(category, "INDIA_HOTELMANAGEMENT");
                long indiaManagement = DatabaseManager.getInstance().getContentCount(category, "INDIA_MANAGEMENT");


                if (indiaEnginmeering > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Engineering");
                    hash.put("subcategory", "INDIA_ENGINEERING");
                    items.add(hash);
                }

                if (indiaMedical > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Medical");
                    hash.put("subcategory", "INDIA_MEDICAL");
                    items.add(hash);
                }

                if (indiaLaw > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Law");
                    hash.put("subcategory", "INDIA_LAW");
                    items.add(hash);
                }

                if (indiaCommerce > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Commerce");
                    hash.put("subcategory", "INDIA_COMMERCE");
                    items.add(hash);
                }

                // Management comes before Design and Hospitality in the tab order, even though its
                // count is queried last.
                if (indiaManagement > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Management");
                    hash.put("subcategory", "INDIA_MANAGEMENT");
                    items.add(hash);
                }

                if (indiaDesign > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Design");
                    hash.put("subcategory", "INDIA_DESIGN");
                    items.add(hash);
                }

                if (indiaHotel > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Hospitality/Hotel Management");
                    hash.put("subcategory", "INDIA_HOTELMANAGEMENT");
                    items.add(hash);
                }


                break;


            case "FE_UAE":

                titleView.setText("UAE");
                title = titleView.getText().toString();

                // Only two subcategories exist here, so at most two tabs can appear and the tab
                // bar stays fixed-width.
                long uaeUniInfo = DatabaseManager.getInstance().getContentCount(category, "UAE_UNIINFO");
                long uaeAdmProcess = DatabaseManager.getInstance().getContentCount(category, "UAE_ADMPRO");

                if (uaeUniInfo > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "University Info");
                    hash.put("subcategory", "UAE_UNIINFO");
                    items.add(hash);
                }

                if (uaeAdmProcess > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Admission Process");
                    hash.put("subcategory", "UAE_ADMPRO");
                    items.add(hash);
                }

                break;

            case "FE_CANADA":

                titleView.setText("Canada");
                title = titleView.getText().toString();

                // Four possible tabs; if three or more have content, the tab bar switches to
                // scrollable mode at the end of initData.
                long canadaAdmProcess = DatabaseManager.getInstance().getContentCount(category, "CANADA_ADMPRO");
                long canadaBuniv = DatabaseManager.getInstance().getContentCount(category, "CANADA_BUNIV");
                long canadaUni = DatabaseManager.getInstance().getContentCount(category, "CANADA_UNI");
                long canadaArticle = DatabaseManager.getInstance().getContentCount(category, "CANADA_ARTICLE");

                if (canadaAdmProcess > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Admission Process");
                    hash.put("subcategory", "CANADA_ADMPRO");
                    items.add(hash);

                }

                if (canadaBuniv > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Best University");
                    hash.put("subcategory", "CANADA_BUNIV");
                    items.add(hash);

                }

                if (canadaUni > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "University Info");
                    hash.put("subcategory", "CANADA_UNI");
                    items.add(hash);

                }

                if (canadaArticle > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Article");
                    hash.put("subcategory", "CANADA_ARTICLE");
                    items.add(hash);

                }

                break;

            case "FE_SINGAPORE":

                titleView.setText("Singapore");
                title = titleView.getText().toString();

                // The admission count is queried first, but University Info is added as the first
                // tab.
                long countAdmProcess2 = DatabaseManager.getInstance().getContentCount(category, "SINGAPORE_ADMPRO");
                long countSingaporeUni = DatabaseManager.getInstance().getContentCount(category, "SINGAPORE_UNI");

                if (countSingaporeUni > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "University Info");
                    hash.put("subcategory", "SINGAPORE_UNI");
                    items.add(hash);

                }

                if (countAdmProcess2 > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Admission Process");
                    hash.put("subcategory", "SINGAPORE_ADMPRO");
                    items.add(hash);

                }

                break;

            case "FE_HONGKONG":

                titleView.setText("Hongkong");
                title = titleView.getText().toString();
                // Same two-tab pattern as the other single-country cases: University Info first,
                // then Admission Process.
                long countUni3 = DatabaseManager.getInstance().getContentCount(category, "HONGKONG_UNI");
                long countAdmProcess3 = DatabaseManager.getInstance().getContentCount(category, "HONGKONG_ADMPRO");

                if (countUni3 > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "University Info");
                    hash.put("subcategory", "HONGKONG_UNI");
                    items.add(hash);

                }

                if (countAdmProcess3 > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Admission Process");
                    hash.put("subcategory", "HONGKONG_ADMPRO");
                    items.add(hash);

                }

                break;

            case "FE_EUROPE":

                titleView.setText("Europe");
                title = titleView.getText().toString();
                long countAdmProcess4 = DatabaseManager.getInstance().getContentCount(category, "EUROPE_ADMPRO");
                long countUni4 = DatabaseManager.getInstance().getContentCount(category, "EUROPE_UNI");

                if (countUni4 > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "University Info");
                    hash.put("subcategory", "EUROPE_UNI");
                    items.add(hash);

                }

                if (countAdmProcess4 > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Admission Process");
                    hash.put("subcategory", "EUROPE_ADMPRO");
                    items.add(hash);

                }

                break;

            case "FE_NEWZEALAND":

                titleView.setText("New Zealand");
                title = titleView.getText().toString();
                long countAdmProcess5 = DatabaseManager.getInstance().getContentCount(category, "NEWZEALAND_ADMPRO");
                long countUni5 = DatabaseManager.getInstance().getContentCount(category, "NEWZEALAND_UNI");

                if (countUni5 > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "University Info");
                    hash.put("subcategory", "NEWZEALAND_UNI");
                    items.add(hash);
                }

                if (countAdmProcess5 > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Admission Process");
                    hash.put("subcategory", "NEWZEALAND_ADMPRO");
                    items.add(hash);
                }


                break;

            case "FE_AUSTRALIA":

                titleView.setText("Australia");
                title = titleView.getText().toString();
                long countAdmProcess6 = DatabaseManager.getInstance().getContentCount(category, "AUSTRALIA_ADMPRO");
                long countUni6 = DatabaseManager.getInstance().getContentCount(category, "AUSTRALIA_UNI");

                if (countUni6 > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "University Info");
                    hash.put("subcategory", "AUSTRALIA_UNI");
                    items.add(hash);

                }

                if (countAdmProcess6 > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Admission Process");
                    hash.put("subcategory", "AUSTRALIA_ADMPRO");
                    items.add(hash);

                }

                break;

            case "FE_UK":

                titleView.setText("UK");
                title = titleView.getText().toString();

                // Tab order here is Admission Process, Best University, University Info, Article,
                // regardless of the order the counts were queried in.
                long countAdmProcess = DatabaseManager.getInstance().getContentCount(category, "UK_ADMPRO");
                long countUni = DatabaseManager.getInstance().getContentCount(category, "UK_UNI");
                long countBuniv = DatabaseManager.getInstance().getContentCount(category, "UK_BUNIV");
                long countUkArticle = DatabaseManager.getInstance().getContentCount(category, "UK_ARTICLE");

                if (countAdmProcess > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Admission Process");
                    hash.put("subcategory", "UK_ADMPRO");
                    items.add(hash);

                }

                if (countBuniv > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Best University");
                    hash.put("subcategory", "UK_BUNIV");
                    items.add(hash);

                }

                if (countUni > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "University Info");
                    hash.put("subcategory", "UK_UNI");
                    items.add(hash);

                }


                if (countUkArticle > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Article");
                    hash.put("subcategory", "UK_ARTICLE");
                    items.add(hash);

                }
                break;

            case "FE_OTHERS":

                titleView.setText("Others");
                title = titleView.getText().toString();

                // Each "others" subcategory becomes a tab labelled with its region name rather
                // than a content type.
                long countSingapore = DatabaseManager.getInstance().getContentCount(category, "OTHERS_SINGAPORE");
                long countAus = DatabaseManager.getInstance().getContentCount(category, "OTHERS_AUSTRALIA");
                long countNewZealand = DatabaseManager.getInstance().getContentCount(category, "OTHERS_NEWZEALAND");
                long countEurope = DatabaseManager.getInstance().getContentCount(category, "OTHERS_EUROPE");

                if (countSingapore > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Singapore");
                    hash.put("subcategory", "OTHERS_SINGAPORE");
                    items.add(hash);
                }

                if (countAus > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Australia");
                    hash.put("subcategory", "OTHERS_AUSTRALIA");
                    items.add(hash);
                }

                if (countNewZealand > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "New Zealand");
                    hash.put("subcategory", "OTHERS_NEWZEALAND");
                    items.add(hash);
                }

                if (countEurope > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Europe");
                    hash.put("subcategory", "OTHERS_EUROPE");
                    items.add(hash);
                }


                break;
            case "FE_USAINFO":

                titleView.setText("USA");
                title = titleView.getText().toString();
                // Five subcategories are counted, but tabs appear in the order University Info,
                // Best University, Admission Process, State Info, Article.
                long countBuniv2 = DatabaseManager.getInstance().getContentCount(category, "USAINFO_BUNIV");
                long countStinfo2 = DatabaseManager.getInstance().getContentCount(category, "USAINFO_STATEINFO");
                long countUSAInfoArticle = DatabaseManager.getInstance().getContentCount(category, "USAINFO_ARTICLE");
                long countUSAInfoAdmproc = DatabaseManager.getInstance().getContentCount(category, "USAINFO_ADMPRO");
                long countUSAInfo = DatabaseManager.getInstance().getContentCount(category, "USAINFO_UNI");

                if (countUSAInfo > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "University Info");
                    hash.put("subcategory", "USAINFO_UNI");
                    items.add(hash);

                }

                if (countBuniv2 > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Best University");
                    hash.put("subcategory", "USAINFO_BUNIV");
                    items.add(hash);

                }

                if (countUSAInfoAdmproc > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Admission Process");
                    hash.put("subcategory", "USAINFO_ADMPRO");
                    items.add(hash);

                }

                if (countStinfo2 > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "State Info");
                    hash.put("subcategory", "USAINFO_STATEINFO");
                    items.add(hash);

                }

                if (countUSAInfoArticle > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Article");
                    hash.put("subcategory", "USAINFO_ARTICLE");
                    items.add(hash);

                }

                break;


            case "FE_UNIUPDATES":

                titleView.setText("University/College");
                title = titleView.getText().toString();



                // Unlike the other cases, this uses one total count for the whole category and
                // yields at most one "Updates" tab, whose subcategory is an empty string.
                if (DatabaseManager.getInstance().getContentCountByCategory(category) > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Updates");
                    hash.put("subcategory", "");
                    items.add(hash);
                }



                break;



            case "FE_SCHOLARSHIP":

                titleView.setText("Latest Scholarship");
                title = titleView.getText().toString();



                // Five scholarship regions are counted; each region with at least one row becomes
                // a tab in the order India, USA, UK, Canada, Others.
                long countIndiaScholarship = DatabaseManager.getInstance().getContentCount(category, "SCHOLARSHIP_INDIA");
                long countUsaScholarship = DatabaseManager.getInstance().getContentCount(category, "SCHOLARSHIP_USA");
                long countUKScholarship = DatabaseManager.getInstance().getContentCount(category, "SCHOLARSHIP_UK");
                long countCanadaScholarship = DatabaseManager.getInstance().getContentCount(category, "SCHOLARSHIP_CANADA");
                long countOthersScholarship = DatabaseManager.getInstance().getContentCount(category, "SCHOLARSHIP_OTHERS");

                // Logs the category-wide total, useful for comparing against the per-region counts
                // above when some tabs are missing.
                Log.d(TAG, "initData: Total count by category : " + DatabaseManager.getInstance().getContentCountByCategory(category));
                if (countIndiaScholarship > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "India");
                    hash.put("subcategory", "SCHOLARSHIP_INDIA");
                    items.add(hash);
                }

                if (countUsaScholarship > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "USA");
                    hash.put("subcategory", "SCHOLARSHIP_USA");
                    items.add(hash);
                }

                if (countUKScholarship > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "UK");
                    hash.put("subcategory", "SCHOLARSHIP_UK");
                    items.add(hash);
                }

                if (countCanadaScholarship > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Canada");
                    hash.put("subcategory", "SCHOLARSHIP_CANADA");
                    items.add(hash);
                }

                if (countOthersScholarship > 0) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("title", "Others");
                    hash.put("subcategory", "SCHOLARSHIP_OTHERS");
                    items.add(hash);
                }



                break;
        }

        // Closed before the adapter is built; fragments created later do their own loading through
        // ContentListFragment.
        DatabaseManager.getInstance().closeDatabase();


        // The adapter keeps the static items it gets through getItems() when built and reads that
        // list for every count or page, so items must be complete before this line.
        FEPagerAdapter adapter = new FEPagerAdapter(getSupportFragmentManager(), args);
        viewPager.setAdapter(adapter);
        // Binds the tabs to the pager so each tab label comes from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // More than two tabs use scrollable mode so long labels are not squeezed. For example, 3
        // tabs give MODE_SCROLLABLE, while 2, 1 or 0 tabs give MODE_FIXED.
        if (items.size() > 2) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    /**
     * When the screen was opened with source "gcm", it starts HomeActivity at position 0 before
     * finishing, so back lands on the home screen instead of leaving the app. Any other source
     * simply finishes.
     */
    @Override
    public void onBackPressed() {

        if (source.equals("gcm")) {
            Intent home = new Intent(this, HomeActivity.class);
            home.putExtra("position", 0);
            startActivity(home);
        }
        finish();
        // Called after finish() so the closing uses the slide-back animations instead of the
        // default transition.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Inflates the layout and binds the three views before initData, which writes to titleView
        // and sets up the pager and tabs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_container);

        titleView = (TextView) findViewById(R.id.tvCenterText);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initData();
    }

    /**
     * Static nested pager adapter that keeps the activity's static items, category and title as
     * they were when it was built. As a FragmentStatePagerAdapter it may destroy off-screen
     * fragments and call getItem again to recreate them.
     */
    static class FEPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Bundle received from initData, holding the category and the "FEContainer" source.
         */
        public Bundle args;

        private final List tabItems;
        private final String tabCategory;
        private final String tabTitle;

        public FEPagerAdapter(FragmentManager fm, Bundle args) {
            super(fm);
            this.args = args;
            this.tabItems = getItems();
            this.tabCategory = getCategory();
            this.tabTitle = getSectionTitle();

        }


        /**
         * Tab count equals the size of the list kept at construction, so an empty items list gives
         * a pager with no pages.
         */
        @Override
        public int getCount() {
            return tabItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Verbose log of each page creation with its position and tab label.
            Log.v(ForeignEducationContainer.getTag(), "getItem => " + position + " " + getPageTitle(position));

            // Builds the page fragment from the kept category, the subcategory stored at this
            // position, an empty third argument, the fixed "FEContainer" source and the section
            // title. Position must be below getCount(), or the list lookup fails.
            return ContentListFragment.newInstance(
                    tabCategory,
                    (String) ((HashMap) tabItems.get(position)).get("subcategory"),
                    "",
                    "FEContainer",
                    tabTitle);


        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab label comes from the "title" key of the same map that supplies the subcategory
            // in getItem, so each label always matches its page.
            return (CharSequence) ((HashMap) tabItems.get(position)).get("title");
        }
    }

}
