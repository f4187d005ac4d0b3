/*
 * Shows a two-column, scale-animated grid of the entries that the database returns for the key
 * "fe", under a header text that is also read from the database. onCreate calls initViews before
 * initData, because loadFEFromDb writes into centerText and recyclerView, which initViews must
 * look up first. Each bind reads the shared exams list and shows the entry's title, an optional
 * second title, and an icon chosen by the entry's id. A tap checks the database's app reading
 * count again and opens ForeignEducationContainer with a category string chosen by the same id, or
 * opens TargetSyncActivity when that count is not positive.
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

import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class ForeignEducationActivity extends Activity{

    /**
     * TAG is both the log tag and the "src" extra passed to ForeignEducationContainer, so renaming
     * it changes what that screen receives.
     */
    public static final String TAG = "ForeignEducationActivity";
    public RecyclerView recyclerView;
    /**
     * Filled by loadFEFromDb and read by the adapters on every bind, count and click, so the list
     * must not be replaced while the grid shows it.
     */
    public List<Exam> exams;
    public Intent intent = null;
    public TextView centerText;

    public ForeignEducationActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android refuses
        // window features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_fragment);
        initViews();
        initData();
    }

    public final void initViews() {

        centerText = (TextView)findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Items fill rows left to right, so positions 0 and 1 share the first row, positions 2 and
        // 3 the second, and so on.
        int spanCount = 2; // 2 columns
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
    }

    @Override
    public void onBackPressed(){
        // finish comes first, then overridePendingTransition, so the back-slide animations replace
        // the default exit transition of this screen.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

    }

    public final void initData() {

        Log.d(TAG, "initData");
        loadFEFromDb();
    }

    /**
     * All database reads happen between one openDatabase and closeDatabase pair, before any
     * adapter exists. The header text is set even when no entries come back. On a null or empty
     * list no adapter is attached, so the grid stays blank and only a log line is written.
     */
    public final void loadFEFromDb() {
        Log.d(TAG,"loadFEFromDb: ");
        DatabaseManager.getInstance().openDatabase();
        centerText.setText(DatabaseManager.getInstance().getHomeElementName("231"));
        exams = DatabaseManager.getInstance().getExams("fe",false);
        DatabaseManager.getInstance().closeDatabase();
        // Because of this check, the shape adapter only ever sees a non-null, non-empty exams
        // list.
        if(exams != null && exams.size()>0) {

            // The scale adapter wraps FEShapeRecyclerAdapter and animates rows as they are bound.
            // ScaleInAnimator covers later item add and remove animations on the same view.
            ScaleInAnimationAdapter feRecyclerAdapter = new ScaleInAnimationAdapter(new FEShapeRecyclerAdapter());
            recyclerView.setItemAnimator(new ScaleInAnimator());
            recyclerView.setAdapter(feRecyclerAdapter);
        } else {
            Log.d(TAG,"loadExamFromDb: No exam available");
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the list as a raw List, so callers must cast each element to Exam, as
     * FERecyclerAdapter does on every access.
     */
    public static List getExams(ForeignEducationActivity foreignEducationActivity) {
        return foreignEducationActivity.exams;
    }

    /**
     * This is an inner class, so it reads the outer exams field directly and starts screens
     * through the outer activity.
     */
    private class FEShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and attachToRoot false keeps the layout params that the
            // grid expects while leaving attachment to RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            ShapeViewHolder izViewHolder = new ShapeViewHolder(view);
            return izViewHolder;
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, final int position) {

            // Styling is delegated with the position and this activity before any text is set, so
            // the shape look is applied on every bind, recycled rows included.
            Utils.applyShapeStyle(holder, position, ForeignEducationActivity.this);
            holder.title1.setText(exams.get(position).getExamName());

            // The second title shows only when it is non-null and non-empty. Otherwise it is set
            // to GONE explicitly, because a recycled holder may still be VISIBLE from an earlier
            // row.
            if(exams.get(position).getExamTitle2() != null && !exams.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(exams.get(position).getExamTitle2());
            } else {
                holder.title2.setVisibility(View.GONE);
            }

            // Visibility is reset on each bind for the same recycling reason.
            holder.icon.setVisibility(View.VISIBLE);
            // Ids 20001 to 20014 each pick their own drawable. Any other id, for example 20015,
            // falls through to ic_grammer.
            switch (exams.get(position).getExamId()){
                case 20001:
                    holder.icon.setBackgroundResource(R.drawable.ic_fe_exam_info);
                    break;
                case 20002:
                    holder.icon.setBackgroundResource(R.drawable.ic_uk_);
                    break;
                case 20003:
                    holder.icon.setBackgroundResource(R.drawable.ic_canada_);
                    break;
                case 20004:
                    holder.icon.setBackgroundResource(R.drawable.ic_others);
                    break;
                case 20005:
                    holder.icon.setBackgroundResource(R.drawable.ic_usa);
                    break;
                case 20006:
                    holder.icon.setBackgroundResource(R.drawable.ic_uae_);
                    break;
                case 20007:
                    holder.icon.setBackgroundResource(R.drawable.ic_india_);
                    break;
                case 20008:
                    holder.icon.setBackgroundResource(R.drawable.ic_singapore_);
                    break;
                case 20009:
                    holder.icon.setBackgroundResource(R.drawable.ic_hongkong_);
                    break;
                case 20010:
                    holder.icon.setBackgroundResource(R.drawable.ic_europe_);
                    break;
                case 20011:
                    holder.icon.setBackgroundResource(R.drawable.ic_nz);
                    break;
                case 20012:
                    holder.icon.setBackgroundResource(R.drawable.ic_australia_);
                    break;
                case 20013:
                    holder.icon.setBackgroundResource(R.drawable.ic_fe_uni_updates);
                    break;
                case 20014:
                    holder.icon.setBackgroundResource(R.drawable.ic_fe_scholarship_color);
                    break;
                default:
                    holder.icon.setBackgroundResource(R.drawable.ic_grammer);
                    break;
            }

            // A new listener replaces the old one on each bind. The listener keeps the position
            // from bind time and looks the entry up again when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick :");
                    // The count is read on every tap rather than cached, so a change stored
                    // between taps takes effect on the next tap.
                    DatabaseManager.getInstance().openDatabase();
                    long totalAppReading = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().closeDatabase();
                    // A count above zero opens the content screen. A count of zero or below sends
                    // the user to TargetSyncActivity instead.
                    if (totalAppReading > 0) {
                        Intent intent = new Intent(ForeignEducationActivity.this, ForeignEducationContainer.class);
                        // The category extra follows the entry id. For example, id 20003 gives
                        // "FE_CANADA", and an id outside 20001 to 20014 gives an empty string.
                        switch (exams.get(position).getExamId()) {
                            case 20001:
                                intent.putExtra("category", "FE_USA");
                                break;
                            case 20002:
                                intent.putExtra("category", "FE_UK");
                                break;
                            case 20003:
                                intent.putExtra("category", "FE_CANADA");
                                break;
                            case 20004:
                                intent.putExtra("category", "FE_OTHERS");
                                break;
                            case 20005:
                                intent.putExtra("category", "FE_USAINFO");
                                break;
                            case 20006:
                                intent.putExtra("category", "FE_UAE");
                                break;
                            case 20007:
                                intent.putExtra("category", "FE_INDIA");
                                break;
                            case 20008:
                                intent.putExtra("category", "FE_SINGAPORE");
                                break;
                            case 20009:
                                intent.putExtra("category", "FE_HONGKONG");
                                break;
                            case 20010:
                                intent.putExtra("category", "FE_EUROPE");
                                break;
                            case 20011:
                                intent.putExtra("category", "FE_NEWZEALAND");
                                break;
                            case 20012:
                                intent.putExtra("category", "FE_AUSTRALIA");
                                break;
                            case 20013:
                                intent.putExtra("category", "FE_UNIUPDATES");
                                break;
                            case 20014:
                                intent.putExtra("category", "FE_SCHOLARSHIP");
                                break;
                            default:
                                intent.putExtra("category", "");
                                break;
                        }

                        // subcategory is always empty here, and src identifies this screen through
                        // TAG.
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", TAG);
                        // This branch keeps the default transition. Only the sync branch below
                        // sets the forward slide.
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ForeignEducationActivity.this, TargetSyncActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);  // slide in and slide out animation
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // exams is non-null when this runs, because loadFEFromDb attaches this adapter only
            // after its null and size check.
            return exams.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }
    }

    /**
     * FERecyclerAdapter binds the exam_item_new layout, with a coloured container and an ImageView
     * icon. It reaches the list through getExams(activity) and starts screens through activity, so
     * that field must refer to an activity whose exams list is already loaded before any bind or
     * count.
     */
    private class FERecyclerAdapter extends RecyclerView.Adapter<FERecyclerAdapter.ViewHolder>{
        public ForeignEducationActivity activity;
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Every element is cast to Exam because getExams returns a raw List.
            holder.title.setText(((Exam) getExams(activity).get(position)).getExamName());
            // As in the shape adapter, the subtitle is shown only for a non-null, non-empty second
            // title and is hidden otherwise, so recycled rows do not keep stale text.
            if(((Exam) getExams(activity).get(position)).getExamTitle2() != null && !((Exam) getExams(activity).get(position)).getExamTitle2().isEmpty()) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(((Exam) getExams(activity).get(position)).getExamTitle2());
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
            holder.icon.setVisibility(View.VISIBLE);
            String[] colors = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45","#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
            // The background colour cycles through the eight entries by position. For example,
            // position 10 gives 10 % 8 = 2, the third colour, and position 7 gives the last one.
            holder.container.setBackgroundColor(Color.parseColor(colors[position%8]));
            // The id set is the same as in the shape adapter, but ids 20001, 20013 and 20014 use
            // different drawables here. An unknown id also falls back to ic_grammer.
            switch (((Exam) getExams(activity).get(position)).getExamId()){
                case 20001:
                    holder.icon.setImageResource(R.drawable.ic_foreign_exam_info);
                    break;
                case 20002:
                    holder.icon.setImageResource(R.drawable.ic_uk_);
                    break;
                case 20003:
                    holder.icon.setImageResource(R.drawable.ic_canada_);
                    break;
                case 20004:
                    holder.icon.setImageResource(R.drawable.ic_others);
                    break;
                case 20005:
                    holder.icon.setImageResource(R.drawable.ic_usa);
                    break;
                case 20006:
                    holder.icon.setImageResource(R.drawable.ic_uae_);
                    break;
                case 20007:
                    holder.icon.setImageResource(R.drawable.ic_india_);
                    break;
                case 20008:
                    holder.icon.setImageResource(R.drawable.ic_singapore_);
                    break;
                case 20009:
                    holder.icon.setImageResource(R.drawable.ic_hongkong_);
                    break;
                case 20010:
                    holder.icon.setImageResource(R.drawable.ic_europe_);
                    break;
                case 20011:
                    holder.icon.setImageResource(R.drawable.ic_nz);
                    break;
                case 20012:
                    holder.icon.setImageResource(R.drawable.ic_australia_);
                    break;
                case 20013:
                    holder.icon.setImageResource(R.drawable.ic_university_updates_);
                    break;
                case 20014:
                    holder.icon.setImageResource(R.drawable.ic_fe_scholarship);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.ic_grammer);
                    break;
            }

            // The click flow matches the shape adapter: read the reading count, then open either
            // the container with a category extra or the sync screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick :");

                    DatabaseManager.getInstance().openDatabase();
                    long totalAppReading = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().closeDatabase();
                    if (totalAppReading > 0) {
                        // The intent is built and started through the activity field rather than
                        // the outer instance.
                        Intent intent = new Intent(activity, ForeignEducationContainer.class);
                        switch (((Exam) getExams(activity).get(position)).getExamId()) {
                            case 20001:
                                intent.putExtra("category", "FE_USA");
                                break;
                            case 20002:
                                intent.putExtra("category", "FE_UK");
                                break;
                            case 20003:
                                intent.putExtra("category", "FE_CANADA");
                                break;
                            case 20004:
                                intent.putExtra("category", "FE_OTHERS");
                                break;
                            case 20005:
                                intent.putExtra("category", "FE_USAINFO");
                                break;
                            case 20006:
                                intent.putExtra("category", "FE_UAE");
                                break;
                            case 20007:
                                intent.putExtra("category", "FE_INDIA");
                                break;
                            case 20008:
                                intent.putExtra("category", "FE_SINGAPORE");
                                break;
                            case 20009:
                                intent.putExtra("category", "FE_HONGKONG");
                                break;
                            case 20010:
                                intent.putExtra("category", "FE_EUROPE");
                                break;
                            case 20011:
                                intent.putExtra("category", "FE_NEWZEALAND");
                                break;
                            case 20012:
                                intent.putExtra("category", "FE_AUSTRALIA");
                                break;
                            case 20013:
                                intent.putExtra("category", "FE_UNIUPDATES");
                                break;
                            case 20014:
                                intent.putExtra("category", "FE_SCHOLARSHIP");
                                break;
                            default:
                                intent.putExtra("category", "");
                                break;
                        }
                        // The extras match the shape adapter: an empty subcategory, and src set to
                        // TAG.
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", TAG);
                        activity.startActivity(intent);
                    }else{
                        Intent intent = new Intent(activity, TargetSyncActivity.class);
                        activity.startActivity(intent);
                        // The animation override must be called on the same activity that started
                        // the sync screen, right after startActivity, to take effect.
                        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);  // slide in and slide out animation
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count is the size of the activity's list, so the list must be non-null before
            // the RecyclerView asks for it.
            return getExams(activity).size();
        }

        /**
         * The holder looks up its container, both titles and the icon once per inflated row, so
         * binding only sets values and never searches the view tree.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            public TextView title, subtitle;
            public RelativeLayout container;
            public ImageView icon;
            public ViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
                title = (TextView) itemView.findViewById(R.id.tvTitle1);
                subtitle = (TextView) itemView.findViewById(R.id.tvTitle2);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }
    }
}
