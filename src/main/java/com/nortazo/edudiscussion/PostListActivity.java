/*
 * Shows a board of discussion posts read from the local database and keeps it current with two
 * chained server calls. On create and on each pull-to-refresh, syncCommunities sends the checked
 * group ids, replaces the stored groups when the server returns a non-empty list, and then calls
 * syncPosts whether or not that call succeeded. syncPosts asks for posts after the sync id kept in
 * the "user" preferences, saves any new sync id, and hands returned posts to StorePostsTask, which
 * writes them off the main thread and then reloads the list. loadPosts refills the shared posts
 * list from the database and PostAdapter reads that same list, so each refill ends with
 * notifyDataSetChanged. The refresh spinner is turned on at each sync step and off on every way
 * syncPosts can end.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.HomeActivity;
import com.nortazo.R;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nortazo.model.PostRepo;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The discussion board: the stored posts of the checked groups, or of the one group named by the
 * "community_id" extra, newest first. Opening the screen and pulling the list down fetch new posts
 * from the server into the database. A post opens in PostViewActivity.
 */
public class PostListActivity extends Activity {
    public static final String TAG = PostListActivity.class.getSimpleName();
    /**
     * Passed as the limit argument of syncPostList, next to the count of posts already stored.
     */
    private static final int POST_LIMIT = 50;

    /**
     * Filled from the "src", "community_id" and "tag" extras; each is null when its extra is
     * absent.
     */
    public String source, communityId, tag;
    public TextView titleView, emptyView;
    public Button createPostButton, filterButton;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public PostAdapter adapter;
    /**
     * The one list the adapter reads; loadPosts clears and refills it in place rather than
     * replacing it, so the adapter always sees the current contents.
     */
    public List<Post> posts = new ArrayList<>();
    public SharedPreferences prefs;
    public ImageLoader imageLoader;
    /**
     * The latest post sync call, kept so a newer sync or the back button can cancel it; null until
     * syncPosts first runs.
     */
    public Call<PostRepo> syncCall;

    /**
     * One listener for both buttons, telling them apart by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCreatePost:
                    Intent createIntent = new Intent(PostListActivity.this, CreateEduPost.class);
                    // Each extra is set to "0" or an empty string, so CreateEduPost finds a
                    // non-null value under every key.
                    createIntent.putExtra("activity", "PostListActivity");
                    createIntent.putExtra("post_id", "0");
                    createIntent.putExtra("post_title", "");
                    createIntent.putExtra("post_desc", "");
                    createIntent.putExtra("post_image", "");
                    createIntent.putExtra("video_url", "");
                    startActivity(createIntent);
                    break;
                case R.id.btnFilterGroups:
                    startActivity(new Intent(PostListActivity.this, CommunitySelector.class));
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.discussion_board);
        Log.d(TAG, "onCreate");

        // Read before initViews, which uses tag for the title, and before any getCommunityIds
        // call, which checks communityId.
        source = getIntent().getStringExtra("src");
        communityId = getIntent().getStringExtra("community_id");
        tag = getIntent().getStringExtra("tag");
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        imageLoader = ImageLoader.getInstance();

        // initViews must come first because syncCommunities turns on swipeRefreshLayout at once.
        initViews();
        syncCommunities();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so counts changed on the post screen show here.
        loadPosts();
    }

    @Override
    public void onBackPressed() {
        // Cancelling makes Retrofit deliver onFailure, where the isCanceled check suppresses the
        // error toast.
        if (syncCall != null && syncCall.isExecuted()) {
            syncCall.cancel();
        }
        // Opened from a notification there is no home screen behind this one.
        if ("gcm".equals(source)) {
            Intent intent = new Intent(PostListActivity.this, HomeActivity.class);
            intent.putExtra("position", 0);
            // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
            // screens above it are removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Runs in both cases, and the slide-back animation is applied after finish.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tvBoardTitle);
        emptyView = (TextView) findViewById(R.id.tvNoPosts);
        createPostButton = (Button) findViewById(R.id.btnCreatePost);
        filterButton = (Button) findViewById(R.id.btnFilterGroups);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshPosts);
        recyclerView = (RecyclerView) findViewById(R.id.rvPosts);

        // Without a non-empty tag the title keeps the text from the layout.
        if (tag != null && !tag.isEmpty()) {
            titleView.setText(tag);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PostAdapter();
        recyclerView.setAdapter(adapter);

        createPostButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down restarts the whole chain from the groups, not only the posts.
                syncCommunities();
            }
        });
    }

    // The one group passed in, or else the checked groups, as the id list the post query takes
    public final String getCommunityIds() {
        // The passed id is used only when it is all digits, so "12" is used alone, while null, ""
        // or "12,13" falls back to the checked groups.
        if (communityId != null && communityId.matches("\\d+")) {
            return communityId;
        }
        // The database is opened just for the query and closed right after, as elsewhere in this
        // class.
        DatabaseManager.getInstance().openDatabase();
        String ids = DatabaseManager.getInstance().getCheckedCommunityIds();
        DatabaseManager.getInstance().closeDatabase();
        return ids;
    }

    public final void loadPosts() {
        Log.d(TAG, "loadPosts: ");
        String ids = getCommunityIds();
        // Cleared before the id check so that, with no group selected, the list shows nothing
        // rather than stale posts.
        posts.clear();
        // An empty id string means no group is checked, and it gets its own message so the empty
        // view says which case applies.
        if (ids.isEmpty()) {
            emptyView.setText(R.string.no_group_selected);
        } else {
            DatabaseManager.getInstance().openDatabase();
            posts.addAll(DatabaseManager.getInstance().getPostsByCommunities(ids));
            DatabaseManager.getInstance().closeDatabase();
            emptyView.setText(R.string.no_posts);
        }
        // The empty view appears only when no posts were loaded; its text was already chosen above
        // for either case.
        emptyView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    // Sends the checked groups as the user's choice and stores the groups the server returns, then syncs the posts
    public final void syncCommunities() {
        Log.d(TAG, "syncCommunities: ");
        // The spinner stays on through the following syncPosts, which is responsible for turning
        // it off.
        swipeRefreshLayout.setRefreshing(true);
        DatabaseManager.getInstance().openDatabase();
        String checkedIds = DatabaseManager.getInstance().getCheckedCommunityIds();
        DatabaseManager.getInstance().closeDatabase();
        NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class)
                .syncAppGroupList(prefs.getString("user_id", ""), 1582L, checkedIds).enqueue(new Callback<List<Community>>() {
            @Override
            public void onResponse(Call<List<Community>> call, Response<List<Community>> response) {
                // Only a successful, non-empty body replaces the groups, so an error or an empty
                // list keeps the stored ones; all old rows are deleted before the new ones are
                // inserted.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    DatabaseManager.getInstance().openDatabase();
                    DatabaseManager.getInstance().deleteAllCommunities();
                    for (Community community : response.body()) {
                        DatabaseManager.getInstance().insertCommunity(community);
                    }
                    DatabaseManager.getInstance().closeDatabase();
                }
                // Called after both success and failure, so posts still sync against whichever
                // groups are stored.
                syncPosts();
            }

            @Override
            public void onFailure(Call<List<Community>> call, Throwable t) {
                Log.w(TAG, "syncCommunities: onFailure " + t.getMessage());
                syncPosts();
            }
        });
    }

    // Fetches the posts newer than the last sync of the checked groups and stores them
    public final void syncPosts() {
        Log.d(TAG, "syncPosts: ");
        // A still-running earlier call is cancelled so two responses cannot both store posts and
        // overwrite the sync id; its onFailure then skips the toast.
        if (syncCall != null && syncCall.isExecuted() && !syncCall.isCanceled()) {
            syncCall.cancel();
        }
        swipeRefreshLayout.setRefreshing(true);
        String userId = prefs.getString("user_id", "");
        // Defaults to "0" when no sync has saved an id yet, so the first sync sends "0".
        String maxPostSyncId = prefs.getString("max_user_post_sync_id", "0");
        DatabaseManager.getInstance().openDatabase();
        String checkedIds = DatabaseManager.getInstance().getCheckedCommunityIds();
        // The total count of stored posts goes with POST_LIMIT in the request.
        long postCount = DatabaseManager.getInstance().getTotalPostCount();
        DatabaseManager.getInstance().closeDatabase();

        syncCall = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class)
                .syncPostList(userId, 1582L, checkedIds, POST_LIMIT, postCount, maxPostSyncId);
        syncCall.enqueue(new Callback<PostRepo>() {
            @Override
            public void onResponse(Call<PostRepo> call, Response<PostRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful() && response.body() != null) {
                    PostRepo repo = response.body();
                    // Saved only when present, so a response without an id leaves the next sync
                    // asking from the same point.
                    if (repo.getUserMaxSyncId() != null) {
                        prefs.edit().putString("max_user_post_sync_id", repo.getUserMaxSyncId()).apply();
                    }
                    // With posts to store, the spinner is left to StorePostsTask, and the return
                    // skips the setRefreshing(false) below.
                    if (repo.getPosts() != null && repo.getPosts().size() > 0) {
                        new StorePostsTask().execute(repo.getPosts());
                        return;
                    }
                } else {
                    // Also reached for a successful response with a null body, since this branch
                    // pairs with both checks above.
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                    Toast.makeText(PostListActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
                // Reached after an error, or after a successful response that brought no posts.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<PostRepo> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
                // Cancelled calls come from the back button or a newer syncPosts, so they show no
                // error.
                if (!call.isCanceled()) {
                    Toast.makeText(PostListActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Replaces stored copies of the fetched posts, then shows the list again
    private class StorePostsTask extends AsyncTask<List<Post>, Void, Void> {

        @Override
        public Void doInBackground(List<Post>... lists) {
            // execute is called with a single list, which arrives as lists[0].
            BackgroundSync.storePosts(lists[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // The posts are stored anyway; only the screen update is skipped once the activity is
            // closing.
            if (isFinishing()) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            loadPosts();
        }
    }

    public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.discussion_post_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Post post = posts.get(position);
            // A missing name and the text "null" both count as empty, so a first name with last
            // name "null" shows as the first name plus a trailing space.
            String firstName = post.getFirstName() == null || post.getFirstName().equals("null") ? "" : post.getFirstName();
            String lastName = post.getLastName() == null || post.getLastName().equals("null") ? "" : post.getLastName();
            holder.userNameText.setText(firstName + " " + lastName);

            // Tag and formatted date are joined with " · "; if either is missing the other shows
            // alone, and a null or "null" date is left out.
            String groupDate = post.getTag() == null ? "" : post.getTag();
            if (post.getPostDate() != null && !post.getPostDate().equals("null")) {
                groupDate = groupDate.isEmpty() ? Utils.formatDate(post.getPostDate(), "post")
                        : groupDate + " · " + Utils.formatDate(post.getPostDate(), "post");
            }
            holder.groupDateText.setText(groupDate);

            if (post.getPostTitle() != null && !post.getPostTitle().isEmpty() && !post.getPostTitle().equals("null")) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(post.getPostTitle()), PostListActivity.this));
            } else {
                holder.titleText.setVisibility(View.GONE);
            }
            holder.descriptionText.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(post.getPostDescription()), PostListActivity.this));

            // A null count is shown as 0.
            long upvotes = post.getUpvoteCount() == null ? 0 : post.getUpvoteCount();
            long comments = post.getCommentCount() == null ? 0 : post.getCommentCount();
            holder.countsText.setText(getString(R.string.post_counts, Utils.formatCount(upvotes), Utils.formatCount(comments)));

            // The else branch sets the default picture so a recycled row never keeps the previous
            // post's photo.
            if (post.getUserImage() != null && !post.getUserImage().isEmpty() && !post.getUserImage().equals("null")) {
                imageLoader.displayImage(post.getUserImage(), holder.userImage);
            } else {
                holder.userImage.setImageResource(R.drawable.user);
            }

            // Set on every bind so the click opens the post now bound to this row, not one from an
            // earlier use of the view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PostListActivity.this, PostViewActivity.class);
                    intent.putExtra("post_id", String.valueOf(post.getPostId()));
                    intent.putExtra("post_type", post.getPostType());
                    intent.putExtra("tag", post.getTag());
                    intent.putExtra("community_id", post.getCommunityId());
                    intent.putExtra("community_hash_tag", post.getGroupHashTag());
                    intent.putExtra("src", "PostListActivity");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read from the shared list, so the count matches after each loadPosts notify.
            return posts.size();
        }

        /**
         * Looks up the row's views once when it is inflated, so binding does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView userImage;
            public TextView userNameText, groupDateText, titleText, descriptionText, countsText;

            public ViewHolder(View view) {
                super(view);
                userImage = (ImageView) view.findViewById(R.id.ivPostUserImage);
                userNameText = (TextView) view.findViewById(R.id.tvPostUserName);
                groupDateText = (TextView) view.findViewById(R.id.tvPostGroupDate);
                titleText = (TextView) view.findViewById(R.id.tvPostItemTitle);
                descriptionText = (TextView) view.findViewById(R.id.tvPostItemDesc);
                countsText = (TextView) view.findViewById(R.id.tvPostItemCounts);
            }
        }
    }
}
