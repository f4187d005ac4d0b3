/*
 * Lists career-query tags with their comment counts as cards, each with a coloured circle that
 * holds the tag's first letter. onCreate finds the views, loadData builds instList from the
 * DatabaseManager tags and per-tag counts and then either attaches the adapter or shows the empty
 * message, and setListeners wires the header button last. Tapping a card opens CareerQueryResponse
 * for that tag, and the header button opens CareerExpertProfile. When the screen was started with
 * src "gcm", back starts HomeActivity before finishing.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.CareerExpertProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

public class CareerQueryInstListActivity extends Activity {

    public static final String TAG = CareerQueryInstListActivity.class.getSimpleName();

    public RecyclerView recyclerView;
    public TextView titleText;
    public ImageButton createPostButton;
    public TextView noRecordText;

    /**
     * One map per tag with the keys "inst_name" and "comment_count", the count stored as text;
     * loadData fills it and the adapter reads it by position.
     */
    public List<HashMap<String, String>> instList;

    public String[] colors = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
    /**
     * Shared by all rows and advanced on every bind, so a circle's colour follows the order in
     * which rows are bound rather than their position; a row rebound after scrolling can change
     * colour.
     */
    public int colorIndex = 0;

    @Override
    public void onBackPressed() {
        // For a "gcm" launch, HomeActivity is started with position 0 before this screen finishes,
        // so back lands on the home screen.
        if (getIntent().getStringExtra("src").equals("gcm")){
            Intent intent = new Intent(CareerQueryInstListActivity.this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView or the window feature cannot be
        // applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.career_query_inst_recycler_list);
        initViews();
        loadData();
        setListeners();
    }

    public final void initViews() {

        recyclerView = findViewById(R.id.recycler_view);
        titleText = (TextView) findViewById(R.id.tvCenterText);
        noRecordText = (TextView) findViewById(R.id.norecord);

        createPostButton = (ImageButton) findViewById(R.id.ibCreatePost);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RelativeLayout relativeLayout = findViewById(R.id.rlRecyclerView);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.post_bg));
    }

    public final void setListeners() {

        createPostButton.setOnClickListener(createPostClickListener);
    }

    public final void loadData() {

        // The header button gets the user image and is made visible here, when the data loads.
        createPostButton.setImageResource(R.drawable.user_image);
        createPostButton.setVisibility(View.VISIBLE);

        titleText.setText("Counseling by Career Lift Team");

        instList = new ArrayList<>();
        // The database stays open through the loop because each tag needs its own count query; it
        // is closed only after the last tag.
        DatabaseManager.getInstance().openDatabase();
        List<String> titles = DatabaseManager.getInstance().getCareerQueryTags();
        for (String tag : titles){
            Log.d(TAG, "initData: tag :"+tag);
            HashMap<String, String> instData = new HashMap<>();
            instData.put("inst_name", tag);
            // The count is stored as a string, for example a tag with 3 comments stores "3".
            instData.put("comment_count", String.valueOf(DatabaseManager.getInstance().getCareerCommentsCountByTag(tag)));

            instList.add(instData);
        }
        DatabaseManager.getInstance().closeDatabase();

        // An empty tag list attaches no adapter and shows the no-record text instead.
        if (instList.size() > 0 ){
            Log.d(TAG, "onCreate: community size "+instList.size());
            noRecordText.setVisibility(View.GONE);
            InstRecyclerAdapter adapter = new InstRecyclerAdapter();
            recyclerView.setItemAnimator(new SlideInDownAnimator());
            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
            recyclerView.setAdapter(animationAdapter);
        } else {
            Log.d(TAG, "onCreate: No Commuity found");
            noRecordText.setVisibility(View.VISIBLE);
        }
    }

    public View.OnClickListener createPostClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            // The id is checked so this listener acts only for the create-post button.
            if (i == R.id.ibCreatePost) {
                Intent intent = new Intent(CareerQueryInstListActivity.this, CareerExpertProfile.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        }
    };

    private class InstRecyclerAdapter extends RecyclerView.Adapter<InstRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_career_query_inst_list, parent, false);

            ViewHolder viewHolder = new ViewHolder(layoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.instName.setText(instList.get(position).get("inst_name"));
            // A fixed " comment" suffix is appended, so a count of 3 shows as "3 comment".
            holder.commentCount.setText(instList.get(position).get("comment_count")+" comment");

            Shape shape = new OvalShape();
            // A new 45 by 45 oval is built on every bind and used as the icon background.
            shape.resize(45.0F, 45.0F);
            ShapeDrawable drawable = new ShapeDrawable(shape);

            // Cycle through the colours across rows
            if (colorIndex == colors.length){
                // Resets once the index passes the last of the eight colours, so the ninth bind
                // uses "#8063C5" again.
                colorIndex = 0;
            }
            drawable.getPaint().setColor(Color.parseColor(colors[colorIndex]));
            colorIndex++;

            // setBackground exists only from API 16 (Jelly Bean), so older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.iconContainer.setBackgroundDrawable(drawable);
            } else {
                holder.iconContainer.setBackground(drawable);
            }

            // Tag names must be non-empty here, because substring(0,1) throws on an empty string.
            holder.instInitial.setText(instList.get(position).get("inst_name").substring(0,1));

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CareerQueryInstListActivity.this, CareerQueryResponse.class);
                    // Sends the tag name under "tag" and names this screen in "src".
                    intent.putExtra("tag", instList.get(position).get("inst_name"));
                    intent.putExtra("src", "CareerQueryInstListActivity");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });

        }


        @Override
        public int getItemCount() {
            return instList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }


        /**
         * Finds the row's views once per inflated layout so binding can reuse them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView instName;
            public TextView commentCount;
            public TextView instInitial;
            public ImageView instIcon;
            public RelativeLayout iconContainer;
            public CardView cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                instName = (TextView) itemView.findViewById(R.id.tvInstName);
                commentCount = (TextView) itemView.findViewById(R.id.tvCommentCount);
                instInitial = (TextView) itemView.findViewById(R.id.tvInstText);
                instIcon = (ImageView) itemView.findViewById(R.id.ivInstIcon);
                iconContainer = (RelativeLayout) itemView.findViewById(R.id.rlInstIcon);
                cardView = itemView.findViewById(R.id.cv_list_item);
            }
        }
    }
}
