/*
 * Fetches a list of batches and shows each batch name as a row; tapping a row opens ShowBatchesDes
 * for that batch. The response carries two things: the batch list, which feeds the adapter, and
 * the batch details, which are kept in SharedData for the next screen to filter. Every response
 * first clears the SharedData batches, so details from an earlier load never survive a new one. A
 * tap opens the next screen only when SharedData holds at least one detail entry with the row's
 * batch id; otherwise a toast is shown.
 */
package com.nortazo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.constants.URL;
import com.nortazo.model.Batch;
import com.nortazo.model.BatchData;
import com.nortazo.model.BatchDetails;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.OvershootInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowBatchDetails extends AppCompatActivity {

    public static final String TAG = ShowBatchDetails.class.getSimpleName();
    public RecyclerView recyclerView;
    public AVLoadingIndicatorView loadingIndicator;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_list);

        TextView titleView = (TextView) findViewById(R.id.center_text2);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // The layout manager is set before any adapter arrives, because RecyclerView needs one to
        // lay out rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(ShowBatchDetails.this));
        titleView.setText("Batch List");

        // The request starts as soon as the views are bound; rows appear only after the callback
        // installs the adapter.
        loadBatchData();
    }

    public final void loadBatchData() {
        Log.d(TAG, "getBatchData: ");
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();

        RestApi apis = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl())
                .create(RestApi.class);

        // The batch list is requested for a fixed id, and enqueue delivers the response on the
        // main thread.
        Call<BatchData> batchDetailsCall = apis.getB2cBatchNames(1582L);
        batchDetailsCall.enqueue(new Callback<BatchData>() {
            @Override
            public void onResponse(Call<BatchData> call, Response<BatchData> response) {
                Log.d(TAG, "onResponse: ");
                // The cache is cleared before the success check. An unsuccessful response
                // therefore leaves SharedData with no batch details, and every row tap shows the
                // no-information toast.
                SharedData.clearBatches();
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful ");

                    BatchData batchData = response.body();

                    // Rows appear only when the flag is 1 and at least one batch came back; both
                    // other cases show the same "No batch found" toast.
                    if (batchData.getFlag() == 1) {
                        List<Batch> batches = batchData.getBatchList();
                        if (batches.size() > 0) {
                            Log.d(TAG, "onResponse: batch size : " + batches.size());
                            List<BatchDetails> batchDetails = batchData.getBatchDetailList();
                            // Details are stored only when present. If they are absent, the list
                            // still shows, but every tap reports that no information is available.
                            if (batchDetails != null)
                                SharedData.setBatches(batchDetails);

                            recyclerView.setItemAnimator(new OvershootInLeftAnimator());
                            // The existing layout params are reused so their other settings stay;
                            // setMargins takes pixels, here 5 on the left and right.
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                            params.setMargins(5, 0, 5, 0);
                            recyclerView.setLayoutParams(params);
                            // ScaleInAnimationAdapter wraps the real adapter to animate rows as
                            // they appear, while OvershootInLeftAnimator handles item change
                            // animations.
                            recyclerView.setAdapter(new ScaleInAnimationAdapter(new BatchRecyclerAdapter(batches)));
                        } else {
                            Toast.makeText(ShowBatchDetails.this, "No batch found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ShowBatchDetails.this, "No batch found", Toast.LENGTH_SHORT).show();
                    }
                    // The indicator is hidden on every path: here after a successful response, and
                    // below after an unsuccessful response or a failure.
                    loadingIndicator.hide();

                } else {
                    Log.w(TAG, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                    loadingIndicator.hide();
                }
            }

            @Override
            public void onFailure(Call<BatchData> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                t.printStackTrace();
                loadingIndicator.hide();
            }
        });


    }

    /**
     * This is an inner, non-static class, so it can inflate with ShowBatchDetails.this and start
     * the next activity directly.
     */
    private class BatchRecyclerAdapter extends RecyclerView.Adapter<BatchRecyclerAdapter.ViewHolder> {
        // Store a member variable for the batches
        public List<Batch> batches;

        // Pass in the batch list into the constructor
        public BatchRecyclerAdapter(List<Batch> batches) {
            // The list is stored by reference, not copied, so changing it elsewhere without
            // notifying the adapter puts the row count out of step.
            this.batches = batches;
        }


        // Usually involves inflating a layout from XML and returning the holder
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(ShowBatchDetails.this);

            // Inflate the custom layout
            View contactView = inflater.inflate(R.layout.group_header, parent, false);

            // Return a new holder instance
            return new ViewHolder(contactView);
        }


        // Involves populating data into the item through holder
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // Get the data model based on position
            String titleName = batches.get(position).getBatchName();

            // Set item views based on your views and data model
            TextView textView = viewHolder.titleView;

            // The listener is set again on every bind, replacing the one from the row's previous
            // position, so a recycled row always opens its current batch.
            textView.setText(titleName);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Matching happens at tap time against whatever SharedData holds then, not
                    // against data captured when the row was bound.
                    List<BatchDetails> batchesDetails = SharedData.getBatches();
                    if (batchesDetails != null && batchesDetails.size() > 0) {
                        List<BatchDetails> matchingDetails = new ArrayList<BatchDetails>();
                        for (BatchDetails details : batchesDetails) {
                            Log.d(TAG, "loadBatchDetails: " + details.getBatchId());
                            // Example: stored details with batch ids 7, 7 and 9 give two matches
                            // when the tapped batch has id 7, and ShowBatchesDes opens. A tapped
                            // batch with id 3 matches nothing and the toast is shown.
                            if (details.getBatchId().equals(batches.get(position).getBatchId())) {
                                matchingDetails.add(details);
                            }
                        }

                        if (matchingDetails.size() > 0) {
                            Intent intent = new Intent(ShowBatchDetails.this, ShowBatchesDes.class);
                            // Only the id and the name are passed; ShowBatchesDes repeats the same
                            // filter against SharedData using batch_id.
                            intent.putExtra("batch_id", batches.get(position).getBatchId());
                            intent.putExtra("title", batches.get(position).getBatchName());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                        } else {
                            Toast.makeText(ShowBatchDetails.this, "No information available for this batch", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ShowBatchDetails.this, "No information available for this batch", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }

        // Returns the total count of items in the list
        @Override
        public int getItemCount() {
            return batches.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;

            public ViewHolder(View itemView) {
                super(itemView);

                // The title view is looked up once per holder, so each bind reuses it instead of
                // searching the layout again.
                titleView = (TextView) itemView.findViewById(R.id.tvGroupTitle);
            }
        }
    }
}
