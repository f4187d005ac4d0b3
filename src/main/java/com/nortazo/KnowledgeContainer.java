/*
 * Shows a tabbed pager of reading content for one family of categories (current affairs,
 * international current affairs, English or vocabulary), chosen from the launching intent's
 * "category" extra. onCreate binds the views first, then initData builds a list of tab maps, each
 * with a "title" and a "category" key. initData may also start a background sync of app readings,
 * and it hands the list to a FragmentStatePagerAdapter that turns each map into a fragment by its
 * category string. The "src" extra is kept in a field and read again on back press to decide where
 * to go.
 */
package com.nortazo;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class KnowledgeContainer extends AppCompatActivity {

    public static final String TAG = "KnowledgeContainer";
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView titleView;

    public String source;
    public List<HashMap<String, String>> tabItems;

    /**
     * Tab selected when the pager first opens; set from the category in initData.
     */
    public int initialPage = 0;

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_container);
        // initViews must run before initData, which writes to titleView and configures the pager
        // and tabs.
        initViews();
        initData();
    }

    public final void initData() {

        // The "src" and "category" extras are required: source.equals and category.contains below
        // throw a NullPointerException when either is missing.
        source = getIntent().getStringExtra("src");
        String titleVale = getIntent().getStringExtra("exam_name");
        String category = getIntent().getStringExtra("category");
        Log.d(TAG, "initData: " + titleVale + " " + category + " " + source);
        // This title stays only if none of the category groups below match, because each matching
        // group overwrites it.
        titleView.setText(titleVale);

        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("src", "KnowledgeContainer");


        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Country falls back to "India" when unset, and that value enables the Hindi tabs.
        String country = sharedPreferences.getString("user_country_name", "India");
        tabItems = new ArrayList<>();
        List<String> CAList = Arrays.asList("CA_ENG", "CA_HIN");
        List<String> CAIntlList = Arrays.asList("CA_INTL_ENG", "CA_INTL_HIN");
        List<String> EngList = Arrays.asList("english_tips", "BASIC_ENG", "ADVANCE_ENG", "INTERMEDIATE_ENG");
        List<String> vocabList = Arrays.asList("VOCAB_STORIES", "VOCAB");

        // Current-affairs group: an English tab always, plus a Hindi tab only for India, so this
        // list ends with one or two entries.
        if (CAList.contains(category)) {

            titleView.setText(getString(R.string.current_affairs));

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("title", getString(R.string.english));
            hashMap.put("category", "CA_ENG");
            tabItems.add(hashMap);
            if (country.equals("India")) {
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("title", getString(R.string.hindi));
                hashMap2.put("category", "CA_HIN");
                tabItems.add(hashMap2);
            }
        }
        // This is a plain if rather than else-if, but a CA_ENG or CA_HIN category matches none of
        // the lists that follow, so the chain adds nothing more for it.
        if (CAIntlList.contains(category)) {

            titleView.setText(getString(R.string.current_affairs));

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("title", "English");
            hashMap.put("category", "CA_INTL_ENG");
            tabItems.add(hashMap);
            if (country.equals("India")) {
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("title", "Hindi");
                hashMap2.put("category", "CA_INTL_HIN");
                tabItems.add(hashMap2);
            }
        } else if (EngList.contains(category)) {

            // The English group yields Intermediate and Advance, with Basic first unless
            // Utils.isExcludedCountry returns true, so it has two or three tabs; the "Advance" tab
            // loads the "english_tips" category, not "ADVANCE_ENG".
            titleView.setText(getString(R.string.english));

            if (!Utils.isExcludedCountry(country)) {
                HashMap<String, String> basic = new HashMap<>();
                basic.put("title", "Basic");
                basic.put("category", "BASIC_ENG");
                tabItems.add(basic);
            }

            HashMap<String, String> inter = new HashMap<>();
            inter.put("title", "Intermediate");
            inter.put("category", "INTERMEDIATE_ENG");
            tabItems.add(inter);

            HashMap<String, String> advance = new HashMap<>();
            advance.put("title", "Advance");
            advance.put("category", "english_tips");
            tabItems.add(advance);

        } else if (vocabList.contains(category)) {

            // The vocabulary group always has two tabs, Words first and Stories second.
            titleView.setText(getString(R.string.vocabulary));

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("title", "Words");
            hashMap.put("category", "VOCAB");
            tabItems.add(hashMap);

            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("title", "Stories");
            hashMap2.put("category", "VOCAB_STORIES");
            tabItems.add(hashMap2);

        }

        if (Utils.isNetworkAvailable(this)) {
            // Opening from "gcm" syncs unconditionally, while any other source syncs only once the
            // stored sync date has passed.
            if (source.equals("gcm")) {
                BackgroundSync.syncAppReadings(KnowledgeContainer.this);
            } else {
                // sync again once the stored sync date has passed (defaults to 30 minutes ago)
                SharedPreferences mPref = getSharedPreferences("user", MODE_PRIVATE);
                String lastSync = mPref.getString("app_reading_sync_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 30 * 60 * 1000)));
                Log.d(TAG, "app_reading_sync_date :" + lastSync);
                try {
                    // The default is formatted with the same pattern it is parsed with, so a first
                    // run parses cleanly and, being in the past, triggers a sync; a stored date
                    // one hour after now fails the before check and skips the sync until that
                    // time.
                    Date APP_SYNC_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(lastSync);
                    Date now = new Date();
                    if (APP_SYNC_DATE.before(now)) {
                        Log.d(TAG, "Calling  app reading sync service: ");
                        BackgroundSync.syncAppReadings(KnowledgeContainer.this);
                    }
                } catch (ParseException e) {
                    Log.e(TAG, "Exception in parsing date :" + e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e(TAG, "Exception in storing date in prefs :" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else
            Log.w(TAG, "onReceive: No network available");

        // The adapter keeps the tabItems list itself rather than a copy.
        KnowledgeZonePagerAdapter adapter = new KnowledgeZonePagerAdapter(getSupportFragmentManager(), tabItems);
        // The suffix picks a default starting tab: "CA_HIN" or "CA_INTL_HIN" gives 1 (the second,
        // Hindi tab) and "_ENG" categories give 0; the check is case-sensitive and "_ENG" is tested
        // first. A tab whose category equals the requested one then takes precedence.
        if (category.contains("_ENG"))
            initialPage = 0;
        else if (category.contains("_HIN"))
            initialPage = 1;
        for (int i = 0; i < tabItems.size(); i++) {
            if (category.equals(tabItems.get(i).get("category")))
                initialPage = i;
        }

        // With at most three tabs, a limit of two keeps every page's fragment alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        // The adapter must be attached before setCurrentItem, and setupWithViewPager reads the tab
        // labels from it through getPageTitle, so this order matters.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(initialPage);
        tabLayout.setupWithViewPager(viewPager);
        // Only the three-tab English set scrolls, and one- or two-tab sets use fixed tabs.
        if (tabItems.size() > 2)
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        else
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tvCenterText);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void onBackPressed() {
        // The shared reading data is cleared on every exit, whatever the source.
        SharedData.clearAppReadings();
        // When the screen was opened from a "gcm" launch, HomeActivity is started before this
        // screen finishes.
        if (source.equals("gcm")) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }


    /**
     * A static nested class, so it holds no reference to the activity and gets its data only
     * through the constructor.
     */
    private static class KnowledgeZonePagerAdapter extends FragmentStatePagerAdapter {
        public List<HashMap<String, String>> items;

        public KnowledgeZonePagerAdapter(FragmentManager fm, List<HashMap<String, String>> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "getItem => " + position + " " + getPageTitle(position) + " " + items.get(position).get("category"));

            Bundle bundle = new Bundle();
            bundle.putString("src", "KnowledgeContainer");
            bundle.putString("category", items.get(position).get("category"));

            List<String> topicList = Arrays.asList("BASIC_ENG", "ADVANCE_ENG", "INTERMEDIATE_ENG", "english_tips", "VOCAB_STORIES");

            // Category decides the fragment type. The four current-affairs codes go to
            // ContentListFragment.newInstance, and "VOCAB" in any case goes to WordFragment.
            // Article topics, including "VOCAB_STORIES", go to ContentListWsFragment with type
            // "article", and anything else gets a ContentListFragment built from the bundle above.
            // "VOCAB" is tested before topicList.
            if (items.get(position).get("category").equals("CA_HIN") || items.get(position).get("category").equals("CA_ENG") || items.get(position).get("category").equals("CA_INTL_ENG") || items.get(position).get("category").equals("CA_INTL_HIN"))
                return ContentListFragment.newInstance(items.get(position).get("category"), "", "", "KnowledgeContainer", items.get(position).get("title"));
            else if (items.get(position).get("category").equalsIgnoreCase("VOCAB"))
                return WordFragment.newInstance(items.get(position).get("category"), "", items.get(position).get("title"), "KnowledgeContainer");
            else if (topicList.contains(items.get(position).get("category")))
                return ContentListWsFragment.newInstance(items.get(position).get("category"), "", "article", items.get(position).get("title"), "KnowledgeContainer");
            else {
                ContentListFragment contentListFragment = new ContentListFragment();
                contentListFragment.setArguments(bundle);
                return contentListFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the map's "title" entry, which setupWithViewPager shows on each
            // tab.
            return items.get(position).get("title");
        }
    }

}
