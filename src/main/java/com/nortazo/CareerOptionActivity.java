/*
 * Reads category, subcategory, title and source from the launching intent, runs the database
 * lookups once in onCreate, and fills a RecyclerView whose rows open Content. The database is
 * opened before the first query and closed after the fallback query, so the shared DatabaseManager
 * is held only while loading. The readings field is filled before the adapter is created, and
 * every adapter method reads that list by position. Back also starts HomeActivity only when the
 * screen was launched with source "gcm".
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;

import java.util.List;

/**
 * Lists the stored career-option readings of one category and subcategory; a tap opens the reading
 * in Content.
 */
public class CareerOptionActivity extends Activity {

    public static final String TAG = CareerOptionActivity.class.getSimpleName();

    private TextView titleText;
    private TextView noRecordText;
    private RecyclerView recyclerView;
    private List<AppReading> readings;
    private String category;
    private String subcategory;
    private String source;

    @Override
    public void onBackPressed() {
        // Comparing from the literal side keeps a missing "src" extra (null) from throwing. For
        // "gcm", HomeActivity is started at position 0 before this screen finishes.
        if ("gcm".equals(source)) {
            Intent intent = new Intent(CareerOptionActivity.this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        // Runs after finish so the slide-back pair replaces the default closing transition.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recycler_list);
        initViews();
        loadReadings();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.center_text2);
        noRecordText = (TextView) findViewById(R.id.norecord);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void loadReadings() {
        category = getIntent().getStringExtra("category");
        subcategory = getIntent().getStringExtra("subcategory");
        source = getIntent().getStringExtra("src");
        // A null subcategory becomes empty, so the isEmpty test below cannot throw and the first
        // query gets "" rather than null.
        if (subcategory == null) {
            subcategory = "";
        }
        titleText.setText(getIntent().getStringExtra("title"));
        Log.d(TAG, "loadReadings: " + category + " " + subcategory + " " + source);

        DatabaseManager.getInstance().openDatabase();
        readings = DatabaseManager.getInstance().getContentListByCategory(category, subcategory);
        // Home sends an empty subcategory when the category has a single one, meaning the whole
        // category.
        if (readings.isEmpty() && subcategory.isEmpty()) {
            readings = DatabaseManager.getInstance().getContentListByCategory(category);
        }
        DatabaseManager.getInstance().closeDatabase();

        // With no rows, no adapter is ever set, so the list stays blank and only the no-record
        // text shows.
        if (readings.size() > 0) {
            noRecordText.setVisibility(View.GONE);
            recyclerView.setAdapter(new ReadingRecyclerAdapter());
        } else {
            noRecordText.setVisibility(View.VISIBLE);
        }
    }

    private class ReadingRecyclerAdapter extends RecyclerView.Adapter<ReadingRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.titleView.setText(readings.get(position).getTitle());
            holder.dateView.setText(readings.get(position).getAddDate());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppReading reading = readings.get(position);
                    Intent intent = new Intent(CareerOptionActivity.this, Content.class);
                    intent.putExtra("id", reading.getPostHash());
                    // The heading passed on is this screen's title text, not the reading's own
                    // title.
                    intent.putExtra("info_title", titleText.getText().toString());
                    intent.putExtra("category", reading.getCategory());
                    intent.putExtra("subcategory", reading.getSubcategory());
                    intent.putExtra("type", reading.getType());
                    intent.putExtra("src", "CareerOptionActivity");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the list as it was at load time, since readings is assigned
            // only in loadReadings.
            return readings.size();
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
