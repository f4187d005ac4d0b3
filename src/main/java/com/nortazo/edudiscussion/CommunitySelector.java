/*
 * Lists the communities stored in the local database so the user can switch each one's posts on or
 * off, saving every toggle to the database straight away. onCreate binds the views first and then
 * loads the list, which drops one fixed community id and installs the adapter, or shows the empty
 * view when the database has no rows. The inner adapter reads the activity's communities list
 * directly and shares the colors and colorIndex fields to tint each row's round icon. Tapping a
 * row's icon opens that community's profile. The view-posts button and the back key both return to
 * PostListActivity with CLEAR_TOP and close this screen, and the button also passes the community
 * id and tag.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.R;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

public class CommunitySelector extends Activity {

    private static final String TAG = "CommunitySelector";
    /**
     * Filled by bindViews; loadCommunities and the adapter depend on these views being set first.
     */
    public RecyclerView recyclerView;
    /**
     * Shared with the adapter, which indexes it by position, so removing an entry here must happen
     * before the adapter is created.
     */
    public List<Community> communities;
    public CommunityRecyclerAdapter adapter;
    public TextView emptyView, headerText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The super call handles the default back behaviour, then PostListActivity is started
        // explicitly with CLEAR_TOP so that an existing instance is reused rather than stacked,
        // with "src" naming this screen as the sender.
        Intent intent = new Intent(CommunitySelector.this, PostListActivity.class);
        intent.putExtra("src", "CommunitySelector");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_list);

        // Order matters: loadCommunities writes to headerText and emptyView and sets the adapter
        // on recyclerView, so those fields must be bound first.
        bindViews();
        loadCommunities();

    }

    public final void loadCommunities() {

        headerText.setText("Filter Groups");

        // The database is opened only for this one read and closed right after, the same pattern
        // toggleCommunity uses for each write.
        DatabaseManager.getInstance().openDatabase();
        communities = DatabaseManager.getInstance().getAllCommunities();
        DatabaseManager.getInstance().closeDatabase();

        if (communities.size() > 0) {

            Log.d(TAG, "onCreate: community size " + communities.size());
            emptyView.setVisibility(View.GONE);

            // Community "474" is left out of the selectable list
            Community community = null;
            // The loop keeps overwriting community, so with duplicate matches it ends up holding
            // the last one, and only that single entry is removed.
            for (Community comm : communities) {
                if (comm.getCommunityId().equals("474")) {
                    community = comm;
                }
            }
            if (community != null) {
                communities.remove(community);
            }

            adapter = new CommunityRecyclerAdapter();
            // The real adapter is wrapped in ScaleInAnimationAdapter for scale-in animation, but
            // notifyItemChanged calls go to the inner adapter field.
            recyclerView.setItemAnimator(new SlideInDownAnimator());
            recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));

        } else {
            Log.d(TAG, "onCreate: No Community found");
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    private class CommunityRecyclerAdapter extends RecyclerView.Adapter<CommunityRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.community_item, parent, false);
            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Only a checked status of exactly 1 counts as selected; any other value shows the
            // unselected box.
            holder.nameText.setText(communities.get(position).getTag());
            holder.descText.setText(communities.get(position).getAbout());
            holder.followerText.setText(String.valueOf(communities.get(position).getCountFollower()));
            holder.postText.setText(communities.get(position).getCountPost() + " Posts");
            Shape oval = new OvalShape();
            oval.resize(45.0F, 45.0F);
            ShapeDrawable shape = new ShapeDrawable(oval);

            // colorIndex advances once per bind, not per position, and wraps to 0 after the eighth
            // color. For example, the ninth bind uses "#8063C5" again. Because rebinding a row
            // also advances it, a row's icon color can change when it is rebound.
            if (colorIndex == colors.length) {
                colorIndex = 0;
            }
            Paint paint = shape.getPaint();
            paint.setColor(Color.parseColor(colors[colorIndex]));
            colorIndex++;

            holder.iconLayout.setBackgroundDrawable(shape);
            // The first character of the tag is shown inside the colored circle.
            holder.initialText.setText(communities.get(position).getTag().substring(0, 1));

            if (communities.get(position).getCheckedStatus() == 1) {
                holder.selectorImage.setImageResource(R.drawable.check_box_selected_black);
            } else {
                holder.selectorImage.setImageResource(R.drawable.check_box_unselected);
            }

            // Both the checkbox and the info area toggle the same row. The position captured at
            // bind time is the one passed to toggleCommunity.
            holder.selectorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCommunity(position, holder.selectorImage);
                }
            });
            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCommunity(position, holder.selectorImage);
                }
            });

            holder.iconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(CommunitySelector.this, CommunityProfile.class);
                    intent.putExtra("community_id", communities.get(position).getCommunityId());
                    intent.putExtra("tag", communities.get(position).getTag());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });

            holder.viewPostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(CommunitySelector.this, PostListActivity.class);
                    intent.putExtra("src", "CommunitySelector");
                    intent.putExtra("community_id", communities.get(position).getCommunityId());
                    intent.putExtra("tag", communities.get(position).getTag());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // This screen finishes after starting the post list, so pressing back there
                    // does not return here.
                    finish();
                    overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                }
            });
        }

        /**
         * Flips the row's checked status between 1 and 0 in memory, updates the checkbox image,
         * shows a toast, and saves the new state by community id with a true or false flag. Any
         * status other than 1 is treated as unchecked and becomes 1.
         */
        public final void toggleCommunity(final int position, ImageView view) {

            Log.d(TAG, "updateCommunityStatus: ");

            if (communities.get(position).getCheckedStatus() == 1) {
                Toast.makeText(CommunitySelector.this, communities.get(position).getTag() + " Posts disabled", Toast.LENGTH_SHORT).show();
                communities.get(position).setCheckedStatus(0);
                view.setImageResource(R.drawable.check_box_unselected);

                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().updateCommunityStatus(communities.get(position).getCommunityId(), false);
                DatabaseManager.getInstance().closeDatabase();

            } else {

                Toast.makeText(CommunitySelector.this, communities.get(position).getTag() + " Posts enabled", Toast.LENGTH_SHORT).show();
                communities.get(position).setCheckedStatus(1);
                view.setImageResource(R.drawable.check_box_selected_black);

                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().updateCommunityStatus(communities.get(position).getCommunityId(), true);
                DatabaseManager.getInstance().closeDatabase();
            }

            // Rebinding the row runs onBindViewHolder again, which redraws the checkbox from the
            // updated status and advances colorIndex.
            adapter.notifyItemChanged(position);

        }

        @Override
        public int getItemCount() {
            // Counts the list after the fixed id has been removed, so adapter positions match the
            // filtered list.
            return communities.size();
        }

        /**
         * Cache of the children views for a community list item.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText, descText, followerText, postText, initialText;
            public RelativeLayout iconLayout, infoLayout;
            public ImageView selectorImage;
            public Button viewPostButton;

            /**
             * Looks up every child view once, so binding a recycled row only sets values and
             * listeners and does no view searches.
             */
            public ViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.tvCommunityName);
                descText = (TextView) view.findViewById(R.id.tvCommunityDesc);
                followerText = (TextView) view.findViewById(R.id.tvCommunityFollower);
                postText = (TextView) view.findViewById(R.id.tvCommunityPost);
                initialText = (TextView) view.findViewById(R.id.tvCommunityText);
                iconLayout = (RelativeLayout) view.findViewById(R.id.rlCommunityIcon);
                infoLayout = (RelativeLayout) view.findViewById(R.id.rlCommunityInfo);
                selectorImage = (ImageView) view.findViewById(R.id.ivSelector);
                viewPostButton = (Button) view.findViewById(R.id.btnViewPost);

            }
        }
    }

    /**
     * Shared, mutable cursor into colors, kept on the activity so it persists across all binds of
     * the adapter.
     */
    public int colorIndex = 0;
    public String[] colors = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};

    public final void bindViews() {

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // A vertical linear layout manager is set here, before any adapter is attached in
        // loadCommunities.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shown only when the database returns no communities.
        emptyView = (TextView) findViewById(R.id.norecord);
        headerText = (TextView) findViewById(R.id.center_text2);


    }
}
