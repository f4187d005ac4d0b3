/*
 * Activity that reads the quiz exams from the local database and shows them as a two-column grid
 * of styled tiles, each with an icon chosen by exam id. onCreate sets up the views and then loads
 * the data: the database is opened, a header label, a flag and the exam list are read, and the
 * database is closed before the adapter is built. When the flag is set, exams 30 and 35 are taken
 * out of the list. Tapping a tile rechecks two database counts and opens either the exam screen
 * for that id or the sync screen. A second adapter with colored rows reads the exam list through a
 * Quiz reference.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.nortazo.model.Exam;
import com.nortazo.util.ShapeViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class Quiz extends Activity {

    protected static final String TAG = Quiz.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Filled by loadExamsFromDb and read by the adapters on every bind, count and click.
     */
    private List<Exam> exams;
    private Intent pendingIntent = null;
    private TextView centerText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.exam_fragment);
        setupViews();
        reloadExams();

    }

    private void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        centerText = (TextView) findViewById(R.id.center_text2);
    }

    /**
     * Single entry point for (re)loading; it currently only reads from the database.
     */
    private void reloadExams() {
        loadExamsFromDb();
    }

    /**
     * All reads happen between openDatabase and closeDatabase, so the adapter works only on the
     * in-memory list afterwards.
     */
    private void loadExamsFromDb() {

        Log.d(TAG, "loadExamFromDb: ");
        boolean showFreeTest;
        DatabaseManager.getInstance().openDatabase();
        // The header text comes from the home element stored under id "226".
        centerText.setText(DatabaseManager.getInstance().getHomeElementName("226"));
        // The status of home element "456" decides whether exams 30 and 35 are dropped from the
        // grid.
        showFreeTest = DatabaseManager.getInstance().getHomeElementStatus("456");
        exams = DatabaseManager.getInstance().getExams("quiz", false);
        DatabaseManager.getInstance().closeDatabase();
        if (showFreeTest) {
            // Matching exams are gathered first and removed after the loop, since removing while
            // iterating with for-each would throw ConcurrentModificationException.
            List<Integer> freeTestExamIds = Arrays.asList(30, 35);
            List<Exam> examsToRemove = new ArrayList<>();
            for (Exam exam : exams) {
                if (freeTestExamIds.contains(exam.getExamId())) {
                    examsToRemove.add(exam);
                }
            }
            if (examsToRemove.size() > 0) {
                // Example: ids [11, 30, 40, 35] become [11, 40].
                exams.removeAll(examsToRemove);
            }
        }
        // With no exams no adapter is set and only a log entry is written, so the grid stays
        // empty.
        if (exams != null && exams.size() > 0) {
            QuizShapeRecyclerAdapter shapeRecyclerAdapter = new QuizShapeRecyclerAdapter();
            recyclerView.setItemAnimator(new ScaleInAnimator());
            recyclerView.setAdapter(new ScaleInAnimationAdapter(shapeRecyclerAdapter));
        } else {

            Log.d(TAG, "loadExamFromDb: No Quiz available");

        }

    }

    /**
     * Grid adapter for the shape tiles; it reads the activity's exams list directly on every call.
     */
    private class QuizShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_item_shape, parent, false);

            return new ShapeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            // Shared styling by position from Utils is applied before the texts and icon are set.
            Utils.applyShapeStyle(holder, position, Quiz.this);
            holder.title1.setText(exams.get(position).getExamTitle1());
            // The second title line is hidden, not left blank, when missing, so a tile with one
            // line of text is shorter.
            if (exams.get(position).getExamTitle2() != null && !exams.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(exams.get(position).getExamTitle2());
            } else {
                holder.title2.setVisibility(View.GONE);
            }
            holder.icon.setVisibility(View.VISIBLE);
            // Icons by exam id; 30 and 100057 share one icon, 35 and 100058 share another, and any
            // unlisted id gets the default icon.
            switch (exams.get(position).getExamId()) {
                case 11:
                    holder.icon.setImageResource(R.drawable.ic_gk_quiz_);
                    break;
                case 12:
                    holder.icon.setImageResource(R.drawable.ic_puzzle_);
                    break;
                case 13:
                    holder.icon.setImageResource(R.drawable.ic_technical_quiz);
                    break;
                case 14:
                    holder.icon.setImageResource(R.drawable.ic_aptitute_test);
                    break;
                case 40:
                    holder.icon.setImageResource(R.drawable.ic_finance_quiz);
                    break;
                case 41:
                    holder.icon.setImageResource(R.drawable.ic_corporate_quiz);
                    break;
                case 42:
                    holder.icon.setImageResource(R.drawable.ic_quiz_banking_awareness);
                    break;
                case 43:
                    holder.icon.setImageResource(R.drawable.ic_quiz_marketing_awareness);
                    break;
                case 30:
                    holder.icon.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 35:
                    holder.icon.setImageResource(R.drawable.ic_a_hin);
                    break;
                case 100057:
                    holder.icon.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 100058:
                    holder.icon.setImageResource(R.drawable.ic_a_hin);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.ic_cbse);
                    break;

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick :");
                    // The counts are read again at tap time, not cached, so data synced after the
                    // screen opened is taken into account.
                    DatabaseManager.getInstance().openDatabase();
                    long testExams = DatabaseManager.getInstance().getTestCount();
                    long allHomeTest = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().closeDatabase();
                    // without synced data the user is sent to the sync screen first
                    if (testExams > 0 && allHomeTest > 0) {
                        Intent intent = new Intent(Quiz.this, ExamContainer.class);
                        // The exam id is passed as a string, and the other extras are empty
                        // strings rather than absent.
                        intent.putExtra("exam_id", String.valueOf(exams.get(position).getExamId()));
                        intent.putExtra("type", "");
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", "");
                        intent.putExtra("tag", "");
                        startActivity(intent);
                        // The same slide transition is used for both destinations.
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                    } else {
                        Intent syncIntent = new Intent(Quiz.this, TargetSyncActivity.class);
                        startActivity(syncIntent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {

            // Tile count follows the list after the optional removal of exams 30 and 35.
            return exams.size();
        }
    }

    /**
     * Row adapter that reaches the exam list through its quiz field and styles each row by
     * position.
     */
    private class QuizRecyclerAdapter extends RecyclerView.Adapter<QuizRecyclerAdapter.ViewHolder> {

        private Quiz quiz;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.exam_item_new, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.titleView.setText(quiz.exams.get(position).getExamTitle1());
            if (quiz.exams.get(position).getExamTitle2() != null && !quiz.exams.get(position).getExamTitle2().isEmpty()) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(quiz.exams.get(position).getExamTitle2());
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
            holder.iconView.setVisibility(View.VISIBLE);
            String colorArray[] = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
            // Colors repeat every eight rows; position 10 gives index 10 % 8 = 2, so "#FB6060".
            holder.container.setBackgroundColor(Color.parseColor(colorArray[position % 8]));

            // Same id-to-icon mapping as the grid adapter, but without a default icon.
            switch (quiz.exams.get(position).getExamId()) {
                case 11:
                    holder.iconView.setImageResource(R.drawable.ic_gk_quiz_);
                    break;
                case 12:
                    holder.iconView.setImageResource(R.drawable.ic_puzzle_);
                    break;
                case 13:
                    holder.iconView.setImageResource(R.drawable.ic_technical_quiz);
                    break;
                case 14:
                    holder.iconView.setImageResource(R.drawable.ic_aptitute_test);
                    break;
                case 30:
                    holder.iconView.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 35:
                    holder.iconView.setImageResource(R.drawable.ic_a_hin);
                    break;
                case 40:
                    holder.iconView.setImageResource(R.drawable.ic_finance_quiz);
                    break;
                case 41:
                    holder.iconView.setImageResource(R.drawable.ic_corporate_quiz);
                    break;
                case 42:
                    holder.iconView.setImageResource(R.drawable.ic_quiz_banking_awareness);
                    break;
                case 43:
                    holder.iconView.setImageResource(R.drawable.ic_quiz_marketing_awareness);
                    break;
                case 100057:
                    holder.iconView.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 100058:
                    holder.iconView.setImageResource(R.drawable.ic_a_hin);
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick :");
                    DatabaseManager.getInstance().openDatabase();
                    long testExams = DatabaseManager.getInstance().getTestCount();
                    long allHomeTest = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().closeDatabase();
                    // Same rule as the grid adapter: both counts must be positive to open the
                    // exam, otherwise the sync screen opens.
                    if (testExams > 0 && allHomeTest > 0) {
                        Intent intent = new Intent(quiz, ExamContainer.class);
                        intent.putExtra("exam_id", String.valueOf(quiz.exams.get(position).getExamId()));
                        intent.putExtra("type", "");
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", "");
                        intent.putExtra("tag", "");
                        quiz.startActivity(intent);
                        quiz.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                    } else {
                        Intent intent = new Intent(quiz, TargetSyncActivity.class);
                        quiz.startActivity(intent);
                        quiz.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return quiz.exams.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container;
            TextView titleView;
            TextView subtitleView;
            ImageView iconView;

            ViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
                titleView = (TextView) itemView.findViewById(R.id.tvTitle1);
                subtitleView = (TextView) itemView.findViewById(R.id.tvTitle2);
                iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }
    }

    /**
     * Exposes the class's log tag to other classes.
     */
    public static String getLogTag() {

        return TAG;
    }

}
