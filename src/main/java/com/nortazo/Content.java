/*
 * Shows one reading fetched from a REST endpoint by its hash and lets the user step through
 * neighbouring readings when the launching screen supplies a list. onCreate binds the views, then
 * loadIntentData reads the extras, picks the reading list according to the "src" extra, finds the
 * requested hash in it, sets the arrow visibility and calls fetchData. fetchData logs the view,
 * shows the spinner, replaces any earlier request and enqueues a new one. Its callback renders the
 * HTML and image and, for users without access, increments a per-source reading counter. The click
 * listener moves position and reuses fetchData, so position, readings and apiCall are shared state
 * across all of these.
 */
package com.nortazo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Content extends AppCompatActivity {

    private static final String TAG = Content.class.getSimpleName();

    private TextView contentView = null;
    private TextView titleView = null;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView postImage;
    private ScrollView scrollView;
    private AppCompatButton enquiryButton;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Readings paged by the next and previous arrows, indexed by position; left empty when the
     * source offers no list, and then both arrows are hidden.
     */
    private List<AppReading> readings;

    /**
     * Read from the "user" preferences under "user_id", defaulting to empty, and sent with every
     * content request.
     */
    private String userId = "";
    /**
     * Value of the "src" extra; loadIntentData sets it to an empty string when the extra is
     * absent, so the equals calls on it do not see null.
     */
    private String source;
    private String infoTitle = "";
    private String category = "";
    private String type = "";
    private String subcategory = "";
    /**
     * Index into readings; it starts from the "position" extra or 0 and is then overwritten by the
     * index whose hash matches the requested one.
     */
    private int position = 0;

    /**
     * The latest request, kept so a newer fetch or a back press can cancel it.
     */
    private Call<JsonObject> apiCall;

    public void onBackPressed() {
        // Cancelling makes Retrofit report the call through onFailure with isCanceled true, which
        // returns before touching the views.
        if(apiCall != null && apiCall.isExecuted()){
            apiCall.cancel();
        }
        // When opened with source "gcm", HomeActivity is started before this screen finishes.
        if (source.equals("gcm")) {
            startActivity(new Intent(Content.this, HomeActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        setContentView(R.layout.description);
        // bindViews must run first because loadIntentData writes to titleView, enquiryButton and
        // the arrows; listeners are attached once the initial visibility is set.
        bindViews();
        loadIntentData();
        bindListeners();
    }

    private void loadIntentData() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");

        infoTitle = getIntent().getStringExtra("info_title");
        String hash = getIntent().getStringExtra("id");
        // Without the extra, position stays 0 unless the hash search below finds a match.
        if (getIntent().hasExtra("position")) {
            position = getIntent().getIntExtra("position", 0);
        }
        String exam_id = getIntent().getStringExtra("exam_id");
        type = getIntent().getStringExtra("type");
        category = getIntent().getStringExtra("category");
        subcategory = getIntent().getStringExtra("subcategory");
        if (getIntent().hasExtra("src")) {
            source = getIntent().getStringExtra("src");
        } else {
            source = "";
        }

        // The raw title is set first; the switch then replaces the text for known keys and adds a
        // left icon. For example "Commerce_11th" becomes "Commerce 11th" with no icon, while
        // "Vocabulary" keeps its text and gets the vocabulary icon with padding 5. The null check
        // is needed because switching on a null String throws.
        if (infoTitle != null && !infoTitle.isEmpty()) {
            titleView.setText(infoTitle);

            switch (infoTitle) {

                case "career_options":
                    titleView.setText("Career Options");
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.career_options_icon, 0, 0, 0);
                    break;
                case "career_opportunities":
                    titleView.setText("Career Opportunities");
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.career_options_icon, 0, 0, 0);
                    break;
                case "Commerce_11th":
                    titleView.setText("Commerce 11th");
                    break;
                case "Commerce_12th":
                    titleView.setText("Commerce 12th");
                    break;
                case "General Knowledge":
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_knowledge_icon, 0, 0, 0);
                    break;
                case "Current Affairs":
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.current_affairs_icon, 0, 0, 0);
                    break;
                case "English Tips":
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.english_tips_icon, 0, 0, 0);
                    break;
                case "Vocabulary":
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
                    titleView.setCompoundDrawablePadding(5);
                    break;
                case "VOCAB":
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
                    titleView.setCompoundDrawablePadding(5);
                    break;
                case "Words":
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
                    titleView.setCompoundDrawablePadding(5);
                    break;
                case "Stories":
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
                    titleView.setCompoundDrawablePadding(5);
                    break;
                default:
                    titleView.setText(infoTitle);
                    break;
            }
        }

        enquiryButton.setVisibility(View.GONE);
        // All database reads happen between this open and the close below.
        DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().getHomeElementStatus("435");

        // the list of readings to page through depends on the calling screen
        switch (source) {

            // ExamContainer reads by exam_id and type, FEContainer by category and type,
            // MyBookmarkActivity uses the bookmark table and WordFragment takes the list held in
            // SharedData.
            case "ExamContainer":
                readings = DatabaseManager.getInstance().getContentListForExam(exam_id, type);
                break;
            case "FEContainer":
                readings = DatabaseManager.getInstance().getContentListByCategory(category, type);
                break;
            // These sources and any unknown one get an empty list, so only the requested hash is
            // shown and no paging is offered.
            case "CareerOptionActivity":
                enquiryButton.setVisibility(View.GONE);
                readings = new ArrayList<>();
                break;
            case "MyBookmarkActivity":
                readings = DatabaseManager.getInstance().getBookmarkList();
                break;
            case "WordFragment":
                readings = SharedData.getAppReadings();
                break;
            case "ContentListWsFragment":
                readings = new ArrayList<>();
                break;
            default:
                readings = new ArrayList<>();
                break;
        }
        DatabaseManager.getInstance().closeDatabase();
        // No break, so the last matching index wins; with hashes [a, b, c] and hash "b", position
        // becomes 1. With no match, position keeps its earlier value.
        for (int i = 0; i < readings.size(); i++) {
            if (readings.get(i).getPostHash().equals(hash)) {
                position = i;
            }
        }
        Log.d(TAG, "initData: position : " + position);

        // Offline, nothing is fetched: only the alert is shown and both arrows are hidden.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showAlertDialog(this, "Network", "No Network Connection", true);
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else if (readings.size() > 0) {
            // At index 0 previous is hidden, at the last index next is hidden; a single-item list
            // hides both.
            if (position == 0) {
                previousButton.setVisibility(View.GONE);
            }
            if (position == (readings.size()-1)) {
                nextButton.setVisibility(View.GONE);
            }
            fetchData(hash, true);
        }else{
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            fetchData(hash,false);
        }
    }

    private void bindViews() {
        contentView = (TextView) findViewById(R.id.tvContent);
        titleView = (TextView) findViewById(R.id.center_text2);
        nextButton = (ImageView) findViewById(R.id.next);
        previousButton = (ImageView) findViewById(R.id.previous);
        scrollView = (ScrollView) findViewById(R.id.svContent);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        enquiryButton = (AppCompatButton) findViewById(R.id.btn_enquiry);
        postImage = (ImageView) findViewById(R.id.iv_post);
    }

    private void bindListeners() {
        nextButton.setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        enquiryButton.setOnClickListener(clickListener);

    }

    private void fetchData(String hash, boolean isLoaded) {
        Log.d(TAG, "fetchData: " + hash);
        // isLoaded chooses where the analytics metadata comes from: the reading at position, which
        // must be a valid index, or the intent extras.
        if (isLoaded) {
            AnswerUtils.logContentView(infoTitle, readings.get(position).getCategory(),
                    readings.get(position).getSubcategory(), readings.get(position).getType(), hash);
        }else{
            AnswerUtils.logContentView(infoTitle,category,subcategory,type,hash);
        }
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        // Only the newest request may render; the cancelled one ends in onFailure and returns
        // early, leaving the spinner to the new call.
        if (apiCall != null) {
            apiCall.cancel();
        }
        apiCall = restApi.fetchDataHash(userId, hash);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    // Content is rendered only when "flag" is "1"; any other flag shows a toast
                    // and leaves the previous text in place.
                    if (jsonObject.get("flag").getAsString().equals("1")) {
                        String content = jsonObject.get("content").getAsString();
                        // The parser is tied to contentView so inline images in the HTML can be
                        // loaded into it.
                        URLImageParser p = new URLImageParser(contentView, Content.this);
                        Spanned htmlSpan = Utils.fromHtmlWithHandlers(content, p, null);
                        contentView.setText(Utils.trimTrailingNewlines(htmlSpan));

                        // Set post  picture
                        if(jsonObject.get("image") != null && !jsonObject.get("image").getAsString().isEmpty()){
                            Log.d(TAG, "onResponse: "+ jsonObject.get("image").getAsString());
                            postImage.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(jsonObject.get("image").getAsString(), postImage);
                        }else{
                            postImage.setVisibility(View.GONE);
                        }

                        // Only users without access are counted, under a key chosen by source; a
                        // stored 2 becomes 3. Other sources are not counted, and apply writes the
                        // value asynchronously.
                        if (!Utils.isAccessAllowed(Content.this)) {
                            SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            if (source.equals("ExamContainer")) {
                                int count = sharedPreferences.getInt("exam_app_reading_count", 0);
                                count++;
                                editor.putInt("exam_app_reading_count", count);
                                editor.apply();
                            } else if (source.equals("FEContainer")) {
                                int count = sharedPreferences.getInt("fe_app_reading_count", 0);
                                count++;
                                editor.putInt("fe_app_reading_count", count);
                                editor.apply();
                            } else if (source.equals("CareerOptionActivity")) {
                                int count = sharedPreferences.getInt("co_app_reading_count", 0);
                                count++;
                                editor.putInt("co_app_reading_count", count);
                                editor.apply();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No data available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful  " + response.code() + " " + response.message());
                    Toast.makeText(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
                // Reached on both successful and unsuccessful HTTP responses, so the spinner never
                // stays up after a reply.
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // Cancellation comes from a newer fetch or a back press, so no error toast is
                // shown and the spinner is left as it is.
                if (call.isCanceled()) {
                    return;
                }
                loadingIndicator.hide();
                Toast.makeText(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * One listener serves the enquiry button and both arrows, dispatching on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_enquiry:
                    Intent intent = new Intent(Content.this, InstituteNearByActivity.class);
                    // The launched screen receives this class's simple name, "Content", as its
                    // source.
                    intent.putExtra("src", TAG);
                    startActivity(intent);
                    break;
                case R.id.next:
                    // Position is incremented before the bounds check; with 3 readings at position
                    // 1 it becomes 2, index 2 is fetched and next is hidden. Previous is shown
                    // again since a step back is now possible.
                    ++position;
                    previousButton.setVisibility(View.VISIBLE);
                    if (readings.size() > position) {
                        scrollView.scrollTo(0, 0);
                        fetchData(readings.get(position).getPostHash(), true);
                    }
                    if (position == (readings.size() - 1)) {
                        nextButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.previous:
                    // Next is shown again because moving back always leaves a later item. Position
                    // only drops while above 0, and previous is hidden once it reaches 0.
                    nextButton.setVisibility(View.VISIBLE);
                    if (readings.size() > 0) {
                        if (position > 0) {
                            --position;
                            scrollView.scrollTo(0, 0);
                            fetchData(readings.get(position).getPostHash(), true);
                        }

                    }
                    if (position == 0) {
                        previousButton.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
