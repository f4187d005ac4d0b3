/*
 * Shows one institute's profile. It reads an institute hash and a source tag from the launching
 * intent, then loads a CareerInstitute either from the local database or through an asynchronous
 * Retrofit request. Both loading paths end in showUniProfile, which logs an analytics event, fills
 * in the name, the joined titles and the logo, and builds up to five pager tabs. Each tab is a
 * TabText fragment that shows its text as HTML. The fields institute and instituteCall are shared
 * between loading, rendering and back handling, and the views must be bound before any loading
 * starts.
 */
package com.nortazo.edudiscussion;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.InstituteEnquire;
import com.nortazo.R;
import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UniProfileActivity extends AppCompatActivity {

    private static final String TAG = "UniProfileActivity";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView instNameText, instDetailsText;
    private ImageView instImage;
    private ImageLoader imageLoader;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Kept so that onBackPressed can cancel a request that has already been enqueued.
     */
    private Call<CareerInstitute> instituteCall;
    /**
     * Set from the "src" extra in initData. It picks the loading path and decides whether the
     * enquire button is shown.
     */
    private String source = "";
    private CareerInstitute institute;
    private SharedPreferences prefs;
    /**
     * Empty when no "user_id" is stored in the "user" preferences. It is sent with every network
     * request.
     */
    private String userId;
    private Button enquireButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uni_profile);
        // Must run before initData, because a network load shows loadingIndicator at once.
        initViews();
        initData();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        instNameText = (TextView) findViewById(R.id.tvInstName);
        instDetailsText = (TextView) findViewById(R.id.tvInstDetails);
        instImage = (ImageView) findViewById(R.id.inst_image);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        enquireButton = (Button) findViewById(R.id.btnEnquire);
        // enquireListener is a field initializer, so it is already set when this runs.
        enquireButton.setOnClickListener(enquireListener);
    }

    private void initData() {
        String instHash = getIntent().getStringExtra("inst_id");
        Log.d(TAG, "initData: inst_hash" + instHash);
        source = getIntent().getStringExtra("src");
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        imageLoader = ImageLoader.getInstance();
        // Scholarship and nearby sources always load from the server; others try the local database first
        if (source.equals("Scholarship") || source.equals("NearByInstitute")) {
            fetchUniProfile(instHash);
        } else {
            loadUniProfileFromDb(instHash);
        }
    }

    /**
     * Returns nothing. It either renders the cached institute or falls back to the network when
     * the lookup returns null.
     */
    private void loadUniProfileFromDb(String instHash) {
        Log.d(TAG, "getUniProfileFromDB: " + instHash);
        // The database is opened and closed around this single lookup, so it is not held open
        // while the profile renders.
        DatabaseManager.getInstance().openDatabase();
        institute = DatabaseManager.getInstance().getCareerInstitute(instHash);
        DatabaseManager.getInstance().closeDatabase();
        if (institute != null) {
            showUniProfile(institute);
        } else {
            fetchUniProfile(instHash);
        }
    }

    /**
     * Shows the indicator, then sends the user id, the fixed number 1582L and the hash. The result
     * arrives later in the callback, so the method returns before anything is rendered.
     */
    private void fetchUniProfile(String instHash) {
        Log.d(TAG, "getUniProfile: " + instHash);
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        instituteCall = NetworkUtils.buildRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class)
                .getCareerInstituteDetails(userId, 1582L, instHash);
        instituteCall.enqueue(new Callback<CareerInstitute>() {
            @Override
            public void onResponse(Call<CareerInstitute> call, Response<CareerInstitute> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful");
                    if (response.body() != null) {
                        institute = response.body();
                        // A body without an inst hash counts as no institute. This is the same
                        // test showUniProfile applies.
                        if (institute != null && institute.getInstHash() != null) {
                            showUniProfile(institute);
                        } else {
                            Toast.makeText(UniProfileActivity.this, "No institute available", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Log.d(TAG, "onResponse: No institutes available");
                        Toast.makeText(UniProfileActivity.this, "No institute available", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    // A non-2xx response is only logged; no toast is shown to the user.
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + "  " + response.message());
                }
                // Reached on every path through onResponse, so the indicator is hidden whether or
                // not a profile was shown.
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<CareerInstitute> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                loadingIndicator.hide();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // enqueue marks the call as executed, so this check is true for any request started by
        // fetchUniProfile.
        if (instituteCall != null && instituteCall.isExecuted()) {
            instituteCall.cancel();
        }
        finish();
        // Plays the backward slide animation after finish. It mirrors the forward slide used when
        // opening the enquiry screen.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * The single rendering point for both the database and network paths. It does nothing when the
     * institute or its hash is null.
     */
    private void showUniProfile(CareerInstitute institute) {
        Log.d(TAG, "showUniProfile: ");
        if (institute != null && institute.getInstHash() != null) {
            HashMap<String, String> uniData = new HashMap<>();
            uniData.put("inst_id", institute.getInstHash());
            uniData.put("inst_name", institute.getInstName());
            uniData.put("inst_city", institute.getCity());
            uniData.put("inst_state", institute.getState());
            // Reports the institute's id, name, city and state as a "Uni Profile" custom event.
            AnswerUtils.logCustom("Uni Profile", uniData);
            // The indicator is only visible when the data came through fetchUniProfile.
            if (loadingIndicator.isShown()) {
                loadingIndicator.hide();
            }
            if (source.equals("NearByInstitute")) {
                enquireButton.setVisibility(View.VISIBLE);
            }
            instNameText.setText(institute.getInstName());
            // Joins the two titles with ", " and skips empty ones. For example, "A" and "B" give
            // "A, B", while "" and "B" give just "B".
            String tag = "";
            if (!institute.getTitle1().isEmpty()) {
                tag = institute.getTitle1();
            }
            if (!institute.getTitle2().isEmpty()) {
                if (!tag.isEmpty()) {
                    tag = tag + ", " + institute.getTitle2();
                } else {
                    tag = institute.getTitle2();
                }
            }
            instDetailsText.setText(tag);

            // A null or empty logo URL falls back to the bundled school icon instead of starting
            // an image load.
            if (institute.getLogo() != null && !institute.getLogo().isEmpty()) {
                imageLoader.displayImage(institute.getLogo(), instImage);
            } else {
                instImage.setImageResource(R.drawable.ic_my_school);
            }

            // Tabs are added in order 1 to 5, and any tab with an empty name is skipped. So if tab
            // 2 is empty, tab 3 becomes the second page.
            List<HashMap<String, String>> tabList = new ArrayList<>();
            if (!institute.getTab1Name().isEmpty()) {
                HashMap<String, String> tab1 = new HashMap<>();
                tab1.put("tab_name", institute.getTab1Name());
                tab1.put("tab_text", institute.getTab1Text());
                tabList.add(tab1);
            }
            if (!institute.getTab2Name().isEmpty()) {
                HashMap<String, String> tab = new HashMap<>();
                tab.put("tab_name", institute.getTab2Name());
                tab.put("tab_text", institute.getTab2Text());
                tabList.add(tab);
            }
            if (!institute.getTab3Name().isEmpty()) {
                HashMap<String, String> tab = new HashMap<>();
                tab.put("tab_name", institute.getTab3Name());
                tab.put("tab_text", institute.getTab3Text());
                tabList.add(tab);
            }
            if (!institute.getTab4Name().isEmpty()) {
                HashMap<String, String> tab = new HashMap<>();
                tab.put("tab_name", institute.getTab4Name());
                tab.put("tab_text", institute.getTab4Text());
                tabList.add(tab);
            }
            if (!institute.getTab5Name().isEmpty()) {
                HashMap<String, String> tab = new HashMap<>();
                tab.put("tab_name", institute.getTab5Name());
                tab.put("tab_text", institute.getTab5Text());
                tabList.add(tab);
            }

            // With zero tabs no adapter is set, so the pager stays empty and only a log line is
            // written.
            if (tabList.size() > 0) {
                UniProfilePagerAdapter pagerAdapter = new UniProfilePagerAdapter(getSupportFragmentManager(),
                        tabList);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // Scrollable mode keeps up to five tab titles readable instead of squeezing them
                // to fit the width.
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                Log.d(TAG, " No Tabs found for this institute");
            }
        }
    }

    /**
     * Passes this activity's own "course" and "institute_id" extras on as "course" and
     * "institute_ids". The switch acts only on the enquire button's id.
     */
    private View.OnClickListener enquireListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnEnquire:
                    Intent intent = new Intent(UniProfileActivity.this, InstituteEnquire.class);
                    intent.putExtra("course", getIntent().getStringExtra("course"));
                    intent.putExtra("institute_ids", getIntent().getStringExtra("institute_id"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
            }
        }
    };

    /**
     * Builds a fresh TabText for a page when the pager asks for it. It holds the list passed in by
     * showUniProfile, and its page count equals that list's size.
     */
    private static class UniProfilePagerAdapter extends FragmentStatePagerAdapter {

        private List<HashMap<String, String>> tabs;

        private UniProfilePagerAdapter(FragmentManager fm, List<HashMap<String, String>> tabList) {
            super(fm);
            tabs = tabList;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Calls getPageTitle only for the log message; the fragment itself never receives the
            // tab name.
            Log.v(TAG, "getItem => " + position + " " + getPageTitle(position));
            Bundle arguments = new Bundle();
            // Only the tab text travels in the arguments Bundle, so a recreated fragment can
            // rebuild its content without the adapter.
            arguments.putString("tab_text", tabs.get(position).get("tab_text"));
            Fragment fragment = new TabText();
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).get("tab_name");
        }
    }

    /**
     * Public and static, so the framework can recreate it with its arguments after a configuration
     * change.
     */
    public static class TabText extends Fragment {

        private View rootView;
        private TextView tabTextView;
        private Bundle arguments;

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.item_text, container, false);
            tabTextView = (TextView) rootView.findViewById(R.id.tvItem);
            arguments = getArguments();
            // Without arguments the text view keeps its layout default.
            if (arguments != null) {
                // The raw tab text goes through Utils.fromHtml, so markup in the server text is
                // rendered rather than shown literally.
                tabTextView.setText(Utils.fromHtml(arguments.getString("tab_text")));
            }
            return rootView;
        }
    }

}
