/*
 * Lists the exam tags stored for exam id 99999 as a two-column grid of coloured cards, under a
 * title read from the local database. Tapping a card checks whether tests and readings are already
 * stored and records a last-open time for exam 99999. It then opens ExamContainer for that tag, or
 * TargetSyncActivity when either count is zero. All data comes from DatabaseManager inside one
 * open/close pair per operation, and the list is loaded once in onCreate.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.util.ShapeViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class ExamSubTabActivity extends Activity {

    private static final String TAG = "ExamSubTabActivity";

    /**
     * Tag strings for exam 99999, filled by loadExamsFromDb. Both adapters index into this list
     * and take their item count from it.
     */
    private List<String> exams;

    private RecyclerView recyclerView;

    private TextView centerTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_fragment_new);
        initViews();
        loadExams();
    }


    private void initViews() {
        centerTextView = findViewById(R.id.center_text2);

        recyclerView = findViewById(R.id.recycler_view);
        // Two columns, so items fill left to right, then row by row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The single list-item card in the layout is hidden; this screen shows only the grid.
        findViewById(R.id.cv_list_item).setVisibility(View.GONE);
    }


    private void loadExams() {
        loadExamsFromDb();
    }

    private void loadExamsFromDb() {
        Log.d(TAG, "loadExamFromDb: ");

        DatabaseManager.getInstance().openDatabase();
        centerTextView.setText(DatabaseManager.getInstance().getHomeElementName("225"));
        // The adapter is attached only when this returns a non-empty list. A null or empty result
        // leaves the grid without an adapter, showing nothing but the title.
        exams = DatabaseManager.getInstance().getExamTags(99999);
        DatabaseManager.getInstance().closeDatabase();

        if (exams != null && exams.size() > 0) {
            RecyclerView.Adapter adapter = new ExamShapeRecyclerAdapter();
            recyclerView.setItemAnimator(new ScaleInAnimator());
            // The item animator runs on later changes. The ScaleInAnimationAdapter wrapper
            // animates items as they are first bound.
            recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
        } else {
            Log.d(TAG, "loadExamFromDb: No exam available");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private class ExamShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_item_shape, parent, false);

            return new ShapeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, final int position) {

            // Card colour is picked from the position only, so the same slot always gets the same
            // colour whichever tag it holds.
            Utils.applyShapeStyle(holder,
                    position,
                    ExamSubTabActivity.this);

            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_cbse);

            // Minimum height is given in pixels, not dp.
            holder.cardView.setMinimumHeight(80);

            holder.title1.setVisibility(View.VISIBLE);

            // A null or empty tag is shown as "Career Track", but the raw tag (possibly empty or
            // null) is what gets passed on click.
            if (exams.get(position) != null && !exams.get(position).isEmpty()) {
                holder.title1.setText(exams.get(position));
            } else {
                holder.title1.setText("Career Track");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both counts and the last-open update for "99999" happen in one open/close
                    // window. The update runs on every tap, before the choice of next screen.
                    DatabaseManager.getInstance().openDatabase();
                    long test = DatabaseManager.getInstance().getTestCount();
                    long app_etReading = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().updateLastOpenDate("99999",
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                                    .format(new Date()));
                    DatabaseManager.getInstance().closeDatabase();

                    // ExamContainer is opened only when both tests and readings are already
                    // stored. If either count is zero, the user goes to the sync screen instead.
                    if (test > 0 && app_etReading > 0) {

                        Intent i = new Intent(ExamSubTabActivity.this, ExamContainer.class);
                        i.putExtra("exam_id", "99999");
                        i.putExtra("type", "");
                        i.putExtra("subcategory", "");
                        // An empty src is not "gcm", so ExamContainer opens on the Mock Test tab,
                        // starts no sync, and passes "ExamContainer" as the fragments' src.
                        i.putExtra("src", "");
                        i.putExtra("tag", exams.get(position));
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        // tests or readings are not synced yet
                        Intent intent = new Intent(ExamSubTabActivity.this, TargetSyncActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return exams.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

    }

    private class ExamRecyclerAdapter extends RecyclerView.Adapter<ExamRecyclerAdapter.ViewHolder> {

        ExamSubTabActivity activity;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_item_shape, parent, false);
            }

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.iconView.setVisibility(View.VISIBLE);
            final String[] shapeColors = {"#FF8063C5", "#FF2B9ABB", "#FFFB6060", "#FF88CC45", "#FFFFB937",
                    "#FF52BBDB", "#FF8A4B9E", "#FFF36A43"};

            holder.container.setBackgroundColor(Color.parseColor(shapeColors[position % 8]));

            holder.container.setMinimumHeight(80);

            holder.firstTitleView.setVisibility(View.VISIBLE);

            if (activity.exams.get(position) != null && !activity.exams.get(position).isEmpty()) {
                holder.firstTitleView.setText(activity.exams.get(position));
            } else {
                holder.firstTitleView.setText("Career Track");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatabaseManager.getInstance().openDatabase();
                    long test = DatabaseManager.getInstance().getTestCount();
                    long app_etReading = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().updateLastOpenDate("99999",
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                                    .format(new Date()));
                    DatabaseManager.getInstance().closeDatabase();

                    if (test > 0 && app_etReading > 0) {

                        Intent i = new Intent(activity, ExamContainer.class);
                        i.putExtra("exam_id", "99999");
                        i.putExtra("type", "");
                        i.putExtra("subcategory", "");
                        i.putExtra("src", "");
                        i.putExtra("tag", activity.exams.get(position));
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        // tests or readings are not synced yet
                        Intent intent = new Intent(activity, TargetSyncActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return activity.exams.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView firstTitleView;

            TextView secondTitleView;

            ImageView iconView;

            RelativeLayout container;

            CardView cardView;

            ViewHolder(View view) {
                super(view);

                container = view.findViewById(R.id.rlExamContainer);
                firstTitleView = view.findViewById(R.id.tvTitle1);
                secondTitleView = view.findViewById(R.id.tvTitle2);
                iconView = view.findViewById(R.id.iv_icon);
                cardView = activity.findViewById(R.id.cv_list_item);
            }
        }
    }
}
