/*
 * Shows a two-column grid of exams read from the local database and routes a tapped tile to a
 * reading or test screen. onCreate binds the views, then loadExams fills the heading and the exam
 * list in one database session and hands the list to CaShapeRecyclerAdapter, wrapped for scale-in
 * animation. Each tap reopens the database to check two stored counts. When both are positive,
 * exam ids 10001 and 10008 open KnowledgeContainer and other ids open ExamContainer; otherwise
 * TargetSyncActivity opens. CaRecyclerAdapter binds the same data into a different row layout with
 * a cycling background color.
 */
package com.nortazo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

public class CaActivity extends AppCompatActivity
{
    private static final String TAG = CaActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private TextView centerText;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.recycler_list);
        // initViews must run first because loadExams writes into centerText and recyclerView,
        // which stay null until findViewById assigns them.
        initViews ();
        loadExams ();
    }

    private void initViews ()
    {
        recyclerView = (RecyclerView) findViewById (R.id.recycler_view);
        centerText = (TextView) findViewById (R.id.center_text2);
        // Two columns: tiles fill left to right, so positions 0 and 1 share the first row and 2
        // and 3 the second.
        GridLayoutManager layoutManager = new GridLayoutManager (this, 2);
        recyclerView.setLayoutManager (layoutManager);
    }

    private void loadExams ()
    {
        // All three reads happen between openDatabase and closeDatabase, and the list is fully
        // fetched before closing. Binding a tile reads only that list; the database is opened
        // again only inside the click handler.
        DatabaseManager.getInstance ().openDatabase ();
        // The heading text is looked up with the fixed key "456" rather than set from a resource.
        centerText.setText (DatabaseManager.getInstance ().getHomeElementName ("456"));
        List<Exam> exams = DatabaseManager.getInstance ().getCaExams ();
        DatabaseManager.getInstance ().closeDatabase ();
        CaShapeRecyclerAdapter adapter = new CaShapeRecyclerAdapter (exams);
        // ScaleInAnimator animates item changes. ScaleInAnimationAdapter wraps the real adapter so
        // tiles scale in as they are shown, and forwards counts and binding to
        // CaShapeRecyclerAdapter.
        recyclerView.setItemAnimator (new ScaleInAnimator ());
        recyclerView.setAdapter (new ScaleInAnimationAdapter (adapter));
    }

    /**
     * Adapter actually attached to the grid. Each tile gets its shape from Utils.applyShapeStyle and an
     * icon chosen by exam id.
     */
    private class CaShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {
        /**
         * The list is kept as passed in, and each position given to onBindViewHolder indexes
         * straight into it.
         */
        private List<Exam> exams;

        CaShapeRecyclerAdapter (List<Exam> exams) {
            this.exams = exams;
        }

        @Override
        public void onAttachedToRecyclerView (RecyclerView recyclerView) {
            super.onAttachedToRecyclerView (recyclerView);
        }

        @Override
        public ShapeViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false applies the layout params of home_item_shape
            // to the grid cell, while RecyclerView attaches the view itself.
            View view = LayoutInflater.from (parent.getContext ()).inflate (R.layout.home_item_shape, parent, false);
            return new ShapeViewHolder (view);
        }

        @Override
        public void onBindViewHolder (ShapeViewHolder holder, final int position) {
            // Styling receives the position, the holder and this activity, not the exam, so any
            // look it applies can follow only the tile's slot in the grid.
            Utils.applyShapeStyle (holder, position, CaActivity.this);
            holder.title1.setText (exams.get (position).getExamTitle1 ());
            // Holders are recycled, so both branches set visibility. A holder that last showed an
            // exam with a subtitle must hide title2 when the new exam has a null or empty one.
            if (exams.get (position).getExamTitle2 () != null && !exams.get (position).getExamTitle2 ().isEmpty ()) {
                holder.title2.setVisibility (View.VISIBLE);
                holder.title2.setText (exams.get (position).getExamTitle2 ());
            } else {
                holder.title2.setVisibility (View.GONE);
            }

            // The icon is reset to VISIBLE on every bind because the default case hides it.
            // Without this reset, a recycled holder that once showed an unlisted id would keep its
            // icon hidden for ids 30, 35, 10001 or 10008.
            holder.icon.setVisibility (View.VISIBLE);

            // icon by exam id
            switch (exams.get (position).getExamId ()) {
                case 30: {
                    holder.icon.setImageResource (R.drawable.ic_a_eng);
                    break;
                }
                case 35: {
                    holder.icon.setImageResource (R.drawable.ic_a_hin);
                    break;
                }
                case 10001: {
                    holder.icon.setImageResource (R.drawable.ic_ca_national);
                    break;
                }
                case 10008: {
                    holder.icon.setImageResource (R.drawable.ic_ca_international);
                    break;
                }
                default: {
                    holder.icon.setVisibility (View.GONE);
                    break;
                }
            }
            // The listener uses the position captured at bind time. Each click reads the reading
            // and test counts in a fresh database session, and both must be above zero. A count of
            // 0 for either one sends the user to TargetSyncActivity, whichever tile was tapped.
            holder.itemView.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View view) {
                    Log.d (TAG, "onClick :");
                    DatabaseManager.getInstance ().openDatabase ();
                    long appReadingDataCount = DatabaseManager.getInstance ().getAppReadingCount ();
                    long lgiTestsCount = DatabaseManager.getInstance ().getTestCount ();
                    DatabaseManager.getInstance ().closeDatabase ();
                    if (lgiTestsCount > 0 && appReadingDataCount > 0) {
                        // Example: exam id 10001 opens KnowledgeContainer with category "CA_ENG",
                        // and 10008 opens it with "CA_INTL_ENG". Any other id, say 30, takes the
                        // else branch and opens ExamContainer with exam_id "30".
                        if (exams.get (position).getExamId () == 10001 || exams.get (position).getExamId () == 10008) {
                            Intent intent = new Intent (CaActivity.this, KnowledgeContainer.class);
                            switch (exams.get (position).getExamId ()) {
                                case 10001: {
                                    intent.putExtra ("category", "CA_ENG");
                                    break;
                                }
                                case 10008: {
                                    intent.putExtra ("category", "CA_INTL_ENG");
                                    break;
                                }
                                default: {
                                    Toast.makeText (CaActivity.this, "No data available for this", Toast.LENGTH_SHORT).show ();
                                    return;
                                }
                            }
                            intent.putExtra ("exam_name", exams.get (position).getExamName ());
                            Log.d (TAG, "onClick:  exam name is :" + exams.get (position).getExamName ());
                            intent.putExtra ("src", "Knowledge");
                            startActivity (intent);
                            // overridePendingTransition follows startActivity directly so that the
                            // slide animations replace the default transition for this launch.
                            overridePendingTransition (R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Intent intent = new Intent (CaActivity.this, ExamContainer.class);
                            // exam_id travels as a String rather than an int, and the other four
                            // extras are set to empty strings instead of being left out.
                            intent.putExtra ("exam_id", String.valueOf (exams.get (position).getExamId ()));
                            intent.putExtra ("type", "");
                            intent.putExtra ("subcategory", "");
                            intent.putExtra ("src", "");
                            intent.putExtra ("tag", "");
                            startActivity (intent);
                            overridePendingTransition (R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    } else {
                        Intent intent = new Intent (CaActivity.this, TargetSyncActivity.class);
                        startActivity (intent);
                        overridePendingTransition (R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public int getItemCount () {
            return exams.size ();
        }
    }

    /**
     * Alternative adapter that uses the exam_item_new layout with its own ViewHolder. It reads
     * rows from exams and launches screens through its activity field instead of CaActivity.this.
     */
    private class CaRecyclerAdapter extends RecyclerView.Adapter<CaRecyclerAdapter.ViewHolder> {
        private List<Exam> exams;
        private CaActivity activity;

        @Override
        public void onAttachedToRecyclerView (RecyclerView recyclerView) {
            super.onAttachedToRecyclerView (recyclerView);
        }

        @Override
        public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            View view = LayoutInflater.from (parent.getContext ()).inflate (R.layout.exam_item_new, parent, false);
            return new ViewHolder (view);
        }

        /**
         * Caches the four child views once per inflated row, so binding does not repeat
         * findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView subtitle;
            private RelativeLayout container;
            private ImageView icon;

            ViewHolder (View itemView) {
                super (itemView);
                container = (RelativeLayout) itemView.findViewById (R.id.rlExamContainer);
                title = (TextView) itemView.findViewById (R.id.tvTitle1);
                subtitle = (TextView) itemView.findViewById (R.id.tvTitle2);
                icon = (ImageView) itemView.findViewById (R.id.iv_icon);
            }
        }

        @Override
        public void onBindViewHolder (ViewHolder holder, final int position) {
            // Unlike CaShapeRecyclerAdapter, the main text here comes from getExamName, not
            // getExamTitle1.
            holder.title.setText (exams.get (position).getExamName ());
            if (exams.get (position).getExamTitle2 () != null && !exams.get (position).getExamTitle2 ().isEmpty ()) {
                holder.subtitle.setVisibility (View.VISIBLE);
                holder.subtitle.setText (exams.get (position).getExamTitle2 ());
            } else {
                holder.subtitle.setVisibility (View.GONE);
            }

            holder.icon.setVisibility (View.VISIBLE);
            // The background cycles through eight colors by position. Position 0 takes the first
            // color and 7 the last, and 8 wraps back to the first because 8 % 8 is 0.
            String[] colorCodes = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
            holder.container.setBackgroundColor (Color.parseColor (colorCodes [position % 8]));

            // icon by exam id
            switch (exams.get (position).getExamId ()) {
                case 30: {
                    holder.icon.setImageResource (R.drawable.ic_a_eng);
                    break;
                }
                case 35: {
                    holder.icon.setImageResource (R.drawable.ic_a_hin);
                    break;
                }
                case 10001: {
                    holder.icon.setImageResource (R.drawable.ic_ca_national);
                    break;
                }
                case 10008: {
                    holder.icon.setImageResource (R.drawable.ic_ca_international);
                    break;
                }
                default: {
                    // Here an unlisted exam id hides the whole container, not only the icon as in
                    // CaShapeRecyclerAdapter.
                    holder.container.setVisibility (View.GONE);
                    break;
                }
            }
            holder.itemView.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View view) {
                    Log.d (TAG, "onClick :");
                    DatabaseManager.getInstance ().openDatabase ();
                    long appReadingDataCount = DatabaseManager.getInstance ().getAppReadingCount ();
                    long lgiTestsCount = DatabaseManager.getInstance ().getTestCount ();
                    DatabaseManager.getInstance ().closeDatabase ();
                    // The routing matches CaShapeRecyclerAdapter. Both stored counts must be
                    // positive; then ids 10001 and 10008 go to KnowledgeContainer and every other
                    // id to ExamContainer, with TargetSyncActivity as the fallback.
                    if (lgiTestsCount > 0 && appReadingDataCount > 0) {
                        if (exams.get (position).getExamId () == 10001 || exams.get (position).getExamId () == 10008) {
                            Intent intent = new Intent (activity, KnowledgeContainer.class);
                            switch (exams.get (position).getExamId ()) {
                                case 10001: {
                                    intent.putExtra ("category", "CA_ENG");
                                    break;
                                }
                                case 10008: {
                                    intent.putExtra ("category", "CA_INTL_ENG");
                                    break;
                                }
                                default: {
                                    Toast.makeText (activity, "No data available for this", Toast.LENGTH_SHORT).show ();
                                    return;
                                }
                            }
                            intent.putExtra ("exam_name", exams.get (position).getExamName ());
                            Log.d (TAG, "onClick:  exam name is :" + exams.get (position).getExamName ());
                            intent.putExtra ("src", "Knowledge");
                            activity.startActivity (intent);
                            activity.overridePendingTransition (R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Intent intent = new Intent (activity, ExamContainer.class);
                            intent.putExtra ("exam_id", String.valueOf (exams.get (position).getExamId ()));
                            intent.putExtra ("type", "");
                            intent.putExtra ("subcategory", "");
                            intent.putExtra ("src", "");
                            intent.putExtra ("tag", "");
                            activity.startActivity (intent);
                            activity.overridePendingTransition (R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    } else {
                        Intent intent = new Intent (activity, TargetSyncActivity.class);
                        activity.startActivity (intent);
                        activity.overridePendingTransition (R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public int getItemCount () {
            return exams.size ();
        }
    }

    /**
     * Exposes TAG, the simple class name, for log calls made outside this class.
     */
    public static String getLogTag () {
        return TAG;
    }
}
