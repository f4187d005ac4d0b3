/*
 * Loads the page in steps: the title from the local home element name, then, when online, two
 * independent Retrofit requests. One fetches the profile details as a JsonObject from the base
 * URL, and the other fetches gallery posts from the discussion base URL. The two callbacks can
 * finish in either order. The loading indicator is shown once before both requests and hidden only
 * by the gallery callback. Detail fields pass through jsonText and gallery fields through hasText,
 * so a missing value, JSON null or the text "null" all count as empty. The add button is shown
 * only to admins, and it opens CreateAppPost only when the stored profile percentage is exactly
 * 100.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.CreateAppPost;
import com.nortazo.edudiscussion.FullScreenImage;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The institute's own page ("About us"): its profile from the server and its gallery posts.
 * Admins can add a gallery post through CreateAppPost, which returns here. Opened from a push
 * (extra "src" = "gcm"), Back leads to the home screen.
 */
public class InstituteProfileActivity extends AppCompatActivity {

    private static final String TAG = InstituteProfileActivity.class.getSimpleName();

    private ImageView logoView;
    private TextView nameView, aboutView, contactView, noRecordView;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private AVLoadingIndicatorView loadingIndicator;

    private String userId = "";
    private String source = "";
    private List<Post> posts;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    @Override
    public void onBackPressed() {
        // source starts as "" and is replaced only when the intent carries "src". Only "gcm" also
        // starts HomeActivity before finishing.
        if (source.equals("gcm")) {
            startActivity(new Intent(InstituteProfileActivity.this, HomeActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_profile);
        initView();
        initData();
    }

    private void initView() {
        TextView titleView = (TextView) findViewById(R.id.center_text2);
        logoView = (ImageView) findViewById(R.id.ivInstLogo);
        nameView = (TextView) findViewById(R.id.tvInstName);
        aboutView = (TextView) findViewById(R.id.tvInstAbout);
        contactView = (TextView) findViewById(R.id.tvInstContact);
        noRecordView = (TextView) findViewById(R.id.norecord);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Turns off the RecyclerView's own nested scrolling, so scroll gestures are left to its
        // parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        DatabaseManager.getInstance().openDatabase();
        // The database is held only for this one name lookup. A null, empty or "null" name falls
        // back to the about_us string.
        String title = DatabaseManager.getInstance().getHomeElementName("237");
        DatabaseManager.getInstance().closeDatabase();
        if (title != null && !title.isEmpty() && !title.equals("null")) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.about_us);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                // Any value but exactly 100 shows the complete-profile dialog instead of opening
                // the editor, including a missing key, which reads as 0.
                if (preferences.getInt("profile_percentage", 0) != 100) {
                    Utils.showCompleteProfileDialog(InstituteProfileActivity.this, getResources().getString(R.string.alert),
                            getResources().getString(R.string.complete_your_profile));
                } else {
                    Intent intent = new Intent(InstituteProfileActivity.this, CreateAppPost.class);
                    intent.putExtra("post_type", "gallery");
                    intent.putExtra("src", TAG);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            }
        });
    }

    private void initData() {
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        if (getIntent().hasExtra("src")) {
            source = getIntent().getStringExtra("src");
        }
        // The admin flag defaults to false, so a user without it never sees the button.
        fab.setVisibility(preferences.getBoolean("is_admin", false) ? View.VISIBLE : View.GONE);

        imageLoader = ImageLoader.getInstance();
        // These options give memory and disk caching, RGB_565 bitmaps, a placeholder while
        // loading, ic_empty for an empty URI or a failure, and a 300 ms fade. They are used only
        // for gallery images; the logo is displayed without them.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .showImageOnLoading(R.drawable.loading_image1).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // The indicator is shown before both requests start. Only the gallery callbacks hide it,
        // so it stays up until the gallery finishes, whatever the details request does.
        if (Utils.isNetworkAvailable(InstituteProfileActivity.this)) {
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
            loadInstituteDetails();
            loadGallery();
        } else {
            Utils.showAlertDialog(InstituteProfileActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
        }
    }

    private void loadInstituteDetails() {
        Log.d(TAG, "loadInstituteDetails: " + userId);
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        restApi.getInstituteDetails(userId, "b5c79c7b5b38b89f0b97335fdd738e2").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: institute details");
                // A successful status with a null body is handled like an error and gets a toast.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject body = response.body();
                    nameView.setText(jsonText(body, "inst_name"));
                    String about = jsonText(body, "about");
                    // An empty about text leaves the view's existing content unchanged.
                    if (!about.isEmpty()) {
                        aboutView.setText(Utils.trimTrailingNewlines(Utils.fromHtml(about)));
                    }
                    StringBuilder contact = new StringBuilder();
                    // Joins up to four values in a fixed order, skipping empty ones and putting a
                    // newline only between present values. For example, address "A", an empty
                    // contact_no, email "B" and an empty website give "A\nB".
                    for (String key : new String[]{"address", "contact_no", "email", "website"}) {
                        String value = jsonText(body, key);
                        if (!value.isEmpty()) {
                            if (contact.length() > 0) {
                                contact.append("\n");
                            }
                            contact.append(value);
                        }
                    }
                    contactView.setText(contact.toString());
                    // Makes the recognizable links in the joined contact text tappable.
                    Linkify.addLinks(contactView, Linkify.ALL);
                    String logo = jsonText(body, "logo");
                    if (!logo.isEmpty()) {
                        // No logo key, or a null one, leaves the logo view untouched.
                        imageLoader.displayImage(logo, logoView);
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                    Toast.makeText(InstituteProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: institute details " + t.getMessage());
                // This callback does not touch the indicator, which is left to the gallery
                // callbacks.
                Toast.makeText(InstituteProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadGallery() {
        Log.d(TAG, "loadGallery: ");
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        // Asks for posts of type "gallery" with a fixed numeric id and the stored user id.
        restApi.getInstitutePosts(1582L, userId, "gallery").enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                Log.d(TAG, "onResponse: gallery");
                if (response.isSuccessful()) {
                    posts = response.body();
                    if (posts != null && posts.size() > 0) {
                        recyclerView.setAdapter(new GalleryAdapter());
                        recyclerView.setVisibility(View.VISIBLE);
                        noRecordView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noRecordView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Unlike the details request, an error status here only logs and leaves the
                    // views as they are.
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                }
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                Log.e(TAG, "onFailure: gallery " + t.getMessage());
                loadingIndicator.hide();
            }
        });
    }

    private static String jsonText(JsonObject body, String key) {
        JsonElement element = body.get(key);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        // A JSON number or boolean comes back as its text, so 5 becomes "5". The text "null" is
        // then mapped to "".
        String value = element.getAsString();
        return value.equals("null") ? "" : value;
    }

    private static boolean hasText(String value) {
        // Applies the same emptiness rule as jsonText to plain strings from Post.
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView titleView, descriptionView, dateView;

            ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ivGalleryImage);
                titleView = (TextView) itemView.findViewById(R.id.tvGalleryTitle);
                descriptionView = (TextView) itemView.findViewById(R.id.tvGalleryDesc);
                dateView = (TextView) itemView.findViewById(R.id.tvGalleryDate);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.institute_gallery_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Post post = posts.get(position);
            if (hasText(post.getPostTitle())) {
                // unescapeJava turns Java-style escapes in the text into real characters, so a
                // stored backslash-n becomes a line break.
                holder.titleView.setText(StringEscapeUtils.unescapeJava(post.getPostTitle()));
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
            if (hasText(post.getPostDescription())) {
                holder.descriptionView.setText(StringEscapeUtils.unescapeJava(post.getPostDescription()));
                holder.descriptionView.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }
            // The date is always set, with no emptiness check, through Utils.formatDate with the
            // "post" mode.
            holder.dateView.setText(Utils.formatDate(post.getPostDate(), "post"));
            if (hasText(post.getPostImage())) {
                holder.imageView.setVisibility(View.VISIBLE);
                // The listener is attached only when an image URL exists. A tap opens
                // FullScreenImage with that URL in the "img" extra.
                imageLoader.displayImage(post.getPostImage(), holder.imageView, imageOptions);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(InstituteProfileActivity.this, FullScreenImage.class);
                        intent.putExtra("img", post.getPostImage());
                        startActivity(intent);
                    }
                });
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // posts is non-null here, because the adapter is attached only after a non-empty body
            // is stored.
            return posts.size();
        }
    }
}
