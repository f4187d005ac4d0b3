/*
 * Lists the user's bookmarked readings from the local database in a RecyclerView and opens one on
 * tap. onCreate loads the bookmarks once through getBookmarkData, then either attaches an adapter
 * or shows the empty-state text. Each card chooses its destination by the reading's URL: readings
 * without one open in CANewsActivity by post hash, and the others open in WebArticle when a
 * network is available.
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

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;

import java.util.List;

public class MyBookmarkActivity extends AppCompatActivity {
    public static final String TAG = "MyBookmarkActivity";

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Opens the database, reads the bookmark list and closes it again, so each call is a matched
     * open/close pair; it runs on the calling thread, which is the UI thread when called from
     * onCreate.
     */
    public final List<AppReading> getBookmarkData() {
        Log.d(TAG, "getBookmarkData: ");
        DatabaseManager.getInstance().openDatabase();
        List<AppReading> appReadingList = DatabaseManager.getInstance().getBookmarkList();
        DatabaseManager.getInstance().closeDatabase();
        return appReadingList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bookmark);

        Log.d(TAG, "onCreate: ");
        TextView tv_no_record = (TextView) findViewById(R.id.tv_no_record);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_my_bookmark);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        List<AppReading> appReadingList = getBookmarkData();
        // The list must not be null, since size() is called on it directly; an empty list leaves
        // the RecyclerView without an adapter and shows tv_no_record instead.
        Log.d(TAG, "onCreate: list size : " + appReadingList.size());
        if (appReadingList.size() > 0) {
            recyclerView.setAdapter(new BookmarkAdapter(this, appReadingList));
            tv_no_record.setVisibility(View.GONE);
        } else {
            tv_no_record.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-static inner class, so the click handler can start activities through
     * MyBookmarkActivity.this.
     */
    private class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

        public Context context;
        public List<AppReading> readings;

        public BookmarkAdapter(Context context, List<AppReading> readings) {
            Log.d(getLogTag(), "BookmarkAdapter: ");
            this.context = context;
            this.readings = readings;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.titleView.setText(readings.get(position).getTitle());
            // The add date is formatted by Utils.formatDate in its "appReading" style.
            holder.dateView.setText(Utils.formatDate(readings.get(position).getAddDate(), "appReading"));

            // The listener captures the position given at bind time rather than looking it up when
            // clicked.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A URL that is null, empty or the literal text "null" counts as absent, and
                    // such readings are opened inside the app by post hash.
                    if (readings.get(position).getUrl() == null ||
                            readings.get(position).getUrl().isEmpty() ||
                            readings.get(position).getUrl().equals("null")) {
                        // The extras mimic an opening from ContentListFragment with empty exam,
                        // category and type, and name MyBookmarkActivity as the source.
                        Intent intent = new Intent(MyBookmarkActivity.this, CANewsActivity.class);
                        intent.putExtra("hash", readings.get(position).getPostHash());
                        intent.putExtra("info_title", "Current Affairs");
                        intent.putExtra("activity", "ContentListFragment");
                        intent.putExtra("exam_id", "");
                        intent.putExtra("category", "");
                        intent.putExtra("type", "");
                        intent.putExtra("src", "MyBookmarkActivity");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        // Only web readings need the network; without it an alert is shown and
                        // nothing opens.
                        if (Utils.isNetworkAvailable(MyBookmarkActivity.this)) {
                            Intent intent = new Intent(MyBookmarkActivity.this, WebArticle.class);
                            intent.putExtra("url", readings.get(position).getUrl());
                            intent.putExtra("info_title", "Current Affairs");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Utils.showAlertDialog(MyBookmarkActivity.this, "Network", "No Network Connection", false);
                        }
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            Log.d(getLogTag(), "getItemCount: " + readings.size());
            return readings.size();
        }

        /**
         * Looks up the card, title and date views once per inflated row, so binding only sets text
         * and a listener.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public TextView titleView, dateView;

            public ViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.item_title);
                dateView = (TextView) view.findViewById(R.id.item_date);
                cardView = (CardView) view.findViewById(R.id.cv_list_item);
            }
        }
    }

}
