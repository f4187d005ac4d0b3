/*
 * onCreate reads the "category" and "activity" extras and sets the fixed FAQ title. If the network
 * is available, it enqueues one Retrofit request for that category with the stored user id. The
 * callback stores the list in the faqs field and only then attaches the adapter, which reads that
 * field by position. A tap picks the target per row: WebArticle when the reading has a usable URL,
 * otherwise Content with this screen's category and an empty subcategory.
 */
package com.nortazo;

import android.app.Activity;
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
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the FAQ readings of one category from the server; a reading with a URL opens in
 * WebArticle, any other in Content.
 */
public class FaqListActivity extends Activity {

    public static final String TAG = FaqListActivity.class.getSimpleName();

    private TextView titleText;
    private TextView noRecordText;
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView loadingIndicator;
    private List<AppReading> faqs;
    private String category;
    private String activityName;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recycler_list);
        initViews();
        category = getIntent().getStringExtra("category");
        activityName = getIntent().getStringExtra("activity");
        // The title always comes from the resource. The "activity" extra is only logged in this
        // class.
        titleText.setText(R.string.faq);
        Log.d(TAG, "onCreate: " + category + " " + activityName);

        if (Utils.isNetworkAvailable(this)) {
            loadFaqs();
        } else {
            // Without a network no request is sent and no adapter is ever attached.
            Utils.showAlertDialog(this, "Network", "No Network Connection", true);
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.center_text2);
        noRecordText = (TextView) findViewById(R.id.norecord);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private void loadFaqs() {
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        // A missing id is sent as an empty string, not replaced by a number.
        String userId = preferences.getString("user_id", "");

        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Call<List<AppReading>> call = restApi.listFaqs(userId, category);
        call.enqueue(new Callback<List<AppReading>>() {
            @Override
            public void onResponse(Call<List<AppReading>> call, Response<List<AppReading>> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    faqs = response.body();
                    // A null body and an empty list are handled alike: the no-record text shows
                    // and no adapter is set.
                    if (faqs != null && faqs.size() > 0) {
                        noRecordText.setVisibility(View.GONE);
                        recyclerView.setAdapter(new FaqRecyclerAdapter());
                    } else {
                        noRecordText.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                    Toast.makeText(FaqListActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
                // Runs for both the success and the error branch; onFailure hides the indicator on
                // its own path.
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<List<AppReading>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                loadingIndicator.hide();
                // No cancel is ever issued here, so every failure gets a toast.
                Toast.makeText(FaqListActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class FaqRecyclerAdapter extends RecyclerView.Adapter<FaqRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.titleView.setText(faqs.get(position).getTitle());
            holder.dateView.setText(faqs.get(position).getAddDate());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppReading faq = faqs.get(position);
                    // A URL counts only if it is non-null, non-empty and not the text "null". For
                    // example, a URL of "null" opens Content instead of WebArticle.
                    if (faq.getUrl() != null && !faq.getUrl().isEmpty() && !faq.getUrl().equals("null")) {
                        Intent intent = new Intent(FaqListActivity.this, WebArticle.class);
                        intent.putExtra("url", faq.getUrl());
                        intent.putExtra("info_title", faq.getTitle());
                        intent.putExtra("activity", "FaqListActivity");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(FaqListActivity.this, Content.class);
                        intent.putExtra("id", faq.getPostHash());
                        intent.putExtra("info_title", faq.getTitle());
                        // Uses the category this screen was opened with, not the reading's own
                        // category, and the subcategory is always empty.
                        intent.putExtra("category", category);
                        intent.putExtra("subcategory", "");
                        intent.putExtra("type", faq.getType());
                        intent.putExtra("src", "FaqListActivity");
                        startActivity(intent);
                    }
                    // Applies after either startActivity branch.
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            return faqs.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleView, dateView;

            ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                dateView = (TextView) itemView.findViewById(R.id.item_date);
            }
        }
    }
}
