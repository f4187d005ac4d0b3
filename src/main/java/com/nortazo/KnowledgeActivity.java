/*
 * Lists knowledge categories from the local database in a two-column animated grid and sends a tap
 * to the screen for that category. onCreate calls initViews before loadData, because loading
 * writes the header label into centerText and installs the adapter on recyclerView.
 * loadExamsFromDb reads the label, the exam list and a flag in one open/close span, then drops
 * every exam whose id is outside a whitelist picked by that flag. The adapters read the remaining
 * list through the static getExams. Each tap checks for synced target data before it opens
 * KnowledgeContainer, ContentListActivity or TargetSyncActivity.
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
import android.widget.Toast;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Exam;
import com.nortazo.util.ShapeViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class KnowledgeActivity extends Activity {
    public static final String TAG = KnowledgeActivity.class.getSimpleName();
    /**
     * Static, so the adapters' anonymous listeners can read the tag for the activity extra.
     */
    public static String getLogTag() {
        return TAG;
    }
    public TextView centerText;
    public RecyclerView recyclerView;
    /**
     * Filled by loadExamsFromDb and filtered in place, so after loading it holds only whitelisted
     * ids.
     */
    public List<Exam> exams;

    @Override
    public void onBackPressed() {
        finish();
        // Set right after finish so that the slide-back animation replaces the default one.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects a window feature request
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.exam_fragment);
        // Order matters: loadData uses the views that initViews looks up.
        initViews();
        loadData();
    }

    public final void loadData() {
        // Delegates all loading to loadExamsFromDb.
        loadExamsFromDb();
    }

    /**
     * Must run before loadExamsFromDb, which writes to both views found here.
     */
    public final void initViews() {
        centerText = (TextView) findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns, so the grid fills row by row: positions 0 and 1 share the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    public final void loadExamsFromDb() {
        Log.d(TAG, "loadItemFromDb: ");
        // All database reads sit between one openDatabase and closeDatabase pair; the filtering
        // below works on the list already loaded and needs no open database.
        DatabaseManager.getInstance().openDatabase();
        // The header text comes from the database label stored under "229", not from a string
        // resource.
        centerText.setText(DatabaseManager.getInstance().getHomeElementName("229"));
        // The "kz" key and false are passed straight to getExams; a null or empty result is
        // handled by the check below.
        exams = DatabaseManager.getInstance().getExams("kz", false);
        // The flag stored under "456" decides which whitelist applies below.
        boolean isRecorderEnabled=DatabaseManager.getInstance().getHomeElementStatus("456");
        DatabaseManager.getInstance().closeDatabase();
        // A null or empty list leaves the grid without an adapter, so nothing is shown and only a
        // log line is written.
        if (exams != null && exams.size() > 0) {
            Log.d(TAG, "loadItemFromDb: " + exams.size());
            List<Integer> validQuotePlaces;
            // With the flag enabled, ids 10001 and 10008 are left out of the whitelist; with it
            // disabled, both are kept. Neither list has 10002.
            if(isRecorderEnabled){
                validQuotePlaces = Arrays.asList(10003,10004,10005,10006,10007,10009,10010,10011,10013);
            }else{
                // 10012 excluded
                validQuotePlaces = Arrays.asList(10001,10003,10004,10005,10006,10007, 10008, 10009, 10010, 10011, 10013);
            }
            // Rejected exams are gathered first and removed afterwards, so exams is not changed
            // while the for-each loop walks it. Example with the flag enabled: loaded ids [10001,
            // 10003, 10012] collect 10001 and 10012, and removeAll leaves [10003].
            List<Exam> disabledQuotePlaces = new ArrayList<>();
            for (Exam exam : exams) {
                // The id is compared with the boxed Integer entries, so only an exact id match
                // keeps an exam.
                if (!validQuotePlaces.contains(exam.getExamId())) {
                    disabledQuotePlaces.add(exam);
                }
            }
            if (disabledQuotePlaces.size() > 0) {
                exams.removeAll(disabledQuotePlaces);
            }

            // ScaleInAnimationAdapter wraps the adapter so cards scale in as they are bound, and
            // FadeInLeftAnimator animates items as they are added, removed or moved.
            RecyclerView.Adapter mAdapter = new KzShapeRecyclerAdapter();
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            recyclerView.setAdapter(new ScaleInAnimationAdapter(mAdapter));

        } else {
            Log.d(TAG, "loadExamFromDb: No exam available");

        }
    }

    /**
     * Card adapter that colours each tile from a fixed palette and picks an icon by exam id; it
     * reads its data through getExams with its activity field.
     */
    private class KzRecyclerAdapter extends RecyclerView.Adapter<KzRecyclerAdapter.ViewHolder> {
        public KnowledgeActivity activity;

        /**
         * Keeps the four views of exam_item_new so that binding does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout container;
            public ImageView iconView;
            public TextView titleView;
            public TextView subtitleView;

            public ViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
                titleView = (TextView) itemView.findViewById(R.id.tvTitle1);
                subtitleView = (TextView) itemView.findViewById(R.id.tvTitle2);
                iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public KzRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because the RecyclerView attaches the item view
            // itself.
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.exam_item_new, parent, false);
            KzRecyclerAdapter.ViewHolder viewHolder = new KzRecyclerAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(KzRecyclerAdapter.ViewHolder holder, final int position) {
            holder.titleView.setText(((Exam) getExams(activity).get(position)).getExamName());
            // The subtitle shows only for a non-null, non-empty second title; otherwise GONE
            // removes its space and the title stands alone.
            if (((Exam) getExams(activity).get(position)).getExamTitle2() != null && !((Exam) getExams(activity).get(position)).getExamTitle2().isEmpty()) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(((Exam) getExams(activity).get(position)).getExamTitle2());
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }

            holder.iconView.setVisibility(View.VISIBLE);
            String[] colors = {
                    "#8063C5",
                    "#2B9ABB",
                    "#FB6060",
                    "#88CC45",
                    "#FFB937",
                    "#52BBDB",
                    "#8A4B9E",
                    "#F36A43"
            };
            // Colours cycle through the eight entries by position: position 9 gives 9 % 8 = 1,
            // which is #2B9ABB.
            holder.container.setBackgroundColor(Color.parseColor(colors[position % 8]));
            // Known ids get their icon; any other id hides the whole container.
            switch (((Exam) getExams(activity).get(position)).getExamId()) {
                case 10001:
                    holder.iconView.setImageResource(R.drawable.ic_ca_national);
                    break;
                case 10008:
                    holder.iconView.setImageResource(R.drawable.ic_ca_international);
                    break;
                case 10004:
                    holder.iconView.setImageResource(R.drawable.ic_vocubulary_);
                    break;
                case 10003:
                    holder.iconView.setImageResource(R.drawable.ic_le);
                    break;
                case 10005:
                    holder.iconView.setImageResource(R.drawable.ic_financial_affairs);
                    break;
                case 10006:
                    holder.iconView.setImageResource(R.drawable.ic_gd_pi_);
                    break;
                case 10007:
                    holder.iconView.setImageResource(R.drawable.ic_commerce_terminology_);
                    break;
                case 10009:
                    holder.iconView.setImageResource(R.drawable.ic_science_terminology_);
                    break;
                case 10011:
                    holder.iconView.setImageResource(R.drawable.ic_banking_terminology);
                    break;
                case 10010:
                    holder.iconView.setImageResource(R.drawable.ic_computer_terminology);
                    break;
                case 10013:
                    holder.iconView.setImageResource(R.drawable.ic_company_info);
                    break;
                default:
                    holder.container.setVisibility(View.GONE);
                    break;
            }
            // The listener uses the position captured at bind time to pick the exam when the tile
            // is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick :");
                    //check the target previous synced data
                    DatabaseManager.getInstance().openDatabase();
                    // The count is read again on every tap, so a sync finished in
                    // TargetSyncActivity counts the next time a tile is tapped.
                    long count = Math.min(DatabaseManager.getInstance().getAppReadingCount(), DatabaseManager.getInstance().getTestCount());
                    DatabaseManager.getInstance().closeDatabase();
                    if (count > 0) {//means previous sync is found
                        // Ids 10001, 10008, 10003 and 10004 go to KnowledgeContainer; every other
                        // id goes to ContentListActivity.
                        if (((Exam) getExams(activity).get(position)).getExamId() == 10001
                                || ((Exam) getExams(activity).get(position)).getExamId() == 10008
                                || ((Exam) getExams(activity).get(position)).getExamId() == 10003
                                || ((Exam) getExams(activity).get(position)).getExamId() == 10004) {//activities for KZ types
                            //go to the kz container activity
                            Intent exContIntent = new Intent(activity, KnowledgeContainer.class);
                            // Each id maps to a category extra, for example 10004 sends "VOCAB";
                            // the default shows a toast and returns before any screen starts.
                            switch (((Exam) getExams(activity).get(position)).getExamId()) {
                                case 10001:
                                    exContIntent.putExtra("category", "CA_ENG");
                                    break;
                                case 10008:
                                    exContIntent.putExtra("category", "CA_INTL_ENG");
                                    break;
                                case 10004:
                                    exContIntent.putExtra("category", "VOCAB");
                                    break;
                                case 10003:
                                    exContIntent.putExtra("category", "english_tips");
                                    break;
                                default:
                                    Toast.makeText(activity, "No data available for this", Toast.LENGTH_SHORT).show();
                                    return;
                            }
                            // exam_name carries the display name and src marks the caller as
                            // "Knowledge".
                            exContIntent.putExtra("exam_name", ((Exam) getExams(activity).get(position)).getExamName());
                            Log.d(TAG, "onClick:  exam name is :" + ((Exam) getExams(activity).get(position)).getExamName());
                            exContIntent.putExtra("src", "Knowledge");
                            activity.startActivity(exContIntent);
                            activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {//activities for examination types
                            Intent intent = new Intent(activity, ContentListActivity.class);
                            // Same idea for list screens, for example 10013 sends "COMPANY_INFO";
                            // an id not listed shows a toast and starts nothing.
                            switch (((Exam) getExams(activity).get(position)).getExamId()) {
                                case 10005:
                                    intent.putExtra("category", "FINANCIAL_AFFAIRS");
                                    break;
                                case 10006:
                                    intent.putExtra("category","GD_PI");
                                    break;
                                case 10007:
                                    intent.putExtra("category","COMMERCE_TERMINOLOGY");
                                    break;
                                case 10009:
                                    intent.putExtra("category","SCIENCE_TERMINOLOGY");
                                    break;
                                case 10010:
                                    intent.putExtra("category","COMPUTER_TERMINOLOGY");
                                    break;
                                case 10011:
                                    intent.putExtra("category","BANKING_TERMINOLOGY");
                                    break;
                                case 10013:
                                    intent.putExtra("category","COMPANY_INFO");
                                    break;
                                default:
                                    Toast.makeText(activity, "No data available for this", Toast.LENGTH_SHORT).show();
                                    return;
                            }
                            // The activity extra carries this class's simple name as returned by
                            // getLogTag.
                            intent.putExtra("activity", getLogTag());
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }

                    } else {//target sync is needed
                        // With no synced target data, every tile leads to TargetSyncActivity
                        // whatever its id.
                        Intent intent = new Intent(activity, TargetSyncActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }


                }
            });
        }


        @Override
        public int getItemCount() {
            // Reads the shared list on each call rather than keeping a copy.
            return getExams(activity).size();
        }




    }
    /**
     * The adapter that loadExamsFromDb installs; it binds home_item_shape cards through
     * ShapeViewHolder and reads the exam list through getExams with KnowledgeActivity.this.
     */
    private class KzShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {
        KzShapeRecyclerAdapter() {
        }



        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.home_item_shape, parent, false);
            ShapeViewHolder viewHolder = new ShapeViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, final int position) {
            // Colouring by position is left to Utils.applyShapeStyle rather than a palette in this
            // adapter.
            Utils.applyShapeStyle(holder, position, KnowledgeActivity.this);
            holder.title1.setText(((Exam) getExams(KnowledgeActivity.this).get(position)).getExamName());
            // A missing or empty second title hides title2 with GONE, the same rule as in
            // KzRecyclerAdapter.
            if (((Exam) getExams(KnowledgeActivity.this).get(position)).getExamTitle2()!=null && !((Exam) getExams(KnowledgeActivity.this).get(position)).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(((Exam) getExams(KnowledgeActivity.this).get(position)).getExamTitle2());
            }else{
                holder.title2.setVisibility(View.GONE);
            }
            holder.icon.setVisibility(View.VISIBLE);
            // Ids without a case here get the ic_grammer icon, and the card stays visible.
            switch (((Exam) getExams(KnowledgeActivity.this).get(position)).getExamId()) {
                case 10001:
                    holder.icon.setImageResource(R.drawable.ic_ca_national);
                    break;
                case 10008:
                    holder.icon.setImageResource(R.drawable.ic_ca_international);
                    break;
                case 10004:
                    holder.icon.setImageResource(R.drawable.ic_vocubulary_);
                    break;
                case 10003:
                    holder.icon.setImageResource(R.drawable.ic_le);
                    break;
                case 10005:
                    holder.icon.setImageResource(R.drawable.ic_financial_affairs);
                    break;
                case 10006:
                    holder.icon.setImageResource(R.drawable.ic_gd_pi_);
                    break;
                case 10007:
                    holder.icon.setImageResource(R.drawable.ic_commerce_terminology_);
                    break;
                case 10009:
                    holder.icon.setImageResource(R.drawable.ic_science_terminology_);
                    break;
                case 10011:
                    holder.icon.setImageResource(R.drawable.ic_banking_terminology);
                    break;
                case 10010:
                    holder.icon.setImageResource(R.drawable.ic_computer_terminology);
                    break;
                case 10013:
                    holder.icon.setImageResource(R.drawable.ic_company_info);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.ic_grammer);
                    break;
            }
            // The database is opened only for the target count and closed again before any
            // activity starts.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick :");
                    //check the target previous synced data
                    DatabaseManager.getInstance().openDatabase();
                    long count = Math.min(DatabaseManager.getInstance().getAppReadingCount(), DatabaseManager.getInstance().getTestCount());
                    DatabaseManager.getInstance().closeDatabase();
                    // A count above zero means synced target data exists; zero sends the user to
                    // TargetSyncActivity instead.
                    if (count > 0) {//means previous sync is found
                        // Four ids open KnowledgeContainer with category, exam_name and src
                        // extras; the rest open ContentListActivity with category and activity
                        // extras.
                        if (((Exam) getExams(KnowledgeActivity.this).get(position)).getExamId() == 10001
                                || ((Exam) getExams(KnowledgeActivity.this).get(position)).getExamId() == 10008
                                || ((Exam) getExams(KnowledgeActivity.this).get(position)).getExamId() == 10003
                                || ((Exam) getExams(KnowledgeActivity.this).get(position)).getExamId() == 10004) {//activities for KZ types
                            //go to the kz container activity
                            Intent exContIntent = new Intent(KnowledgeActivity.this, KnowledgeContainer.class);
                            // Trace: id 10008 passes the outer test and sets category
                            // "CA_INTL_ENG" before exam_name and src are added.
                            switch (((Exam) getExams(KnowledgeActivity.this).get(position)).getExamId()) {
                                case 10001:
                                    exContIntent.putExtra("category", "CA_ENG");
                                    break;
                                case 10008:
                                    exContIntent.putExtra("category", "CA_INTL_ENG");
                                    break;
                                case 10004:
                                    exContIntent.putExtra("category", "VOCAB");
                                    break;
                                case 10003:
                                    exContIntent.putExtra("category", "english_tips");
                                    break;
                                default:
                                    Toast.makeText(KnowledgeActivity.this, "No data available for this", Toast.LENGTH_SHORT).show();
                                    return;
                            }
                            exContIntent.putExtra("exam_name", ((Exam) getExams(KnowledgeActivity.this).get(position)).getExamName());
                            Log.d(TAG, "onClick:  exam name is :" + ((Exam) getExams(KnowledgeActivity.this).get(position)).getExamName());
                            exContIntent.putExtra("src", "Knowledge");
                            KnowledgeActivity.this.startActivity(exContIntent);
                            KnowledgeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Intent intent = new Intent(KnowledgeActivity.this, ContentListActivity.class);
                            // Trace: id 10005 fails the outer test, lands here and sets category
                            // "FINANCIAL_AFFAIRS".
                            switch (((Exam) getExams(KnowledgeActivity.this).get(position)).getExamId()) {
                                case 10005:
                                    intent.putExtra("category", "FINANCIAL_AFFAIRS");
                                    break;
                                case 10006:
                                    intent.putExtra("category","GD_PI");
                                    break;
                                case 10007:
                                    intent.putExtra("category","COMMERCE_TERMINOLOGY");
                                    break;
                                case 10009:
                                    intent.putExtra("category","SCIENCE_TERMINOLOGY");
                                    break;
                                case 10010:
                                    intent.putExtra("category","COMPUTER_TERMINOLOGY");
                                    break;
                                case 10011:
                                    intent.putExtra("category","BANKING_TERMINOLOGY");
                                    break;
                                case 10013:
                                    intent.putExtra("category","COMPANY_INFO");
                                    break;
                                default:
                                    Toast.makeText(KnowledgeActivity.this, "No data available for this", Toast.LENGTH_SHORT).show();
                                    return;
                            }
                            intent.putExtra("activity", getLogTag());
                            KnowledgeActivity.this.startActivity(intent);
                            KnowledgeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }

                    } else {//target sync is needed
                        // The slide-forward pair used here mirrors the slide-back pair in
                        // onBackPressed.
                        Intent intent = new Intent(KnowledgeActivity.this, TargetSyncActivity.class);
                        KnowledgeActivity.this.startActivity(intent);
                        KnowledgeActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }


                }
            });
        }


        @Override
        public int getItemCount() {
            // Reached only after loadExamsFromDb has set a non-empty list, because the adapter is
            // created only in that branch.
            return getExams(KnowledgeActivity.this).size();
        }
    }

    /**
     * Returns a raw List, so callers cast each element to Exam.
     */
    public static List getExams(KnowledgeActivity activity) {
        return activity.exams;
    }
}
