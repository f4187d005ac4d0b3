/*
 * Shows the general-knowledge exams as a two-column grid of tiles, read from the local database
 * when the screen is created. onCreate calls initViews and then loadExamList, and that order
 * matters because loadExamList writes into centerText and recyclerView, which initViews looks up.
 * Each tap on a tile reads two counts from the database again. If either count is zero or less,
 * the tap opens TargetSyncActivity. Otherwise it opens KnowledgeContainer for current-affairs ids
 * and ExamContainer for any other exam id. Both adapters share this routing, and the grid is
 * filled by CaShapeRecyclerAdapter.
 */
package com.nortazo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Exam;
import com.nortazo.util.ShapeViewHolder;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class GkActivity extends AppCompatActivity {
    public static final String TAG = GkActivity.class.getSimpleName();
    public RecyclerView recyclerView;
    public TextView centerText;

    public static String getTag() {
        return TAG;
    }

    /**
     * Opens the database, reads the header text and the exam list, then closes it before building
     * the adapter, so the adapter only holds the list already in memory. It must run after
     * initViews, or centerText and recyclerView are still null.
     */
    public final void loadExamList() {

        DatabaseManager.getInstance().openDatabase();
        // The header text comes from the database's home element under a fixed key, not from a
        // string resource.
        centerText.setText(DatabaseManager.getInstance().getHomeElementName("457"));
        List<Exam> exams = DatabaseManager.getInstance().getGkExams();
        DatabaseManager.getInstance().closeDatabase();
        CaShapeRecyclerAdapter caShapeRecyclerAdapter = new CaShapeRecyclerAdapter(exams);
          // ScaleInAnimator animates later item changes. The ScaleInAnimationAdapter wrapper
          // scales each tile in the first time it is bound, while binding itself is passed through
          // to caShapeRecyclerAdapter.
          recyclerView.setItemAnimator(new ScaleInAnimator());
          recyclerView.setAdapter(new ScaleInAnimationAdapter(caShapeRecyclerAdapter));



    }

    public final void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        centerText = findViewById(R.id.center_text2);


        // A span count of 2 lays tiles out row by row, two per row, so positions 0 and 1 share the
        // first row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

    }


    /**
     * setContentView has to come before initViews, since findViewById only finds views in the
     * inflated recycler_list layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_list);
        initViews();
        loadExamList();
    }


    // Inner class handling the adapter part

    private class CaRecyclerAdapter extends RecyclerView.Adapter<CaRecyclerAdapter.ViewHolder> {

        public List<Exam> exams;
        public GkActivity activity;

        @Override
        public int getItemCount() {
            return exams.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {


            // Every field is set again on each bind, because RecyclerView reuses holders and a
            // reused holder still shows the last exam bound to it.
            holder.title1.setText(exams.get(position).getExamTitle1());
            if (this.exams.get(position).getExamTitle2() != null && !this.exams.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(exams.get(position).getExamTitle2());
            } else {
                holder.title2.setVisibility(View.GONE);
            }
            holder.icon.setVisibility(View.VISIBLE);

            String[] colours = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};

            // The background colour cycles through the eight entries by position, so position 10
            // gives 10 % 8 = 2 and the colour "#FB6060".
            holder.container.setBackgroundColor(Color.parseColor(colours[position % 8]));

            // Only the three listed exam ids get an icon. Any other id hides the whole container
            // rather than just the icon.
            switch (exams.get(position).getExamId()) {
                case 100057:
                    holder.icon.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 100058:
                    holder.icon.setImageResource(R.drawable.ic_a_hin);
                    break;
                case 10002:
                    holder.icon.setImageResource(R.drawable.ic_ca_national);
                    break;
                default:
                    holder.container.setVisibility(View.GONE);
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick :");

                    DatabaseManager.getInstance().openDatabase();

                    long classId = DatabaseManager.getInstance().getAppReadingCount();
                    long targetId = DatabaseManager.getInstance().getTestCount();
                    DatabaseManager.getInstance().closeDatabase();
                    // If either count is zero or less, the tap goes to the sync screen and neither
                    // content screen is opened.
                    if (targetId <= 0 || classId <= 0) {
                        Intent intent = new Intent(activity, TargetSyncActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                    } else {

                        if (exams.get(position).getExamId() == 10002) {
                            Intent intent = new Intent(activity, KnowledgeContainer.class);
                            intent.putExtra("category", "CA_ENG");
                            intent.putExtra("exam_name", exams.get(position).getExamName());
                            Log.d(TAG, "onClick:  exam name is :" + exams.get(position).getExamName());
                            intent.putExtra("src", "Knowledge");
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            final Intent intent = new Intent(activity, ExamContainer.class);

                            intent.putExtra("exam_id", String.valueOf(exams.get(position).getExamId()));
                            intent.putExtra("type", "");
                            intent.putExtra("subcategory", "");
                            intent.putExtra("src", "");
                            intent.putExtra("tag", "");
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                        }
                    }
                }
            });
        }


        @NonNull
        @Override
        public CaRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView attaches the item view itself. The parent
            // is still passed so the layout params from exam_item_new apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false);
            return new ViewHolder(view);
        }


        class ViewHolder extends RecyclerView.ViewHolder {


            public RelativeLayout container;

            public TextView title1;
            public TextView title2;


            public ImageView icon;


            public ViewHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.rlExamContainer);
                title1 = itemView.findViewById(R.id.tvTitle1);
                title2 = itemView.findViewById(R.id.tvTitle2);
                icon = itemView.findViewById(R.id.iv_icon);


            }
        }
    }


    /**
     * Adapter that actually fills the grid, built by loadExamList over the list read from the
     * database. It keeps the list as given and does not copy it, so getItemCount follows that
     * list's size.
     */
    private class CaShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {


        public List<Exam> exams;


        public CaShapeRecyclerAdapter(List<Exam> exams) {
            this.exams = exams;
        }

        @Override
        public int getItemCount() {
            return exams.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            // The tile's shape styling is applied by Utils from the position and this activity
            // before any text or icon is set.
            Utils.applyShapeStyle(holder, position, GkActivity.this);

            holder.title1.setText(exams.get(position).getExamTitle1());
            // The second title is shown only when it is non-null and non-empty. Otherwise it is
            // set to GONE, which also clears the visibility a reused holder may still carry from
            // an earlier exam.
            if (this.exams.get(position).getExamTitle2() != null && !this.exams.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(exams.get(position).getExamTitle2());
            } else {
                holder.title2.setVisibility(View.GONE);
            }
            // The icon is made visible on every bind, because the default case below hides it and
            // a reused holder would otherwise stay hidden for an exam that does have an icon.
            holder.icon.setVisibility(View.VISIBLE);

            // Ids 30, 35, 10001 and 10008 each map to a drawable. Any other id leaves the tile
            // without an icon but keeps its titles and background.
            switch (exams.get(position).getExamId()) {
                case 30:
                    holder.icon.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 35:
                    holder.icon.setImageResource(R.drawable.ic_a_hin);
                    break;
                case 10001:
                    holder.icon.setImageResource(R.drawable.ic_ca_national);
                    break;
                case 10008:
                    holder.icon.setImageResource(R.drawable.ic_ca_international);
                    break;
                default:
                    holder.icon.setVisibility(View.GONE);
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick :");

                    // Both counts are read fresh on every tap, so a sync finished in
                    // TargetSyncActivity takes effect on the next tap without rebuilding the list.
                    DatabaseManager.getInstance().openDatabase();

                    long classId = DatabaseManager.getInstance().getAppReadingCount();
                    long targetId = DatabaseManager.getInstance().getTestCount();
                    DatabaseManager.getInstance().closeDatabase();
                    // Either count being zero or less sends the user to sync first. For example, a
                    // reading count of 3 with a test count of 0 still opens TargetSyncActivity.
                    if (targetId <= 0 || classId <= 0) {
                        Intent intent = new Intent(GkActivity.this, TargetSyncActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                    } else {

                        // open knowledge module
                        if (exams.get(position).getExamId() == 10001 || exams.get(position).getExamId() == 10008) {
                            // Ids 10001 and 10008 open the knowledge module instead of an exam.
                            // The inner switch picks the category extra from the id.
                            Intent intent = new Intent(GkActivity.this, KnowledgeContainer.class);
                            switch (exams.get(position).getExamId()) {
                                case 10001:
                                    intent.putExtra("category", "CA_ENG");
                                    break;
                                case 10008:
                                    intent.putExtra("category", "CA_INTL_ENG");
                                    break;
                                default:
                                    Toast.makeText(GkActivity.this, "No data available for this", Toast.LENGTH_SHORT).show();
                                    return;
                            }

                            // KnowledgeContainer receives the exam name and "Knowledge" as src in
                            // addition to the category chosen above.
                            intent.putExtra("exam_name", exams.get(position).getExamName());
                            Log.d(TAG, "onClick:  exam name is :" + exams.get(position).getExamName());
                            intent.putExtra("src", "Knowledge");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {

                            // open exam module

                            final Intent intent = new Intent(GkActivity.this, ExamContainer.class);
                            // ExamContainer receives the exam id as a string, for example "30" for
                            // exam id 30. The type, subcategory, src and tag extras are sent as
                            // empty strings.
                            intent.putExtra("exam_id", String.valueOf(exams.get(position).getExamId()));
                            intent.putExtra("type", "");
                            intent.putExtra("subcategory", "");
                            intent.putExtra("src", "");
                            intent.putExtra("tag", "");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                        }

                    }

                }
            });

        }


        @NonNull
        @Override
        public ShapeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Tiles are inflated from home_item_shape and wrapped in ShapeViewHolder, which
            // supplies the title1, title2 and icon views used in onBindViewHolder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            return new ShapeViewHolder(view);
        }
    }

}
