/*
 * The fragment shows a list of reading items read from the local database, picking the query from
 * the "src" argument that newInstance stores. onCreateView inflates the layout, then initViews
 * binds the views, and only then does initData read the arguments and fill appReadings and
 * adapter. For "KnowledgeContainer" lists whose category starts with "CA_", a scroll listener
 * calls requestMoreContent, which fetches more current-affairs items through Retrofit, appends
 * them to the shared appReadings list, stores them in the database and refreshes the adapter. The
 * inner adapter binds each item, shows a recent badge for exam content, and sends taps to a news,
 * web or content screen depending on source, profile completion and access state.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.RestApi;
import com.nortazo.util.EndlessRecyclerViewScrollListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentListFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public TextView emptyMessageView;
    public LinearLayoutManager layoutManager;
    public SwipyRefreshLayout refreshLayout;
    public SharedPreferences userPrefs;

    /**
     * category and source start as empty strings and are overwritten in initData. source is
     * compared with equals in initData, in onBindViewHolder and in the click handler, so initData
     * keeps it non-null by falling back to the empty string.
     */
    public String category = "";
    public String source = "";
    public String title;
    public String examId;
    public String contentType;

    /**
     * One list is shared by the loaders, the adapter and requestMoreContent. The adapter reads
     * this field by position rather than holding its own copy, so replacing or appending here
     * changes what it shows after the next notify.
     */
    public List<AppReading> appReadings;
    /**
     * Holds the unwrapped adapter so requestMoreContent can call notifyDataSetChanged on it, while
     * the RecyclerView is given a SlideInLeftAnimationAdapter wrapping it. It is only assigned
     * when a loader finds at least one item.
     */
    public ContentRecyclerAdapter adapter;


    /**
     * initViews must run before initData, because every loader called from initData sets the
     * adapter on recyclerView or changes the visibility of emptyMessageView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ContentListFragment", "onCreateView");
        rootView = inflater.inflate(R.layout.content_list, container, false);
        initViews();
        initData();
        return rootView;
    }

    /**
     * The bundle keys written here ("category", "type", "exam_id", "title", "src") are exactly the
     * keys initData reads. Both "title" and "src" are always put, so for a fragment built here the
     * containsKey checks in initData are true even when the passed value is null.
     */
    public static ContentListFragment newInstance(String category, String type, String examId, String src, String title) {
        ContentListFragment fragment = new ContentListFragment();
        Log.d("ContentListFragment", "newInstance: category :" + category + " " + type + " " + examId + " " + src);
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("type", type);
        bundle.putString("exam_id", examId);
        bundle.putString("title", title);
        bundle.putString("src", src);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * layoutManager is kept as a field because initData passes the same instance to the endless
     * scroll listener.
     */
    public final void initViews() {
        emptyMessageView = (TextView) rootView.findViewById(R.id.norecord);
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    public final void initData() {
        Log.d("ContentListFragment", "initData: ");
        userPrefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Pull gestures are disabled; the refresh layout serves only as a progress spinner that
        // requestMoreContent turns on and off with setRefreshing.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);

        examId = getArguments().getString("exam_id");
        category = getArguments().getString("category");
        contentType = getArguments().getString("type");

        // Without a "title" argument the category string becomes the title passed on to the opened
        // screens.
        if (getArguments().containsKey("title")) {
            title = getArguments().getString("title");
        } else {
            title = category;
        }
        if (getArguments().containsKey("src")) {
            // The two-argument getString returns "" both when the key is missing and when the
            // stored value is null, which keeps source safe for the equals calls below.
            source = getArguments().getString("src", "");
        } else {
            source = "";
        }

        Log.d("ContentListFragment", "initData: " + category + "  " + contentType + "   " + source);

        // Opening from "gcm" with category "career_options" starts BackgroundSync.syncAppReadings
        // before the database read that the switch below performs.
        if (source.equals("gcm") && category.equals("career_options")) {
            BackgroundSync.syncAppReadings(getActivity());
        }

        // "ExamContainer" loads by examId and type, "KnowledgeContainer" passes flag 1 to read
        // current affairs, and "FEContainer" filters by category and type. Any other value,
        // including "" and "gcm", passes flag 0 for the plain category query.
        switch (source) {
            case "ExamContainer":
                loadExamContentList(examId, contentType);
                break;
            case "KnowledgeContainer":
                loadContentList(category, 1);
                break;
            case "FEContainer":
                loadContentListByType(category, contentType);
                break;
            default:
                loadContentList(category, 0);
                break;
        }

        // Loading more pages is wired only for knowledge lists with a "CA_" category. The callback
        // makes no request and gives no message when the network is unavailable.
        if (source.equals("KnowledgeContainer") && category.startsWith("CA_")) {
            recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    Log.d("ContentListFragment", "onLoadMore: ");
                    if (Utils.isNetworkAvailable(getActivity())) {
                        requestMoreContent();
                    }
                }
            });
        }
    }

    /**
     * The add date of the last item in appReadings is sent as the paging cursor, so the list must
     * hold at least one item when this runs. The spinner turned on here is turned off in every
     * response and failure path.
     */
    public final void requestMoreContent() {
        Log.d("ContentListFragment", "loadMoreContent: ");
        refreshLayout.setRefreshing(true);
        final String userId = userPrefs.getString("user_id", "");

        RestApi api = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d("ContentListFragment", "loadMoreContent: " + category + "  " + appReadings.get(appReadings.size() - 1).getAddDate());
        Call<JsonObject> call = api.getCurrentAffairs(userId, category, appReadings.get(appReadings.size() - 1).getAddDate(), "YOUR_API_KEY", userPrefs.getString("user_country_name", ""));


        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("ContentListFragment", "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d("ContentListFragment", "onResponse: success list data loading");
                    JsonObject body = response.body();
                    // Items are read only when the body's "flag" equals 1; any other flag leaves
                    // the list unchanged and just stops the spinner.
                    if (body.get("flag").getAsInt() == 1) {
                        JsonArray newData = body.getAsJsonArray("current_affairs");
                        // The database is opened once for the whole batch and closed after the
                        // loop instead of per item.
                        DatabaseManager.getInstance().openDatabase();

                        // iterate from the end so items are appended in server order reversed
                        for (int i = newData.size() - 1; i >= 0; i--) {
                            JsonObject object = newData.get(i).getAsJsonObject();
                            if (object != null) {
                                AppReading item = new AppReading();
                                item.setPostHash(object.get("mob_post_hash").getAsString());
                                item.setTitle(object.get("title").getAsString());
                                item.setContent(object.get("content").getAsString());
                                item.setAddDate(object.get("add_date").getAsString());
                                item.setCategory(object.get("category").getAsString());
                                item.setSubcategory(object.get("subcategory").getAsString());
                                item.setType(object.get("type").getAsString());
                                item.setSequenceNo(object.get("seq_no").getAsInt());
                                item.setStatus(object.get("status").getAsString());
                                item.setIsNotify(object.get("is_notify").getAsInt());
                                // A missing or JSON-null "url" is stored as "", which the click
                                // handler treats as no url and so opens the Content screen instead
                                // of WebArticle.
                                if (object.get("url") != null && !object.get("url").isJsonNull()) {
                                    item.setUrl(object.get("url").getAsString());
                                } else {
                                    item.setUrl("");
                                }

                                appReadings.add(item);
                                // Each item is deleted by its post hash before it is inserted, so
                                // a post fetched again is written afresh instead of added beside
                                // the earlier copy.
                                DatabaseManager.getInstance().deleteAppReadingDataByHash(item.getPostHash());
                                DatabaseManager.getInstance().insertAppReadingData(item);
                            } else {
                                Log.d("ContentListFragment", "onResponse: object null ");
                            }
                        }

                        DatabaseManager.getInstance().closeDatabase();
                        // notifyDataSetChanged runs on the inner adapter once after the whole
                        // batch, redrawing the list with the appended items.
                        adapter.notifyDataSetChanged();
                    }

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    Log.w("ContentListFragment", "onResponse: list data loading failed : " + response.code() + " " + response.message());
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("ContentListFragment", "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * The int parameter source hides the String field of the same name. 0 selects
     * getContentListByCategory and any other value selects getCurrentAffairsByCategory. An empty
     * result shows the empty message, hides the list and leaves adapter unassigned.
     */
    public final void loadContentList(String category, int source) {
        Log.d("ContentListFragment", "getContentList: " + category);
        DatabaseManager.getInstance().openDatabase();
        if (source == 0)
            appReadings = DatabaseManager.getInstance().getContentListByCategory(category);
        else
            appReadings = DatabaseManager.getInstance().getCurrentAffairsByCategory(category);
        DatabaseManager.getInstance().closeDatabase();

        if (appReadings.size() > 0) {
            adapter = new ContentRecyclerAdapter();
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
        } else {
            emptyMessageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as loadContentList, but the query is narrowed by both category and content type.
     */
    public final void loadContentListByType(String category, String contentType) {
        Log.d("ContentListFragment", "getContentList: " + category + " " + contentType);
        DatabaseManager.getInstance().openDatabase();
        appReadings = DatabaseManager.getInstance().getContentListByCategory(category, contentType);
        DatabaseManager.getInstance().closeDatabase();

        if (appReadings.size() > 0) {
            adapter = new ContentRecyclerAdapter();
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
        } else {
            emptyMessageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * prevDate is the current time minus 7 days, formatted with the same pattern that
     * onBindViewHolder parses, and both queries take it as their date bound.
     */
    public final void loadExamContentList(String examId, String contentType) {
        Log.d("ContentListFragment", "getContentListForExam: " + examId + " " + contentType);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -7);
        String prevDate = sdf.format(cal.getTime());

        DatabaseManager.getInstance().openDatabase();
        // ordering based on sequence
        appReadings = DatabaseManager.getInstance().getContentListForExamByDate(examId, contentType, prevDate, "seq");
        List<AppReading> list = DatabaseManager.getInstance().getContentListForExamByDate(examId, contentType, prevDate, "date");  // ordering based on date
        DatabaseManager.getInstance().closeDatabase();

        // The date-ordered list is inserted at index 0, so it comes before the sequence-ordered
        // one. For example, if "seq" returns [A, B] and "date" returns [C], appReadings becomes
        // [C, A, B].
        appReadings.addAll(0, list);

        if (appReadings.size() > 0) {
            adapter = new ContentRecyclerAdapter();
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
        } else {
            emptyMessageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter holds no data of its own: it reads appReadings, source, category, title, examId,
     * contentType and userPrefs from the enclosing fragment when binding and on each tap.
     */
    private class ContentRecyclerAdapter extends RecyclerView.Adapter<ContentRecyclerAdapter.ViewHolder> {
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_reading, viewGroup, false);
            return new ViewHolder(v);
        }

        /**
         * Rows are recycled, so every branch sets newBadge visibility explicitly; otherwise a
         * badge shown for one item could stay on a reused row.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            if (source.equals("ExamContainer")) {
                // the exam container shows a "new" badge for contents added in the last 7 days
                viewHolder.newBadge.setVisibility(View.VISIBLE);

                // An item dated 3 days ago is not before the cutoff and keeps the badge, while one
                // dated 8 days ago hides it. An empty date or one that fails to parse also hides
                // the badge.
                if (appReadings.get(i).getAddDate() != null && !appReadings.get(i).getAddDate().isEmpty()) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        Date contentDate = sdf.parse(appReadings.get(i).getAddDate());
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -7);
                        if (contentDate.before(cal.getTime())) {
                            viewHolder.newBadge.setVisibility(View.GONE);
                        } else {
                            viewHolder.newBadge.setVisibility(View.VISIBLE);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        viewHolder.newBadge.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.newBadge.setVisibility(View.GONE);
                }
            } else {
                viewHolder.newBadge.setVisibility(View.GONE);
            }
            viewHolder.titleView.setText(appReadings.get(i).getTitle());
            viewHolder.dateView.setText(Utils.formatDate(appReadings.get(i).getAddDate(), "appReading"));
            // The listener captures the final position i from binding and reads appReadings at
            // that index when tapped.
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Knowledge items open CANewsActivity directly, skipping the profile and
                    // access checks used for other sources.
                    if (source.equals("KnowledgeContainer")) {
                        Intent in = new Intent(getActivity(), CANewsActivity.class);
                        in.putExtra("hash", appReadings.get(i).getPostHash());
                        in.putExtra("category", category);
                        in.putExtra("src", "ContentListFragment");
                        startActivity(in);
                        getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        // The profile must be exactly 100 percent; a missing "profile_percentage"
                        // reads as 0 and shows the complete-profile dialog.
                        if (userPrefs.getInt("profile_percentage", 0) != 100) {
                            Utils.showCompleteProfileDialog(getActivity(),
                                    getResources().getString(R.string.alert),
                                    getResources().getString(R.string.complete_your_profile));
                        } else {

                            // The count is read per source and stays 0 for any source other than
                            // exam or FE, so those items pass the access check below.
                            int contentCount = 0;

                            if (source.equals("ExamContainer")) {
                                contentCount = userPrefs.getInt("exam_app_reading_count", 0);
                            } else if (source.equals("FEContainer")) {
                                contentCount = userPrefs.getInt("fe_app_reading_count", 0);
                            }

                            // Opening is allowed when Utils.isAccessAllowed is true or the stored
                            // count is zero or less. For example, an FE item with
                            // fe_app_reading_count 3 and access not allowed shows the access
                            // dialog, while a count of 0 opens it.
                            if (Utils.isAccessAllowed(getActivity()) || contentCount <= 0) {

                                // The url counts as present only when it is non-null, non-empty
                                // and not the literal text "null". A web article also needs a
                                // network, otherwise an alert is shown.
                                if (appReadings.get(i).getUrl() != null && !appReadings.get(i).getUrl().isEmpty() && !appReadings.get(i).getUrl().equals("null")) {
                                    if (Utils.isNetworkAvailable(getActivity())) {
                                        Intent in = new Intent(getActivity(), WebArticle.class);
                                        in.putExtra("url", appReadings.get(i).getUrl());
                                        in.putExtra("info_title", title);
                                        startActivity(in);
                                        getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                    } else {
                                        Utils.showAlertDialog(getActivity(), "Network", "No Network Connection", false);
                                    }
                                } else {
                                    // Items without a url open the Content screen, which gets the
                                    // post hash plus the fragment's exam id, category, type and
                                    // source.
                                    Intent in = new Intent(getActivity(), Content.class);
                                    in.putExtra("id", appReadings.get(i).getPostHash());
                                    in.putExtra("info_title", title);
                                    in.putExtra("activity", "ContentListFragment");
                                    in.putExtra("exam_id", examId);
                                    in.putExtra("category", category);
                                    in.putExtra("type", contentType);
                                    in.putExtra("src", source);
                                    startActivity(in);
                                    getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                }
                            } else {
                                Utils.showAccessDialog(getActivity(),
                                        getResources().getString(R.string.enable_access_title),
                                        getResources().getString(R.string.enable_access_msg));
                            }
                        }
                    }

                }
            });
        }

        /**
         * The count tracks the fragment's appReadings field directly, so appended items show up
         * after notifyDataSetChanged.
         */
        @Override
        public int getItemCount() {
            return appReadings.size();
        }

        /**
         * The four views of a row are looked up once when the row is inflated and reused on every
         * bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView dateView;
            public CardView cardView;
            public TextView newBadge;

            public ViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.item_title);
                dateView = (TextView) view.findViewById(R.id.item_date);
                cardView = (CardView) view.findViewById(R.id.cv_list_item);
                newBadge = (TextView) view.findViewById(R.id.tv_new);
            }
        }
    }
}
