/*
 * Shows a list of notification posts loaded from a remote service and, for users marked as admin
 * in the "user" preferences, lets them create new notification posts or delete existing ones.
 * onCreate runs initView to find the views, then initData, which sets the header text from the
 * local database, builds image options and, when a network is available, calls
 * loadInstNotifications. That method reads the admin flag and user id from preferences and
 * enqueues a Retrofit request; a successful, non-empty response becomes the shared posts list that
 * the inner adapter reads and edits. Deleting goes through a confirmation dialog, removes the row
 * from that list at once and sends the delete request through removePost and deletePost.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.CreateAppPost;
import com.nortazo.edudiscussion.FullScreenImage;
import com.nortazo.model.Flag;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InstituteNotification extends AppCompatActivity {

    /**
     * Used by every log call, including those in the static deletePost, which has no activity
     * instance.
     */
    private static final String TAG = InstituteNotification.class.getSimpleName();

    private RecyclerView recyclerView;
    private TextView noRecordView, centerText;
    private FloatingActionButton fab;

    private AVLoadingIndicatorView loadingIndicatorView;

    /**
     * Set only from the response body in loadInstNotifications; the adapter reads rows from it and
     * removes deleted posts from it, so this field and the displayed data are the same list.
     */
    private List<Post> posts;
    /**
     * Assigned in loadInstNotifications before the request is sent; each ViewHolder reads it in
     * its constructor, and holders exist only after the response creates the adapter, so the value
     * is always set by then.
     */
    private Boolean isAdmin;
    private InstNotificationRecyclerAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * Applied only to the post image; profile images are loaded with the image loader's default
     * options.
     */
    private DisplayImageOptions optionsForCover;

    @Override
    public void onBackPressed() {
        // Plays the reverse slide, pairing with the slide_for animations used when the create
        // screen is opened.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Only the fab id is handled; the profile percentage defaults to 0 when missing, so anything
     * but exactly 100, including no stored value, shows the complete-profile dialog instead of
     * opening the editor.
     */
    View.OnClickListener fabClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fab :
                    SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                    if (sharedPreferences.getInt("profile_percentage", 0) != 100) {
                        Utils.showCompleteProfileDialog(InstituteNotification.this, getResources().getString(R.string.alert),
                                getResources().getString(R.string.complete_your_profile));
                    } else {
                        Intent i = new Intent(InstituteNotification.this, CreateAppPost.class);
                        // These extras tell CreateAppPost to create a post of type "notification"
                        // and name this screen as its source.
                        i.putExtra("post_type", "notification");
                        i.putExtra("src", "InstituteNotification");
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    break;
            }
        }
    };

    /**
     * Binds each Post in the shared posts list to a row_edu_post_list card; the list and isAdmin
     * come from the enclosing activity.
     */
    private class InstNotificationRecyclerAdapter extends RecyclerView.Adapter<InstNotificationRecyclerAdapter.ViewHolder> {
        /**
         * Like, comment, count and hashtag views are hidden once per holder because no
         * notification row ever shows them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            ImageView imgProfile, imgItem, imgPlay;
            TextView txtUserName, txtDetail, txtDate, tvHashTag, txtPostUrl, txtPostTitle, txtPostDesc, txtCount;
            RelativeLayout rlMainItem;
            Button btnDelete;
            LinearLayout llPostFooter, llLike, llComment;

            public ViewHolder(View itemView) {
                super(itemView);
                cv = (CardView) itemView.findViewById(R.id.cv_list_item);

                imgProfile = (ImageView) itemView.findViewById(R.id.imgProfile);
                txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
                txtDetail = (TextView) itemView.findViewById(R.id.txtDetail);
                txtDate = (TextView) itemView.findViewById(R.id.txtDate);
                tvHashTag = (TextView) itemView.findViewById(R.id.tvHashTag);
                txtPostUrl = (TextView) itemView.findViewById(R.id.txtPostUrl);
                txtPostTitle = (TextView) itemView.findViewById(R.id.txtPostTitle);
                txtPostDesc = (TextView) itemView.findViewById(R.id.txtPostDesc);
                imgItem = (ImageView) itemView.findViewById(R.id.imgItem);
                imgPlay = (ImageView) itemView.findViewById(R.id.imgPlay);
                rlMainItem = (RelativeLayout) itemView.findViewById(R.id.rlMainItem);
                btnDelete = (Button) itemView.findViewById(R.id.btnDelete);

                llPostFooter = (LinearLayout)itemView.findViewById(R.id.llPostFooter);
                llLike = (LinearLayout) itemView.findViewById(R.id.llLike);
                llComment = (LinearLayout) itemView.findViewById(R.id.llComment);
                txtCount = (TextView) itemView.findViewById(R.id.txtCount);

                llLike.setVisibility(View.GONE);
                llComment.setVisibility(View.GONE);
                txtCount.setVisibility(View.GONE);
                tvHashTag.setVisibility(View.GONE);

                // Clearing ellipsize and lifting the line limit makes the full description visible
                // instead of a truncated preview.
                txtPostDesc.setEllipsize(null);
                txtPostDesc.setMaxLines(Integer.MAX_VALUE);

                // The choice is made once per holder, not per bind: admins see the delete button,
                // while non-admins lose the whole footer along with it.
                if (isAdmin) {
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    btnDelete.setVisibility(View.GONE);
                    llPostFooter.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public InstNotificationRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_edu_post_list, parent, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(InstNotificationRecyclerAdapter.ViewHolder holder, final int position) {

            final Post post = posts.get(position);
            String userName = post.getFirstName();
            String userSurName = post.getLastName();
            String instName = post.getUserOrgName();
            String cityName = post.getCityName();
            String postTitle = post.getPostTitle();
            String designation = "";
            // Each text field is blanked when it is null or the literal string "null", so none of
            // those words reaches the screen.
            if(post.getJobTitle() != null && !post.getJobTitle().isEmpty()) {
                designation = post.getJobTitle();
            }

            String details = "";
            if(userName == null || userName.equals("null")) {
                userName = "";
            }
            if(userSurName == null || userSurName.equals("null")) {
                userSurName = "";
            }
            if(instName == null || instName.equals("null")) {
                instName = "";
            }

            if (designation == null || designation.equals("null") || designation.length() <= 0) {
                designation = "";
            }
            // Joins the non-empty parts as "designation, institute, city"
            if(instName == null || instName.equals("null") || instName.isEmpty()) {
                details = designation;
            } else {
                if(!designation.isEmpty()){
                    details = designation + ", " + instName;
                } else {
                    details = instName;
                }
            }

            // Example: designation "", institute "X", city "Y" gives details "X" before this step
            // and "X, Y" after; if all three are empty, details stays "".
            if (cityName == null || cityName.equals("null") || cityName.length() <= 0) {
                cityName = "";
            } else {
                if (!details.isEmpty()) {
                    details =  details + ", " + cityName;
                } else {
                    details = cityName;
                }
            }
            // The title view is hidden when there is no title and shown again otherwise, since a
            // recycled holder may carry the other state.
            if(postTitle == null || postTitle.isEmpty() || postTitle.equals("null")) {
                holder.txtPostTitle.setVisibility(View.GONE);
            }else{
                holder.txtPostTitle.setVisibility(View.VISIBLE);
            }
            // When both names are blank this shows a single space.
            holder.txtUserName.setText(userName + " " + userSurName);
            holder.txtDate.setText(Utils.formatDate(posts.get(position).getPostDate(), "post"));
            holder.txtPostTitle.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(postTitle), InstituteNotification.this));
            holder.txtPostDesc.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(posts.get(position).getPostDescription()), InstituteNotification.this));
            // Runs after setText because Linkify marks URLs in the text the view currently holds;
            // setting the text afterwards would drop the links.
            Linkify.addLinks(holder.txtPostDesc, Linkify.WEB_URLS);
            holder.txtDetail.setText(details);

            // The default drawable is set explicitly because holders are recycled, and a row
            // without a profile image would otherwise keep the previous row's picture.
            if (post.getUserImage() != null && !post.getUserImage().isEmpty() && !post.getUserImage().equalsIgnoreCase("null")) {
                imageLoader.displayImage(posts.get(position).getUserImage(), holder.imgProfile);
            } else {
                holder.imgProfile.setImageResource(R.drawable.user);
            }

            Log.d(TAG, "" + posts.get(position).getPostImage());
            // The image area is shown only for a non-empty value other than "null", and hidden
            // otherwise so a recycled row does not keep an old image area.
            if (post.getPostImage() != null && !post.getPostImage().equalsIgnoreCase("") && !post.getPostImage().equalsIgnoreCase("null")) {
                holder.rlMainItem.setVisibility(View.VISIBLE);
                if (!posts.get(position).getPostImage().isEmpty()) {
                    imageLoader.displayImage(posts.get(position).getPostImage(), holder.imgItem, optionsForCover);
                }
            } else {
                holder.rlMainItem.setVisibility(View.GONE);
            }

            // Set on every bind so the listener captures this row's post and opens its image URL
            // full screen.
            holder.rlMainItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(InstituteNotification.this, FullScreenImage.class);
                    intent.putExtra("img", post.getPostImage());
                    startActivity(intent);
                }
            });

            // The listener captures the Post object rather than the position, so the later removal
            // by object still finds the right entry after positions shift.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog("Are you sure, you want to delete?", post);
                }
            });
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }

        /**
         * Confirming sends the delete with the application context, because the response may
         * arrive after this activity is gone, then drops the post from the shared list and
         * refreshes the rows without waiting for the server; touching outside the dialog does not
         * close it.
         */
        private void showDeleteDialog(String message, final Post post) {
            Log.d(TAG, "showDeleteDialog");
            final Dialog dialog = new Dialog(InstituteNotification.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.exit_xml);
            Button btnexitcancel = (Button) dialog.findViewById(R.id.btnexitcancel);
            Button BtnexitDone = (Button) dialog.findViewById(R.id.btnexitDone);
            final TextView tvMessage = (TextView) dialog.findViewById(R.id.txtexit);
            TextView title = (TextView) dialog.findViewById(R.id.tvExitTitle);
            tvMessage.setText(message);
            title.setText("Career Track");
            btnexitcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            BtnexitDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removePost(post.getPostId(), getApplicationContext());
                    // Removes the first list element equal to this post, as judged by Post's
                    // equals.
                    posts.remove(post);
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * initView must run before initData, because initData writes centerText and
     * loadInstNotifications uses fab and the loading indicator; the fab listener is attached last,
     * once fab is found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_notification);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initView();
        initData();

        fab.setOnClickListener(fabClick);
    }

    private void initView() {
        Log.d(TAG, "initView: ");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noRecordView = (TextView) findViewById(R.id.norecord);
        centerText = (TextView) findViewById(R.id.center_text2);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        loadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    /**
     * Sets up the image loader and cover options before any row can bind, and starts the load only
     * when a network is reported.
     */
    private void initData() {
        Log.d(TAG, "initData:  ");
        imageLoader = ImageLoader.getInstance();

        // The database is opened only around a single lookup by a fixed key, whose result becomes
        // the header text.
        DatabaseManager.getInstance().openDatabase();
        centerText.setText(DatabaseManager.getInstance().getHomeElementName("370"));
        DatabaseManager.getInstance().closeDatabase();

        optionsForCover = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .showImageOnLoading(R.drawable.loading_image1).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        if (Utils.isNetworkAvailable(InstituteNotification.this)) {
            loadInstNotifications();
        } else {
            // With no network no request is made, so posts stays unset, no adapter is attached and
            // only the alert is shown.
            Utils.showAlertDialog(InstituteNotification.this, "Network", "No Network Connection", false);
        }
    }

    private void loadInstNotifications() {
        Log.d(TAG, "loadInstNotification: ");
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // A missing user id is sent as an empty string.
        final String strUserId = sharedPreferences.getString("user_id", "");

        // Both the fab visibility and every ViewHolder's delete button depend on this value, which
        // defaults to false when absent.
        isAdmin = sharedPreferences.getBoolean("is_admin", false);
        Log.d(TAG, "loadInstNotification:  is Admin value" + isAdmin);
        if (isAdmin) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }
        loadingIndicatorView.setVisibility(View.VISIBLE);
        loadingIndicatorView.show();
        Retrofit retrofit = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);
        Log.d(TAG, "loadInstNotification:  All Data Pass to the services is :" + "1582" + "  " + strUserId);
        // Requests posts of type "notification" for the fixed numeric id 1582 and the current
        // user.
        Call<List<Post>> listCall = restApi.getInstitutePosts(1582L, strUserId, "notification");
        listCall.enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                Log.d(TAG, "onResponse:  ");
                // A successful response with a null or empty body shows the no-record text and
                // hides the list; only a non-empty list creates the adapter.
                if (response.isSuccessful()) {
                    posts = response.body();
                    Log.d(TAG, "onResponse:  All Json Data :" + String.valueOf(response.body()));
                    if (posts != null && posts.size() > 0) {
                        adapter = new InstNotificationRecyclerAdapter();
                        recyclerView.setItemAnimator(new FadeInLeftAnimator());
                        // The inner adapter is wrapped so rows slide in from the left, and the
                        // item animator fades changes in from the left.
                        recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                    } else {
                        noRecordView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful response : " + response.code() + "  " + response.message());
                    loadingIndicatorView.hide();
                    Toast.makeText(InstituteNotification.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
                // The loading indicator is hidden on every response, whether successful or not.
                loadingIndicatorView.hide();
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                loadingIndicatorView.hide();
                // On a transport failure posts stays unset and no adapter is attached, so the
                // screen shows only the error toast.
                Toast.makeText(InstituteNotification.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Public static entry point that the adapter uses; it only forwards to deletePost.
     */
    public static void removePost(final int postid, Context context) {
        deletePost(postid, context);
    }

    /**
     * Builds its own OkHttp client with 300-second connect, read and write timeouts and a Gson
     * converter, then sends the delete for the current user; results are reported only as toasts
     * on the given context.
     */
    private static void deletePost(final int postid, final Context context) {
        Log.d(TAG, "deletePost");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300L, TimeUnit.SECONDS)
                .readTimeout(300L, TimeUnit.SECONDS)
                .writeTimeout(300L, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        RestApi restApi = retrofit.create(RestApi.class);
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        final String strUserId = sharedPreferences.getString("user_id", "");

        Log.d(TAG, "deletePost: " + strUserId + " " + postid);
        // The numeric post id is sent as a string, together with the user id read from
        // preferences, which is empty when absent.
        Call<Flag> flagCall = restApi.deleteEduPost(strUserId, String.valueOf(postid));
        flagCall.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful");
                    // A flag of 1 means the server deleted the post. Any other value is logged
                    // and shown as an error, and the row has already been removed locally.
                    if (response.body().getFlag().intValue() == 1) {
                        Toast.makeText(context, "This post has been deleted", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.w(TAG, "onResponse: Something went wrong : ");
                        Toast.makeText(context, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                    Toast.makeText(context, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                // Failures are logged and shown as an error, but the locally removed row is not
                // restored.
                Log.w(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(context, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
