/*
 * Shows a two-column grid of exams read from the local database and opens the chosen exam in
 * another screen. onCreate binds the views and calls refreshExams, which runs loadExamFromDb: that
 * reads the screen title and the exam list, drops one entry with id 100023, fills or hides a
 * header card from the "user" preferences, builds three id lists for shared icons and installs
 * ExamShapeRecyclerAdapter behind a scale-in animation wrapper. The adapter reads the activity's
 * exams and id lists by position and picks each tile's icon from a switch on the exam id, which
 * the lists can then override. On tap it records the open time and routes to ExamContainer,
 * ExamSubTabActivity or TargetSyncActivity depending on two database counts. ExamRecyclerAdapter
 * repeats the same binding and tap flow against an ExamActivity held in its activity field, with
 * solid background colors and image icons.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

/**
 * Keeps the loaded list and the id lists as public fields so the inner adapters can read them at
 * bind time; they only carry data after loadExamFromDb has found at least one exam.
 */
public class ExamActivity extends Activity {

    /**
     * Tag for every Log.d call in this file, taken from the class name.
     */
    public final static String logTag = ExamActivity.class.getSimpleName();
    /**
     * Display order of the grid: adapter position n shows exams.get(n). It is replaced on each
     * load and the adapter is rebuilt afterwards; the load code tolerates a null result here.
     */
    public List<Exam> exams;
    public RecyclerView recyclerView;
    /**
     * Receives the text that loadExamFromDb reads under the home element key "225".
     */
    public TextView titleText;

    /**
     * Exam ids whose tile ends on the shared ic_clat icon after the switch. Like the two lists
     * below, it stays null until a load finds at least one exam, which is also the only path that
     * creates the adapter reading these lists.
     */
    public List<Integer> groupOneIds ;
    public List<Integer> groupTwoIds ;
    public List<Integer> groupThreeIds ;

    @Override
    public void onBackPressed() {
        finish();
        // Android only applies a pending transition when it is called right after finish() or
        // startActivity(), so this line has to stay after finish(); it replaces the default exit
        // animation with the slide-back pair.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_fragment_new);
        // Runs before refreshExams because loading writes into titleText and recyclerView, which
        // would still be null otherwise.
        initViews();

        refreshExams();
    }

    /**
     * Public entry point for reloading. Each call queries the database again and installs a fresh
     * adapter, so it can be called again after the data changes.
     */
    public final void refreshExams() {
        loadExamFromDb();
    }

    public final void initViews() {
        titleText = (TextView) this.findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        // Two columns, with each exam taking one cell and the cells filled row by row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public final void loadExamFromDb() {
        Log.d(logTag,"loadExamFromDb: ");
        // The open and close calls bracket all three reads. The singleton's connection is closed
        // again before any view work, so code below must reopen it before touching the database.
        DatabaseManager.getInstance().openDatabase();
        // The title is set even when no exams come back, because it is applied before the
        // emptiness check.
        titleText.setText(DatabaseManager.getInstance().getHomeElementName("225"));
        // The arguments are passed to DatabaseManager as given. A null or empty result leads to
        // the log-only else branch and leaves the grid without an adapter.
        exams = DatabaseManager.getInstance().getExams("exam", false);
        DatabaseManager.getInstance().closeDatabase();
        // Everything below, including creating the adapter, only runs when at least one exam came
        // back.
        if(exams!=null && exams.size()>0) {

            Exam scholarshipExam = null;
            // Scans the whole list and keeps the last match, so even if several entries carried id
            // 100023, only one is removed below.
            for(Exam exam : exams){
                if(exam.getExamId() == 100023){
                    scholarshipExam = exam;
                }
            }
            if(scholarshipExam != null){
                // List.remove(Object) takes out a single element. The list must allow removal,
                // because the adapter reads this same list.
                exams.remove(scholarshipExam);
                Log.d(logTag,"loadExamFromDb: scholarship exam removed");
            }
            // Header card content comes from preferences, not the database. Only title1 decides
            // visibility: when title1 is set, titles 2 and 3 are shown even if they fall back to
            // empty strings.
            SharedPreferences userPref = getSharedPreferences("user", Context.MODE_PRIVATE);
            if(!userPref.getString("exam_header_title1","").isEmpty()) {
                TextView tvTitle1 = (TextView) findViewById(R.id.tvTitle1);
                TextView tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
                TextView tvTitle3 = (TextView) findViewById(R.id.tvTitle3);
                tvTitle1.setText(userPref.getString("exam_header_title1", ""));
                tvTitle2.setText(userPref.getString("exam_header_title2", ""));
                tvTitle3.setText(userPref.getString("exam_header_title3", ""));
                findViewById(R.id.cv_list_item).setVisibility(View.VISIBLE);
            }
            else {
                // Hidden explicitly so that a reload which finds no title1 also clears a header
                // shown by an earlier load.
                findViewById(R.id.cv_list_item).setVisibility(View.GONE);
            }

            // exam ids whose icon is replaced by a shared group icon
            groupOneIds = Arrays.asList(21,100072,100073,100074,100075,100076,100077,100078,100079,100080,100081,100082,100084,
                    100085,100110,100111,100112,100113,100114);
            // contains compares boxed Integers with equals, so large ids such as 100072 still
            // match the autoboxed exam id even though they lie outside the small Integer cache.
            groupTwoIds = Arrays.asList(16,18,20,32,34,35,100002,100004,100031,100033,100035,100037,100039,100041,100043,100045,
                    100047,100049,100052,100054,100056,100058,100064,100065,100066,100067,100069,100070,100071,100130,100132,100134,100136);
            groupThreeIds = Arrays.asList(15,17,19,30,31,33,100001,100003,100030,100032,100034,100036,100038,100040,100042,100044,
                    100046,100048,100051,100053,100055,100057,100063,100068,100115,100116,100117,100118,100129,100131,100133,100135);

            // A new adapter is created on every load. It holds no list of its own and reads exams
            // and the id lists from the activity at bind time, so those fields must be assigned
            // before this line, as they are above.
            ExamShapeRecyclerAdapter adapter = new ExamShapeRecyclerAdapter();
            // ScaleInAnimator animates later insert, remove and change updates.
            // ScaleInAnimationAdapter wraps the real adapter, forwards counts and binding to it
            // and scales items in as they are bound.
            recyclerView.setItemAnimator(new ScaleInAnimator());
            recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
        }
        else
            Log.d(logTag,"loadExamFromDb: No exam available");
    }

    /**
     * Binds one tile per exam through ShapeViewHolder. It keeps no state of its own, so each bind
     * and count reflects the current contents of ExamActivity.exams and the group lists.
     */
    private class ExamShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder>{

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; passing
            // parent still lets the layout's own width and height params apply.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            return new ShapeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            // Shape styling is delegated first, by position, so the text, visibility and icon
            // settings below are applied on top of whatever it sets.
            Utils.applyShapeStyle(holder, position, ExamActivity.this);
            // Every bind sets title1 from the exam first; the 99999 case in the switch may
            // overwrite it afterwards.
            holder.title1.setText(exams.get(position).getExamTitle1());
            // Both branches set visibility because holders are recycled. Without the else branch,
            // a tile that once showed a second title would keep showing the stale text for an exam
            // that has none.
            if(exams.get(position).getExamTitle2() != null && !exams.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(exams.get(position).getExamTitle2());
            }
            else holder.title2.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            // Chooses the icon background by exam id. Ids that share a picture are stacked as
            // fall-through cases, and any id without a case gets ic_cbse from default. The group
            // lists checked after the switch can still replace this choice.
            switch (exams.get(position).getExamId()) {
                case 7:
                    holder.icon.setBackgroundResource(R.drawable.ic_bba);
                    break;
                case 8:
                    holder.icon.setBackgroundResource(R.drawable.ic_cmat);
                    break;
                case 9:
                    holder.icon.setBackgroundResource(R.drawable.ic_gre);
                    break;
                case 10:
                    holder.icon.setBackgroundResource(R.drawable.ic_toefl);
                    break;
                case 22:
                case 23:
                case 25:
                case 28:
                case 29:
                case 13:
                    holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 5:
                    holder.icon.setBackgroundResource(R.drawable.ic_cs_found);
                    break;
                case 1:
                    holder.icon.setBackgroundResource(R.drawable.ic_psa_9th_11th);
                    break;
                case 2:
                    holder.icon.setBackgroundResource(R.drawable.ic_psa_9th_11th);
                    break;
                case 3:
                    holder.icon.setBackgroundResource(R.drawable.ic_ntse);
                    break;
                case 4:
                    holder.icon.setBackgroundResource(R.drawable.ic_ca_cpt);
                    break;
                case 21:
                    holder.icon.setBackgroundResource(R.drawable.ic_clat);
                    break;
                case 24:
                    holder.icon.setBackgroundResource(R.drawable.ic_sat);
                    break;
                case 26:
                    holder.icon.setBackgroundResource(R.drawable.ic_toefl);
                    break;
                case 27:
                    holder.icon.setBackgroundResource(R.drawable.ic_mppsc);
                    break;
                case 36:
                    holder.icon.setBackgroundResource(R.drawable.ic_ipcc_group_1);
                    break;
                case 37:
                    holder.icon.setBackgroundResource(R.drawable.ic_ipcc_group_2);
                    break;
                case 38:
                    holder.icon.setBackgroundResource(R.drawable.ic_final_group);
                    break;
                case 39:
                    holder.icon.setBackgroundResource(R.drawable.ic_final_group);
                    break;
                // Besides setting the icon, this entry forces title1 visible and overwrites the
                // title1 text set above with a fixed label.
                case 99999:
                    holder.title1.setVisibility(View.VISIBLE);
                    holder.icon.setBackgroundResource(R.drawable.ic_home_about_us);
                    holder.title1.setText("Career Track");
                    break;
                case 100000:
                    holder.icon.setBackgroundResource(R.drawable.ic_iit_jee);
                    break;
                case 100005:
                case 100006:
                case 100007:
                case 100011:
                    holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 100008:
                    holder.icon.setBackgroundResource(R.drawable.ic_act);
                    break;
                case 100009:
                    holder.icon.setBackgroundResource(R.drawable.ic_ielts);
                    break;
                case 100010:
                    holder.icon.setBackgroundResource(R.drawable.ic_gmat);
                    break;
                case 100012:
                    holder.icon.setBackgroundResource(R.drawable.ic_olympiad_6th);
                    break;
                case 100014:
                    holder.icon.setBackgroundResource(R.drawable.ic_olympiad_8th);
                    break;
                case 100013:
                    holder.icon.setBackgroundResource(R.drawable.ic_olympiad_7th);
                    break;
                case 100015:
                    holder.icon.setBackgroundResource(R.drawable.ic_icse_9th);
                    break;
                case 100016:
                    holder.icon.setBackgroundResource(R.drawable.ic_icse_10th);
                    break;
                case 100017:
                    holder.icon.setBackgroundResource(R.drawable.ic_isc_11th);
                    break;
                case 100018:
                    holder.icon.setBackgroundResource(R.drawable.ic_isc_12th);
                    break;
                case 100019:
                    holder.icon.setBackgroundResource(R.drawable.ic_vocabulary);
                    break;
                case 100020:
                    holder.icon.setBackgroundResource(R.drawable.ic_grammer);
                    break;
                case 100021:
                    holder.icon.setBackgroundResource(R.drawable.ic_verbal_ability);
                    break;
                case 100022:
                    holder.icon.setBackgroundResource(R.drawable.ic_reading_comp);
                    break;
                case 100024:
                    holder.icon.setBackgroundResource(R.drawable.ic_12th_science);
                    break;
                case 100025:
                    holder.icon.setBackgroundResource(R.drawable.ic_11th_science);
                    break;
                case 100026:
                    holder.icon.setBackgroundResource(R.drawable.ic_fundamental_of_accounts);
                    break;
                case 100027:
                    holder.icon.setBackgroundResource(R.drawable.ic_mercantile_law);
                    break;
                case 100028:
                    holder.icon.setBackgroundResource(R.drawable.ic_general_economics);
                    break;
                case 100029:
                    holder.icon.setBackgroundResource(R.drawable.ic_quantitude_aptit);
                    break;
                case 100059:
                    holder.icon.setBackgroundResource(R.drawable.ic_davv_cet);
                    break;
                case 100087:
                    holder.icon.setBackgroundResource(R.drawable.ic_co_civil_services);
                    break;
                case 100086:
                    holder.icon.setBackgroundResource(R.drawable.ic_co_biological_science_and_environment);
                    break;
                case 100096:
                    holder.icon.setBackgroundResource(R.drawable.ic_cmat);
                    break;
                case 100104:
                    holder.icon.setBackgroundResource(R.drawable.ic_co_medical_science_and_health_care);
                    break;
                case 100109:
                    holder.icon.setBackgroundResource(R.drawable.ic_co_civil_services);
                    break;
                case 100091:
                    holder.icon.setBackgroundResource(R.drawable.ic_co_medical_science_and_health_care);
                    break;
                case 100092:
                    holder.icon.setBackgroundResource(R.drawable.ic_fundamental_of_accounts);
                    break;
                case 100089:
                    holder.icon.setBackgroundResource(R.drawable.ic_12th_science);
                    break;
                case 100093:
                    holder.icon.setBackgroundResource(R.drawable.ic_co_commerce);
                    break;
                case 100094:
                    holder.icon.setBackgroundResource(R.drawable.ic_co_economics_and_statistics);
                    break;
                case 100095:
                    holder.icon.setBackgroundResource(R.drawable.ic_co_management_and_finance_);
                    break;
                case 100090:
                    holder.icon.setBackgroundResource(R.drawable.ic_co_engineering);
                    break;
                case 100088:
                    holder.icon.setBackgroundResource(R.drawable.ic_11th_science);
                    break;
                case 100097:
                    holder.icon.setBackgroundResource(R.drawable.ic_technical_quiz);
                    break;
                case 100098:
                    holder.icon.setBackgroundResource(R.drawable.ic_aptitute_test);
                    break;
                case 100099:
                    holder.icon.setBackgroundResource(R.drawable.ic_vocabulary);
                    break;
                case 100100:
                    holder.icon.setBackgroundResource(R.drawable.ic_vocubulary_);
                    break;
                case 100101:
                    holder.icon.setBackgroundResource(R.drawable.ic_11th_science);
                    break;
                case 100102:
                    holder.icon.setBackgroundResource(R.drawable.ic_12th_science);
                    break;
                case 100103:
                    holder.icon.setBackgroundResource(R.drawable.ic_quantitude_aptit);
                    break;
                case 100105:
                    holder.icon.setBackgroundResource(R.drawable.ic_general_economics);
                    break;
                case 100106:
                    holder.icon.setBackgroundResource(R.drawable.ic_fundamental_of_accounts);
                    break;
                case 100107:
                    holder.icon.setBackgroundResource(R.drawable.ic_co_biological_science_and_environment);
                    break;
                // Fallback for ids without a case. For example, id 16 first gets ic_cbse here and
                // then ic_a_hin from groupTwoIds below.
                default:
                    holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                    break;

            }

            // Runs after the switch so group membership wins. Id 21 has its own case yet is set to
            // ic_clat again from groupOneIds, and id 15 goes from the default ic_cbse to ic_a_eng.
            // Because of the else-if order, an id listed in several groups would take the icon of
            // the first group that lists it.
            if (groupOneIds.contains(exams.get(position).getExamId())) {
                holder.icon.setBackgroundResource(R.drawable.ic_clat);
            }
            else if (groupTwoIds.contains(exams.get(position).getExamId())) {
                holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
            }
            else if (groupThreeIds.contains(exams.get(position).getExamId())) {
                holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
            }
            // A new listener is attached on every bind and replaces the one left from the holder's
            // previous row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(logTag, "onClick :" + exams.get(position).getExamId() + "  " + exams.get(position).getExamName());

                    // Both counts are read and the open time is written before the routing
                    // decision. The exam's last-open date is therefore updated even when the user
                    // is sent to TargetSyncActivity instead.
                    DatabaseManager.getInstance().openDatabase();
                    long testCount = DatabaseManager.getInstance().getTestCount();
                    long studyCount = DatabaseManager.getInstance().getAppReadingCount();
                    // The timestamp uses the pattern yyyy-MM-dd HH:mm:ss. Locale.ENGLISH keeps the
                    // digits and field names stable whatever the device language is. The exam id
                    // is passed as its decimal string.
                    DatabaseManager.getInstance().updateLastOpenDate(String.valueOf(exams.get(position).getExamId()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
                    DatabaseManager.getInstance().closeDatabase();
                    // Both counts must be positive to open the exam; if either is zero or
                    // negative, the user goes to TargetSyncActivity.
                    if(testCount>0 && studyCount>0) {
                        Intent i;
                        // Only the 99999 entry looks up tags; every other exam goes straight to
                        // ExamContainer.
                        if(exams.get(position).getExamId()==99999){
                            DatabaseManager.getInstance().openDatabase();
                            List<String> tagList = DatabaseManager.getInstance().getExamTags(99999);
                            DatabaseManager.getInstance().closeDatabase();
                            // More than one tag opens ExamSubTabActivity, exactly one tag opens
                            // ExamContainer with that tag in the "tag" extra, and no tags opens
                            // ExamContainer without it.
                            if(tagList.size()>1){
                                i = new Intent(ExamActivity.this, ExamSubTabActivity.class);
                            }else if(tagList.size()==1){
                                i = new Intent(ExamActivity.this, ExamContainer.class);
                                i.putExtra("tag",tagList.get(0));
                            }else{
                                i = new Intent(ExamActivity.this, ExamContainer.class);
                            }
                        }else{
                            i = new Intent(ExamActivity.this, ExamContainer.class);
                        }
                        // Each routed intent gets the same extras: exam_id as a string and empty
                        // strings for type, subcategory and src.
                        i.putExtra("exam_id", String.valueOf(exams.get(position).getExamId()));
                        i.putExtra("type", "");
                        i.putExtra("subcategory", "");
                        i.putExtra("src", "");
                        startActivity(i);
                        // Kept directly after startActivity so the forward slide pair replaces the
                        // default transition.
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    else{
                        // This path carries no extras, so the target screen gets no information
                        // about which exam was tapped.
                        Intent i = new Intent(ExamActivity.this, TargetSyncActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the activity's current list. Items only exist after a non-empty load, since
            // the adapter is installed only in that case.
            return exams.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * Alternative binder with its own ViewHolder. It reads exams and the id lists through its
     * activity field rather than the enclosing instance, gives each tile a solid background color
     * and sets icons with setImageResource.
     */
    private class ExamRecyclerAdapter extends RecyclerView.Adapter<ExamRecyclerAdapter.ViewHolder>{

        /**
         * Source of the data and the context for intents and transitions. It must refer to an
         * ExamActivity with loaded exams before any bind or count call.
         */
        public ExamActivity activity;
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType 0 would inflate exam_item_new, but getItemViewType returns 1 for every
            // position, so home_item_shape is what gets inflated.
            View v = viewType == 0 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false) :LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Same title handling as the shape adapter: title1 always set, title2 shown only when
            // it is non-null and non-empty.
            holder.title1.setText(activity.exams.get(position).getExamTitle1());
            if(activity.exams.get(position).getExamTitle2() != null && !activity.exams.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(activity.exams.get(position).getExamTitle2());
            }
            else holder.title2.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            // Eight colors cycled by position. Position 10 gives 10 % 8 = 2, the third entry
            // "#FB6060", and position 8 wraps back to the first.
            String[] colors = {"#8063C5","#2B9ABB","#FB6060","#88CC45","#FFB937","#52BBDB","#8A4B9E","#F36A43",};
            holder.container.setBackgroundColor(Color.parseColor(colors[position%8]));
            // Same id-to-icon table as the shape adapter, except that id 13 has no case here and
            // so falls to default.
            switch (activity.exams.get(position).getExamId()) {
                case 7:
                    holder.icon.setImageResource(R.drawable.ic_bba);
                    break;
                case 8:
                    holder.icon.setImageResource(R.drawable.ic_cmat);
                    break;
                case 9:
                    holder.icon.setImageResource(R.drawable.ic_gre);
                    break;
                case 10:
                    holder.icon.setImageResource(R.drawable.ic_toefl);
                    break;
                case 22:
                case 23:
                case 25:
                case 28:
                case 29:
                    holder.icon.setImageResource(R.drawable.ic_cbse);
                    break;
                case 5:
                    holder.icon.setImageResource(R.drawable.ic_cs_found);
                    break;
                case 1:
                    holder.icon.setImageResource(R.drawable.ic_psa_9th_11th);
                    break;
                case 2:
                    holder.icon.setImageResource(R.drawable.ic_psa_9th_11th);
                    break;
                case 3:
                    holder.icon.setImageResource(R.drawable.ic_ntse);
                    break;
                case 4:
                    holder.icon.setImageResource(R.drawable.ic_ca_cpt);
                    break;
                case 21:
                    holder.icon.setImageResource(R.drawable.ic_clat);
                    break;
                case 24:
                    holder.icon.setImageResource(R.drawable.ic_sat);
                    break;
                case 26:
                    holder.icon.setImageResource(R.drawable.ic_toefl);
                    break;
                case 27:
                    holder.icon.setImageResource(R.drawable.ic_mppsc);
                    break;
                case 36:
                    holder.icon.setImageResource(R.drawable.ic_ipcc_group_1);
                    break;
                case 37:
                    holder.icon.setImageResource(R.drawable.ic_ipcc_group_2);
                    break;
                case 38:
                    holder.icon.setImageResource(R.drawable.ic_final_group);
                    break;
                case 39:
                    holder.icon.setImageResource(R.drawable.ic_final_group);
                    break;
                case 99999:
                    // Sets a minimum container height for this entry; the default branch sets 100
                    // instead, and other cases leave it untouched.
                    holder.container.setMinimumHeight(80);
                    holder.title1.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.ic_home_about_us);
                    holder.title1.setText("Career Track");
                    break;
                case 100000:
                    holder.icon.setImageResource(R.drawable.ic_iit_jee);
                    break;
                case 100005:
                case 100006:
                case 100007:
                case 100011:
                    holder.icon.setImageResource(R.drawable.ic_cbse);
                    break;
                case 100008:
                    holder.icon.setImageResource(R.drawable.ic_act);
                    break;
                case 100009:
                    holder.icon.setImageResource(R.drawable.ic_ielts);
                    break;
                case 100010:
                    holder.icon.setImageResource(R.drawable.ic_gmat);
                    break;
                case 100012:
                    holder.icon.setImageResource(R.drawable.ic_olympiad_6th);
                    break;
                case 100014:
                    holder.icon.setImageResource(R.drawable.ic_olympiad_8th);
                    break;
                case 100013:
                    holder.icon.setImageResource(R.drawable.ic_olympiad_7th);
                    break;
                case 100015:
                    holder.icon.setImageResource(R.drawable.ic_icse_9th);
                    break;
                case 100016:
                    holder.icon.setImageResource(R.drawable.ic_icse_10th);
                    break;
                case 100017:
                    holder.icon.setImageResource(R.drawable.ic_isc_11th);
                    break;
                case 100018:
                    holder.icon.setImageResource(R.drawable.ic_isc_12th);
                    break;
                case 100019:
                    holder.icon.setImageResource(R.drawable.ic_vocabulary);
                    break;
                case 100020:
                    holder.icon.setImageResource(R.drawable.ic_grammer);
                    break;
                case 100021:
                    holder.icon.setImageResource(R.drawable.ic_verbal_ability);
                    break;
                case 100022:
                    holder.icon.setImageResource(R.drawable.ic_reading_comp);
                    break;
                case 100024:
                    holder.icon.setImageResource(R.drawable.ic_12th_science);
                    break;
                case 100025:
                    holder.icon.setImageResource(R.drawable.ic_11th_science);
                    break;
                case 100026:
                    holder.icon.setImageResource(R.drawable.ic_fundamental_of_accounts);
                    break;
                case 100027:
                    holder.icon.setImageResource(R.drawable.ic_mercantile_law);
                    break;
                case 100028:
                    holder.icon.setImageResource(R.drawable.ic_general_economics);
                    break;
                case 100029:
                    holder.icon.setImageResource(R.drawable.ic_quantitude_aptit);
                    break;
                case 100059:
                    holder.icon.setImageResource(R.drawable.ic_davv_cet);
                    break;
                case 100087:
                    holder.icon.setImageResource(R.drawable.ic_co_civil_services);
                    break;
                case 100086:
                    holder.icon.setImageResource(R.drawable.ic_co_biological_science_and_environment);
                    break;
                case 100096:
                    holder.icon.setImageResource(R.drawable.ic_cmat);
                    break;
                case 100104:
                    holder.icon.setImageResource(R.drawable.ic_co_medical_science_and_health_care);
                    break;
                case 100109:
                    holder.icon.setImageResource(R.drawable.ic_co_civil_services);
                    break;
                case 100091:
                    holder.icon.setImageResource(R.drawable.ic_co_medical_science_and_health_care);
                    break;
                case 100092:
                    holder.icon.setImageResource(R.drawable.ic_fundamental_of_accounts);
                    break;
                case 100089:
                    holder.icon.setImageResource(R.drawable.ic_12th_science);
                    break;
                case 100093:
                    holder.icon.setImageResource(R.drawable.ic_co_commerce);
                    break;
                case 100094:
                    holder.icon.setImageResource(R.drawable.ic_co_economics_and_statistics);
                    break;
                case 100095:
                    holder.icon.setImageResource(R.drawable.ic_co_management_and_finance_);
                    break;
                case 100090:
                    holder.icon.setImageResource(R.drawable.ic_co_engineering);
                    break;
                case 100088:
                    holder.icon.setImageResource(R.drawable.ic_11th_science);
                    break;
                case 100097:
                    holder.icon.setImageResource(R.drawable.ic_technical_quiz);
                    break;
                case 100098:
                    holder.icon.setImageResource(R.drawable.ic_aptitute_test);
                    break;
                case 100099:
                    holder.icon.setImageResource(R.drawable.ic_vocabulary);
                    break;
                case 100100:
                    holder.icon.setImageResource(R.drawable.ic_vocubulary_);
                    break;
                case 100101:
                    holder.icon.setImageResource(R.drawable.ic_11th_science);
                    break;
                case 100102:
                    holder.icon.setImageResource(R.drawable.ic_12th_science);
                    break;
                case 100103:
                    holder.icon.setImageResource(R.drawable.ic_quantitude_aptit);
                    break;
                case 100105:
                    holder.icon.setImageResource(R.drawable.ic_general_economics);
                    break;
                case 100106:
                    holder.icon.setImageResource(R.drawable.ic_fundamental_of_accounts);
                    break;
                case 100107:
                    holder.icon.setImageResource(R.drawable.ic_co_biological_science_and_environment);
                    break;
                default:
                    // Unlisted ids, including 13, get a container minimum height of 100 besides
                    // the ic_cbse image.
                    holder.container.setMinimumHeight(100);
                    holder.icon.setImageResource(R.drawable.ic_cbse);
                    break;
            }

            // The group overrides run after the switch, as in the shape adapter, but they replace
            // the image rather than the background.
            if (activity.groupOneIds.contains(activity.exams.get(position).getExamId())) {
                holder.icon.setImageResource(R.drawable.ic_clat);
            }
            else if (activity.groupTwoIds.contains(activity.exams.get(position).getExamId())) {
                holder.icon.setImageResource(R.drawable.ic_a_hin);
            }
            else if (activity.groupThreeIds.contains(activity.exams.get(position).getExamId())) {
                holder.icon.setImageResource(R.drawable.ic_a_eng);
            }
            // Same tap flow as the shape adapter: counts are read, the open date is written, then
            // the user is routed. The difference is that intents are built with activity and
            // started from it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(logTag, "onClick :" + activity.exams.get(position).getExamId() + "  " + activity.exams.get(position).getExamName());

                    DatabaseManager.getInstance().openDatabase();
                    long testCount = DatabaseManager.getInstance().getTestCount();
                    long studyCount = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().updateLastOpenDate(String.valueOf(activity.exams.get(position).getExamId()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
                    DatabaseManager.getInstance().closeDatabase();
                    if(testCount>0 && studyCount>0) {
                        Intent i;
                        if(activity.exams.get(position).getExamId()==99999){
                            DatabaseManager.getInstance().openDatabase();
                            List<String> tagList = DatabaseManager.getInstance().getExamTags(99999);
                            DatabaseManager.getInstance().closeDatabase();
                            if(tagList.size()>1){
                                i = new Intent(activity, ExamSubTabActivity.class);
                            }else if(tagList.size()==1){
                                i = new Intent(activity, ExamContainer.class);
                                i.putExtra("tag",tagList.get(0));
                            }else{
                                i = new Intent(activity, ExamContainer.class);
                            }
                        }else{
                            i = new Intent(activity, ExamContainer.class);
                        }
                        i.putExtra("exam_id", String.valueOf(activity.exams.get(position).getExamId()));
                        i.putExtra("type", "");
                        i.putExtra("subcategory", "");
                        i.putExtra("src", "");
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    else{
                        Intent i = new Intent(activity, TargetSyncActivity.class);
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the size through activity, so this call has the same precondition on the
            // activity field as binding.
            return activity.exams.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the constant 1, so onCreateViewHolder uses the home_item_shape layout for
            // every tile.
            return 1;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Caches the four child views, looked up once per inflated view so binding avoids repeated
         * findViewById calls.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            public RelativeLayout container;
            public TextView title1;
            public TextView title2;
            public ImageView icon;

            public ViewHolder(View itemView) {
                super(itemView);
                // The cast requires rlExamContainer to be a RelativeLayout in the inflated layout;
                // otherwise construction throws ClassCastException.
                container = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
                title1 = (TextView) itemView.findViewById(R.id.tvTitle1);
                title2 = (TextView) itemView.findViewById(R.id.tvTitle2);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }
    }
}
