/*
 * Shows one category of articles, named by the launching intent's "category" extra, as a list that
 * loads more rows as the user scrolls. onCreate resets the paging state, initViews binds the views
 * and sets the title, and loadInitialData starts the first request. Later requests come from the
 * scroll listener through loadMore. Every request goes through fetchListData, whose callback
 * appends the returned posts to the shared articles list, advances the page offset and sets
 * hasMore, which gates the next scroll-triggered load. The inner adapter reads that same list, so
 * later pages only need a change notification.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.AppReading;
import com.nortazo.model.ContentDataRepo;
import com.nortazo.model.RestApi;
import com.nortazo.util.EndlessRecyclerViewScrollListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ContentListActivity extends Activity{
    public static final String TAG = "ContentListActivity";
    public TextView titleText,noRecordText;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public List<AppReading> articles;
    public SwipyRefreshLayout refreshLayout;
    /**
     * True while the last response could have more posts behind it; the scroll listener checks it
     * before calling loadMore.
     */
    public boolean hasMore;
    public Call<ContentDataRepo> call;
    public AVLoadingIndicatorView loadingView;
    public String category;
    /**
     * Value of the "activity" extra; "gcm" changes where back navigation leads.
     */
    public String activityName;
    /**
     * Offset sent as the request's page argument, not a page number: 0 for the first request, then
     * 50, 100 and so on after each successful response with flag "1".
     */
    public int page;
    public CustomRecyclerViewAdapter adapter;

    @Override
    public void onBackPressed() {
        // When opened with activity extra "gcm", back press first starts HomeActivity at position
        // 0, so back leads there before this screen finishes.
        if(activityName.equals("gcm")){
            Intent intent = new Intent(ContentListActivity.this, HomeActivity.class);
            intent.putExtra("position",0);
            startActivity(intent);
        }
        finish();
        // Runs after finish so the closing screen uses the back slide animations.
        overridePendingTransition(R.anim.slide_back_in,R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are reset before initViews and loadInitialData read and overwrite them; page 0
        // marks the next request as the first one.
        titleText = null;
        recyclerView = null;
        hasMore = true;
        category = "";
        activityName = "";
        page = 0;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_faq);
        adapter = null;
        Log.d(TAG,"onCreate");
        // initViews must run first, because loadInitialData and the scroll listener use
        // loadingView, refreshLayout and layoutManager, which it sets.
        initViews();
        loadInitialData();

        // The listener's own page and count arguments are ignored; loading relies on this
        // activity's page offset and hasMore.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.d(TAG,"onLoadMore: ");
                if(Utils.isNetworkAvailable(ContentListActivity.this)) {
                    if(hasMore)
                    loadMore();
                }
            }
        });

    }

    /**
     * Requests one page of articles at the current offset and updates the list, paging state and
     * indicators from the callback.
     */
    public final void fetchListData() {
        Log.d(TAG, "getListData: ");
        // The refresh spinner is turned on here and turned off on success, on a non-"1" flag, on
        // a response that is not successful and on failure.
        refreshLayout.setRefreshing(true);
        // The centred loading indicator is shown only for the first page; later pages show only
        // the refresh spinner.
        if(page == 0)
            loadingView.show();
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // User id saved in the "user" preferences; an empty string is sent when none is stored.
        String userId = preferences.getString("user_id", "");

        Retrofit retrofit = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);
        // Only category and the page offset vary between requests; the type is fixed to "article"
        // and the other filters are sent empty. The call is kept in the call field.
        call = restApi.listContentData(userId, category, "", "article", "", page, "");
        call.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    ContentDataRepo dataRepo = response.body();
                    // A flag of "1" means the body carries posts; any other flag ends paging and
                    // shows either what was loaded so far or the no-record text.
                    if (dataRepo.getFlag().equals("1")) {
                        articles.addAll(dataRepo.getPosts());
                        if (articles != null) {
                            // On the first page the adapter is built over the articles list
                            // itself, so on later pages the appended posts only need
                            // notifyDataSetChanged.
                            if (page == 0) {
                                adapter = new CustomRecyclerViewAdapter(ContentListActivity.this, articles);
                                recyclerView.setAdapter(adapter);
                            } else
                                adapter.notifyDataSetChanged();

                            // offset for the next request advances by the page size
                            page += 50;

                            // More pages are requested only when this response held a full page of
                            // 50 posts; a shorter response stops further loading.
                            if (dataRepo.getPosts().size() >= 50)
                                hasMore = true;
                            else
                                hasMore = false;
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        loadingView.hide();
                    } else {
                        // hasMore is cleared so further scrolling starts no more requests.
                        hasMore = false;
                        // With earlier pages loaded they stay on screen and a toast says there are
                        // no new records; with none, the no-record text is shown as well.
                        if(articles.size()>0) {
                            if (page == 0) {
                                adapter = new CustomRecyclerViewAdapter(ContentListActivity.this, articles);
                                recyclerView.setAdapter(adapter);
                            } else
                                adapter.notifyDataSetChanged();
                        }
                        else
                            noRecordText.setVisibility(View.VISIBLE);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        loadingView.hide();
                        Toast.makeText(ContentListActivity.this, R.string.no_new_records, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // An unsuccessful HTTP status leaves page, hasMore and the list unchanged and
                    // only stops the indicators and shows a toast.
                    Log.e(TAG, "onResponse: " + response.code());
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    loadingView.hide();
                    Toast.makeText(ContentListActivity.this, "Unable to load data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                // A network failure only stops the indicators; page and hasMore keep their values
                // and no message is shown.
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                loadingView.hide();
            }
        });
    }

    /**
     * Replaces the article list with a new empty one before the first request; fetchListData
     * appends into it.
     */
    public final void loadInitialData() {
        articles = new ArrayList<>();

        loadingView.setVisibility(View.VISIBLE);
        loadingView.show();

        if (Utils.isNetworkAvailable(ContentListActivity.this)) {
            fetchListData();
        } else {
            // Without a network no request is made, so the loading indicator shown above stays
            // visible behind the dialog.
            Utils.showAlertDialog(ContentListActivity.this, "Network", "No Network Connection", false);
        }
    }



    /**
     * Binds the layout views, attaches a vertical layout manager, reads the "category" and
     * "activity" extras and sets the title from the category.
     */
    public final void initViews() {
        noRecordText = (TextView) findViewById(R.id.norecord);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        titleText = (TextView) findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.avi);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        activityName = intent.getStringExtra("activity");
        refreshLayout.setRefreshing(false);
        // Disabling the layout means the user cannot start a refresh by swiping; the spinner is
        // driven only from code.
        refreshLayout.setEnabled(false);

        //noinspection ConstantConditions
        switch (category) {
            // Category codes map to display titles; the first six also set a left icon, the rest
            // only text, and an unknown code leaves the layout's own title. This title is later
            // passed to opened articles as info_title.
            case "basic_eng":
                titleText.setText("Basic English");
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_basic_icon, 0, 0, 0);
                break;
            case "advance_eng":
                titleText.setText("Advance English");
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_advance_icon, 0, 0, 0);
                break;
            case "intermediate_eng":
                titleText.setText("Intermediate English");
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_intermediate_icon, 0, 0, 0);
                break;
            case "english_tips":
                titleText.setText("English Tips");
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.english_tips_icon, 0, 0, 0);
                break;
            case "others":
                titleText.setText("Others");
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_others_icon, 0, 0, 0);
                break;
            case "vocab":
                titleText.setText("Vocabulary");
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
                break;
            case "FINANCIAL_AFFAIRS":
                titleText.setText("Financial Affairs");
                break;
            case "GD_PI":
                titleText.setText("GD & PI");
                break;
            case "COMMERCE_TERMINOLOGY":
                titleText.setText("Commerce Terminologies");
                break;
            case "SCIENCE_TERMINOLOGY":
                titleText.setText("Science Terminologies");
                break;
            case "COMPUTER_TERMINOLOGY":
                titleText.setText("Computer Terminologies");
                break;
            case "BANKING_TERMINOLOGY":
                titleText.setText("Banking Terminologies");
                break;
            case "FE_INDIA":
                titleText.setText("University/Colleges");
                break;
            case "HINDUNEWS":
                titleText.setText("News");
                break;
        }
    }

    /**
     * Reached from the scroll listener for the next page; it makes the refresh layout visible and
     * spinning before fetching, and shows an alert instead when offline.
     */
    public final void loadMore() {
        if (Utils.isNetworkAvailable(this)) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(true);
            fetchListData();
        } else
            Utils.showAlertDialog(this, "Network", "No Network Connection", false);
    }

    /**
     * Adapter over the activity's articles list itself, so posts that fetchListData appends appear
     * after a change notification.
     */
    private class CustomRecyclerViewAdapter extends RecyclerView.Adapter<CustomRecyclerViewAdapter.ViewHolder> {
        public Context context;
        public List<AppReading> items;

        private CustomRecyclerViewAdapter(Context context, List<AppReading> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public CustomRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem, parent, false);
            return new CustomRecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomRecyclerViewAdapter.ViewHolder holder, final int position) {
            // Each row shows the post's title and its add date.
            holder.titleView.setText(items.get(position).getTitle());
            holder.dateView.setText(items.get(position).getAddDate());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A post whose url is neither null, empty nor the text "null" opens in
                    // WebArticle; otherwise Content is opened with the post hash, category, type
                    // "article" and this screen's name.
                    if (items.get(position).getUrl() != null && !items.get(position).getUrl().isEmpty() && !items.get(position).getUrl().equals("null")) {
                        Intent intent = new Intent(ContentListActivity.this, WebArticle.class);
                        intent.putExtra("url", items.get(position).getUrl());
                        // The screen title set by initViews is passed on as info_title.
                        intent.putExtra("info_title", titleText.getText().toString());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        Intent intent = new Intent(ContentListActivity.this, Content.class);
                        intent.putExtra("id", items.get(position).getPostHash());
                        intent.putExtra("info_title", titleText.getText().toString());
                        intent.putExtra("category", category);
                        intent.putExtra("subcategory", "");
                        intent.putExtra("type", "article");
                        // Identifies this screen to Content as the one that opened it.
                        intent.putExtra("activity", "ContentListActivity");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply list positions.
            return position;
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so it includes every page appended so far.
            return items.size();
        }

        /**
         * Holds the title and date views of one listitem row, looked up once when the row is
         * created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView, dateView;


            public ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                dateView = (TextView) itemView.findViewById(R.id.item_date);
            }
        }
    }
}
