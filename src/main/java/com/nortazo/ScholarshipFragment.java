/*
 * Lists the posts stored locally for one community in a RecyclerView and, when parts of a row are
 * tapped, opens a user profile, an institution profile, a full-screen image, a YouTube video or a
 * web page. onCreateView inflates the layout, bindViews looks up the views, and loadPosts then
 * reads the posts from the database and attaches the adapter only if there is at least one post.
 * The inner adapter reads the shared posts, imageLoader and displayOptions fields, so loadPosts
 * must finish before any row binds. extractYoutubeId and isIntentResolvable serve the video path.
 * UpvoteCallback reports the server's answer to an upvote and stores the upvote count for the post
 * at selectedPosition.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.FullScreenImage;
import com.nortazo.edudiscussion.UniProfileActivity;
import com.nortazo.model.Flag;
import com.nortazo.model.Post;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.MalformedURLException;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScholarshipFragment extends Fragment {

    public static final String TAG = ScholarshipFragment.class.getSimpleName();
    public SharedPreferences preferences;
    public View rootView;
    public RelativeLayout examHeader;
    public RecyclerView recyclerView;


    public List<Post> posts;
    public PostRecyclerAdapter adapter;
    public DisplayImageOptions  displayOptions;
    public FloatingActionButton fab;
    public ImageLoader imageLoader;

    /**
     * This starts at 0, and UpvoteCallback uses it as the index into posts when it stores an
     * upvote count.
     */
    public int selectedPosition = 0;
    public static String getLogTag() {
        return TAG;
    }

    /**
     * These static accessors let the static UpvoteCallback and other outside code reach a given
     * fragment's instance state.
     */
    public static List getPosts(ScholarshipFragment fragment) {
        return fragment.posts;
    }

    public static DisplayImageOptions getDisplayOptions(ScholarshipFragment fragment) {
        return fragment.displayOptions;
    }

    public static int getSelectedPosition(ScholarshipFragment fragment) {
        return fragment.selectedPosition;
    }

    public static boolean canResolveIntent(ScholarshipFragment fragment, Intent intent) {
        return fragment.isIntentResolvable(intent);
    }

    public static ImageLoader getImageLoader(ScholarshipFragment fragment) {
        return fragment.imageLoader;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root are ignored when it is
        // inflated.
        rootView = inflater.inflate(R.layout.activity_post_list, null);

        // bindViews has to run first, because loadPosts sets the adapter on recyclerView and the
        // next lines hide examHeader and fab.
        bindViews();
        loadPosts();

        // This post-list layout is shared with other screens, and here its exam header and action
        // button are hidden.
        examHeader.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);

        return rootView;
    }

    public final void loadPosts(){

        // imageLoader and displayOptions are set before the adapter is created, because
        // onBindViewHolder uses both.
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of the 4 of ARGB_8888. They show placeholders while loading or on an empty
        // or failed URI, and fade in over 300 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.loading_image1)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        preferences = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);

        // The database is opened only around this single query for community "445" and closed
        // right after it.
        DatabaseManager.getInstance().openDatabase();
        posts=DatabaseManager.getInstance().getPostsByCommunities("445");
        DatabaseManager.getInstance().closeDatabase();


        // If the result is null or empty, no adapter is set, so the list stays blank and
        // getItemCount never runs against a null list.
        if(posts!=null && posts.size()>0){
            adapter =new PostRecyclerAdapter();
            recyclerView.setItemAnimator(new SlideInUpAnimator());
            recyclerView.setAdapter(new SlideInBottomAnimationAdapter(adapter));
        }

    }
    public final void bindViews(){

        examHeader=(RelativeLayout)rootView.findViewById(R.id.examHeader);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

    }


    /**
     * As an inner class, the adapter reads the fragment's posts, imageLoader and displayOptions
     * directly, and its listeners start activities through the fragment.
     */
    private class PostRecyclerAdapter extends RecyclerView.Adapter<PostRecyclerAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // posts is non-null here, because loadPosts creates this adapter only when posts has
            // at least one item.
            return posts.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public PostRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_scholarship_post,parent,false);

            return new ViewHolder(v);

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            Log.d(TAG, "onBindViewHolder: "+position);
            Log.d(TAG, "onBindViewHolder: Post : "+posts.get(position).getPostId());
            // The getters for comment, upvote and view counts below are called, but their results
            // are not used.
            String userFirstName=posts.get(position).getFirstName();
            String userLastName=posts.get(position).getLastName();
            posts.get(position).getCommentCount();
            String user_org=posts.get(position).getUserOrgName();
            String user_job=posts.get(position).getJobTitle();
            String user_location=posts.get(position).getCityName();
            String post_title=posts.get(position).getPostTitle();
            posts.get(position).getUpvoteCount();
            posts.get(position).getViewCount();

            // The literal string "null" is treated the same as a missing value and becomes empty.
            if(userFirstName==null || userFirstName.equals("null")){
                userFirstName="";
            }

            if(userLastName==null || userLastName.equals("null")){
                userLastName="";
            }

            if(user_org==null || user_org.equals("null")){
                user_org="";
            }

            if(user_job==null || user_job.equals("null") || user_job.length()<=0){
                user_job="";
            }


            // This joins job and organisation: job "J" with org "O" gives "J, O", and an empty org
            // leaves just "J".
            if(user_org!=null && !user_org.equals("null") && user_org.length()>0 ){
                if(!user_job.isEmpty()){
                    user_org=user_job+", "+user_org;
                }
            }else{
                user_org=user_job;
            }

            // The location is appended the same way: "J, O" with city "C" gives "J, O, C", an
            // empty city leaves "J, O", and an empty org part leaves "C" alone.
            if(user_location!=null && !user_location.equals("null") && user_location.length()>0 ){
                if(!user_org.isEmpty()){
                    user_location=user_org+", "+user_location;
                }
            }else{
                user_location=user_org;
            }


            // The title view is hidden when the title is null, empty or "null", so it takes no
            // space in the row.
            if(post_title!=null && !post_title.equals("") && !post_title.equals("null")) {
                holder.postTitle.setVisibility(View.VISIBLE);
            }else{
                holder.postTitle.setVisibility(View.GONE);
            }


            holder.userName.setText(userFirstName+" "+userLastName);
            holder.detail.setText(user_location);
            holder.date.setText(Utils.formatDate(posts.get(position).getPostDate(), "post"));
            holder.postTitle.setText(AndroidEmoji.parseEmoji(post_title, getActivity()));
            // The description is parsed as HTML, so tags in the stored text are rendered as
            // formatting instead of being shown literally.
            holder.postDesc.setText(Html.fromHtml(posts.get(position).getPostDescription()));


            //profile image
            holder.profileImage.setImageResource(R.drawable.user);
            // The default avatar is set before this check, so a recycled row never keeps the
            // previous user's photo when this post has none.
            if(posts.get(position).getUserImage()!=null && !posts.get(position).getUserImage().equalsIgnoreCase("")
                    && !posts.get(position).getUserImage().equals("null")){
                imageLoader.displayImage(posts.get(position).getUserImage(), holder.profileImage);
            }else{
                Log.d(TAG, "user image not available");
            }

            Log.d(TAG, ""+posts.get(position).getPostImage());
            //post image
            if(posts.get(position).getPostImage()!=null && !posts.get(position).getPostImage().equalsIgnoreCase("")
                    && !posts.get(position).getPostImage().equalsIgnoreCase("null")){
                // When there is a post image, the image area is shown without a play icon, and the
                // image is loaded with the shared displayOptions.
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);

                if(!posts.get(position).getPostImage().isEmpty()) {
                    imageLoader.displayImage(posts.get(position).getPostImage(), holder.postImage,
                            displayOptions);
                }
            }else{
                holder.itemLayout.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
            }

            // This check runs after the image block, so it can show the image area again for a
            // video-only post.
            if(posts.get(position).getVideoUrl()!=null && !posts.get(position).getVideoUrl().equalsIgnoreCase("")
                    && !posts.get(position).getVideoUrl().equalsIgnoreCase("null")){
                Log.v(TAG, "post url available :"+posts.get(position).getVideoUrl());
                holder.itemLayout.setVisibility(View.VISIBLE);

                // Only when there is no post image is the video thumbnail fetched from YouTube's
                // image host, using the extracted id, and the play icon shown over it.
                if(posts.get(position).getPostImage()==null || posts.get(position).getPostImage().isEmpty()
                        || posts.get(position).getPostImage().equalsIgnoreCase("null")){
                    String video_id="";
                    try {
                        video_id=extractYoutubeId(posts.get(position).getVideoUrl());
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    }

                    String url="http://img.youtube.com/vi/"+video_id+"/0.jpg";

                    imageLoader.displayImage(url, holder.postImage);
                    holder.playIcon.setVisibility(View.VISIBLE);
                }


            }

            //profile linkage
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listeners capture the position at bind time and read that post
                    // from posts when the tap happens.
                    Intent intent = new Intent(getActivity(), UserProfile.class);
                    intent.putExtra("user_id", posts.get(position).getUserId());
                    intent.putExtra("tag",posts.get(position).getTag());
                    intent.putExtra("community_id", posts.get(position).getCommunityId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });


            //institution profile linkage
            holder.aboutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UniProfileActivity.class);
                    // The post's reserve1 value is passed as the institution id for the
                    // institution profile screen.
                    intent.putExtra("inst_id", posts.get(position).getReserve1());
                    intent.putExtra("src", "Scholarship");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });

            holder.postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is resolved in priority order: a post image opens full screen,
                    // otherwise a video opens in the YouTube player, and otherwise FullScreenImage
                    // still opens with whatever image value the post holds.
                    if(posts.get(position).getPostImage()!=null && !posts.get(position).getPostImage().isEmpty() && !posts.get(position).getPostImage().equalsIgnoreCase("null")){
                        Intent intent = new Intent(getActivity(), FullScreenImage.class);
                        intent.putExtra("img", posts.get(position).getPostImage());
                        startActivity(intent);
                    }else if(posts.get(position).getVideoUrl()!=null && !posts.get(position).getVideoUrl().isEmpty() && !posts.get(position).getVideoUrl().equals("null")){
                        String video_id="";
                        try {
                            video_id=extractYoutubeId(posts.get(position).getVideoUrl());
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        }

                        // The arguments request a start at 0 ms, no autoplay and no lightbox mode,
                        // so the video plays in the standalone full-screen player.
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", video_id, 0, false, false);
                        if(intent!=null){
                            // If no installed activity can handle the player intent, the YouTube
                            // service-missing error dialog is shown with request code 2.
                            if (ScholarshipFragment.this.isIntentResolvable(intent)) {
                                startActivityForResult(intent, 1);
                            } else {
                                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 2).show();
                            }
                        }


                    }else{
                        Intent intent = new Intent(getActivity(), FullScreenImage.class);
                        intent.putExtra("img", posts.get(position).getPostImage());
                        startActivity(intent);
                    }
                }
            });

            //browser link
            holder.postUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is taken from the postUrl view's current text at the moment of the
                    // tap, not from the post object.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.postUrl.getText().toString()));
                    getActivity().startActivity(browserIntent);
                }
            });

        }

        /**
         * The holder looks up each child view once per inflated row, so rebinding a recycled row
         * needs no further findViewById calls.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            public CardView cardView ;
            public RelativeLayout itemLayout;
            public ImageView profileImage,postImage,playIcon;
            public TextView userName,detail,date,postTitle,postDesc,postUrl,commentUser;
            public Button aboutButton;


            public ViewHolder(View itemView) {
                super(itemView);

                cardView=(CardView)itemView.findViewById(R.id.cv_list_item);
                userName=(TextView)itemView.findViewById(R.id.txtUserName);
                detail=(TextView)itemView.findViewById(R.id.txtDetail);
                date=(TextView)itemView.findViewById(R.id.txtDate);
                postTitle=(TextView)itemView.findViewById(R.id.txtPostTitle);
                postUrl=(TextView)itemView.findViewById(R.id.txtPostUrl);
                postDesc=(TextView)itemView.findViewById(R.id.txtPostDesc);
                commentUser=(TextView)itemView.findViewById(R.id.txtCommentUser);
                profileImage=(ImageView)itemView.findViewById(R.id.imgProfile);
                postImage=(ImageView)itemView.findViewById(R.id.imgItem);
                playIcon=(ImageView)itemView.findViewById(R.id.imgPlay);

                itemLayout=(RelativeLayout)itemView.findViewById(R.id.rlMainItem);
                aboutButton=(Button) itemView.findViewById(R.id.btnAboutUs);

            }
        }
    }
    /**
     * Both YouTube URL shapes are handled. "youtu.be/abc?t=5" is split on the regex ".be/", where
     * the dot matches any character, and the first of the parts cut at ?, & or # gives "abc".
     * Otherwise "watch?v=abc&t=5" is split at ? and &, and the value of the "v" parameter is used,
     * with a later one winning. If neither shape matches, the result is an empty string.
     */
    public String extractYoutubeId(String url) throws MalformedURLException {
        Log.d(TAG, "extractYoutubeId :"+url);
        String id="";
        String[] arrUrl=url.split(".be/");
        if(arrUrl.length>1){
            id=arrUrl[1].split("[?&#]", 2)[0];
        }else {
            String[] param = url.split("[?&]");
            for (String row : param) {
                String[] param1 = row.split("=");
                if (param1[0].equals("v")) {
                    id = param1[1];
                }
            }
        }
        return id;
    }

    /**
     * This returns true when at least one activity on the device matches the intent, as found by a
     * PackageManager query with no flags.
     */
    public final boolean isIntentResolvable(Intent intent) {
        final PackageManager packageManager = getActivity().getPackageManager();
        final List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
        if (resInfo == null || resInfo.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * fragment must be assigned before the request is enqueued. A successful response carrying
     * flag 1 confirms the upvote, 0 means the user already upvoted, and any other value is
     * reported as a failure.
     */
    public static class UpvoteCallback implements Callback<Flag> {
        public ScholarshipFragment fragment;

        @Override
        public void onResponse(Call<Flag> call, Response<Flag> response) {
            Log.d(ScholarshipFragment.getLogTag(), "onResponse: " + response.raw());
            if (response.isSuccessful()) {
                Flag flag = response.body();
                Log.d(ScholarshipFragment.getLogTag(), "onResponse: flag" + flag.getFlag());
                if (flag.getFlag().intValue() == 1) {
                    Toast.makeText(this.fragment.getActivity(), "This post has been upvoted", Toast.LENGTH_LONG).show();
                    DatabaseManager.getInstance().openDatabase();
                    // The count written is the one the in-memory post at selectedPosition already
                    // holds, and this callback does not change it.
                    DatabaseManager.getInstance().updateUpvoteCount(String.valueOf(((Post) ScholarshipFragment.getPosts(this.fragment).get(ScholarshipFragment.getSelectedPosition(this.fragment))).getPostId()), ((Post) ScholarshipFragment.getPosts(this.fragment).get(ScholarshipFragment.getSelectedPosition(this.fragment))).getUpvoteCount().longValue());
                    DatabaseManager.getInstance().closeDatabase();
                    return;
                } else if (flag.getFlag().intValue() == 0) {
                    Toast.makeText(this.fragment.getActivity(), "You already upvoted this post.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.fragment.getActivity(), "Failed. Please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Only non-successful HTTP responses reach this line, because each branch of the
            // successful path returns.
            Log.w(ScholarshipFragment.getLogTag(), "onResponse: unsuccessful :" + response.code() + " " + response.message());
        }

        @Override
        public void onFailure(Call<Flag> call, Throwable t) {
            // A network or conversion failure is only logged, and the user sees no message.
            Log.d(ScholarshipFragment.getLogTag(), "onFailure: " + t.getMessage());
        }
    }
}
