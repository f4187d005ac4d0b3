/*
 * When the network is available, onCreate sends one Retrofit request for the explanatory answers
 * of the stored user. On success it fills a RecyclerView through the inner adapter; without a
 * network it shows a dialog and sends nothing. The pending call is kept in a field so Back can
 * cancel it, and onFailure checks isCanceled so a cancel raises no error toast. The answers field
 * is set in the callback before the adapter is created, and every adapter method reads it.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.Explanatory;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the explanatory answers of the app (home element 421), titled with the extra "title".
 * An answer with a PDF opens it in WebArticle.
 */
public class ExplanatoryActivity extends AppCompatActivity {

    private static final String TAG = ExplanatoryActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private TextView noRecordView;
    private AVLoadingIndicatorView loadingIndicator;
    private List<Explanatory> answers;
    private Call<List<Explanatory>> answersCall;

    @Override
    public void onBackPressed() {
        // The null check covers Back pressed when no network meant loadAnswers never ran. Only a
        // call that was already enqueued is cancelled.
        if (answersCall != null && answersCall.isExecuted()) {
            answersCall.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explanatory);

        TextView titleView = (TextView) findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noRecordView = (TextView) findViewById(R.id.norecord);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleView.setText(getIntent().getStringExtra("title"));

        if (Utils.isNetworkAvailable(ExplanatoryActivity.this)) {
            loadAnswers();
        } else {
            Utils.showAlertDialog(ExplanatoryActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
        }
    }

    private void loadAnswers() {
        Log.d(TAG, "loadAnswers: ");
        long userId = 0;
        try {
            // The stored id is a string. A missing value reads as "0", and a non-numeric one such
            // as "abc" leaves userId at 0 after the warning, so the request is still sent.
            userId = Long.parseLong(getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "0"));
        } catch (NumberFormatException e) {
            Log.w(TAG, "loadAnswers: user id is not a number");
        }
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        answersCall = restApi.getExplanatoryAnswers(userId, "b5c79c7b5b38b89f0b97335fdd738e2");
        answersCall.enqueue(new Callback<List<Explanatory>>() {
            @Override
            public void onResponse(Call<List<Explanatory>> call, Response<List<Explanatory>> response) {
                Log.d(TAG, "onResponse: ");
                // A non-2xx status leaves the views as they were and shows a toast. A 2xx with a
                // null or empty body hides the list and shows the no-record text.
                if (response.isSuccessful()) {
                    answers = response.body();
                    if (answers != null && answers.size() > 0) {
                        recyclerView.setAdapter(new ExplanatoryAdapter());
                        recyclerView.setVisibility(View.VISIBLE);
                        noRecordView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noRecordView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                    Toast.makeText(ExplanatoryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
                // Hides the indicator after every response outcome, success or not.
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<List<Explanatory>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                loadingIndicator.hide();
                // A cancel from onBackPressed also arrives here as a failure. The toast is shown
                // only when the call was not cancelled.
                if (!call.isCanceled()) {
                    Toast.makeText(ExplanatoryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class ExplanatoryAdapter extends RecyclerView.Adapter<ExplanatoryAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView titleView, detailView, dateView, pdfView;

            ViewHolder(View itemView) {
                super(itemView);
                cardView = (CardView) itemView.findViewById(R.id.cv_list_item);
                titleView = (TextView) itemView.findViewById(R.id.tvExpTitle);
                detailView = (TextView) itemView.findViewById(R.id.tvExpDetail);
                dateView = (TextView) itemView.findViewById(R.id.tvExpDate);
                pdfView = (TextView) itemView.findViewById(R.id.tvExpPdf);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.explanatory_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Explanatory answer = answers.get(position);
            holder.titleView.setText(answer.getTitle());
            // The literal text "null" is treated like a missing detail. Each branch sets
            // visibility explicitly because holders are reused, and a row would otherwise keep the
            // previous row's state.
            if (answer.getDetail() != null && !answer.getDetail().isEmpty() && !answer.getDetail().equals("null")) {
                holder.detailView.setText(Utils.trimTrailingNewlines(Utils.fromHtml(answer.getDetail())));
                holder.detailView.setVisibility(View.VISIBLE);
            } else {
                holder.detailView.setVisibility(View.GONE);
            }
            // The date is read from the public field, and the same three-way check hides the view
            // for null, empty or "null".
            if (answer.addDate != null && !answer.addDate.isEmpty() && !answer.addDate.equals("null")) {
                holder.dateView.setText(answer.addDate);
                holder.dateView.setVisibility(View.VISIBLE);
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
            // Computed once per bind and captured by the listener. Cards without a PDF still get a
            // listener, but it does nothing, which also replaces any listener left from a reused
            // holder.
            final boolean hasPdf = answer.getPdf() != null && !answer.getPdf().isEmpty() && !answer.getPdf().equals("null");
            holder.pdfView.setVisibility(hasPdf ? View.VISIBLE : View.GONE);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasPdf) {
                        Intent intent = new Intent(ExplanatoryActivity.this, WebArticle.class);
                        intent.putExtra("url", answer.getPdf());
                        intent.putExtra("info_title", answer.getTitle());
                        intent.putExtra("activity", TAG);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Only reached after answers is non-null, because the adapter is attached only when
            // the body has at least one element.
            return answers.size();
        }
    }
}
