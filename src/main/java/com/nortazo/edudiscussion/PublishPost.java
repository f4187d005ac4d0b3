/*
 * Edits a post loaded by id from the local database and sends it back to the server as either
 * published or ignored. The user can change the title, description, category, image and video
 * link. onCreate runs initViews, loadPost and bindClickListeners in that order, and the listeners
 * then update the shared fields category, communityId, hashTag, encodedImage, imageUrl and action.
 * updatePostStatus reads those fields for the upload. To change the image, a tap writes the loaded
 * bitmap to a cache file and opens the cropper. The crop result is compressed in the background
 * and Base64-encoded into encodedImage. After a server status of "1", the local row is replaced or
 * removed and the post list is shown again.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.R;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PublishPost extends Activity {

    public static final String TAG = "PublishPost";
    public EditText titleInput, descriptionInput, videoUrlInput;
    public Button publishButton, ignoreButton;
    public CheckBox notifyAllCheckBox;
    public TextView categoryTextView;
    /**
     * Starts as the post's group hash tag and is replaced by the hash tag of any community picked
     * in the category dialog.
     */
    public String hashTag = "";
    public Dialog categoryDialog;
    /**
     * action is set to "publish" or "ignore" just before each submit. It is sent to the server and
     * also decides whether the returned post is saved locally again.
     */
    public String category, communityId, videoUrl = "", imageUrl = "", action = "";
    public ImageView postImageView, deleteImageView;
    public Post post;
    public List<Community> communities;
    public LinearLayout videoUrlLayout;
    public RelativeLayout postImageLayout;
    /**
     * Stays null until the first submit. The back press and the progress dialog's cancel listener
     * both cancel it only after it has been executed.
     */
    public Call<Post> postCall=null;
    public Uri imageUri = null;
    /**
     * Base64 of the image to upload. It is filled from the loaded server image or from a crop
     * result, and the delete icon empties it.
     */
    public String encodedImage = "";
    /**
     * Set only when the server image finishes loading in loadPost. Crop results never change it,
     * and tapping the image does nothing while it is null.
     */
    public Bitmap imageBitmap=null;

    @Override
    public void onBackPressed() {
        // Stops a running upload before leaving. Retrofit reports a cancelled call through
        // onFailure, which only dismisses the dialog.
        if (postCall != null && postCall.isExecuted()) {
            postCall.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.publish_post);
        Log.d(TAG, "onCreate");
        // The views must be found first: loadPost fills them and builds categoryDialog, and
        // bindClickListeners attaches the shared listener to them.
        initViews();
        loadPost();
        bindClickListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + "  " + resultCode);
        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before the result code is checked because both the success
            // branch and the error branch use it.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // This local variable hides the imageUri field, so the field stays null.
                Uri imageUri = result.getUri();
                postImageView.setVisibility(View.VISIBLE);
                postImageView.setImageURI(imageUri);

                // The cropped content URI is turned into a file path because compression works on
                // a path.
                String path = Utils.getFilePathFromUri(this, imageUri.toString());

                // Compression runs off the main thread. When it finishes, onPostExecute replaces
                // the preview and encodedImage.
                ImageCompressionAsyncTask imageCompressionAsyncTask = new ImageCompressionAsyncTask();
                imageCompressionAsyncTask.execute(path);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: " + error.getMessage());
                error.printStackTrace();
            }
        }
    }

    /**
     * Takes the source path in params[0] and returns the path of the compressed copy made by
     * Utils.compressImage. On the UI thread it then decodes, shows and encodes that copy, and
     * deletes it.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            String filePath = Utils.compressImage(params[0]);
            return filePath;
        }

        @Override
        public void onPostExecute(String filePath) {
            super.onPostExecute(filePath);

            Log.d(TAG, "onPostExecute: " + filePath);

            File compressedFile = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Default options decode the compressed file at full size, and the result is both
            // shown and encoded.
            Bitmap b = BitmapFactory.decodeFile(compressedFile.getAbsolutePath(), options);

            getPostImageView(PublishPost.this).setImageBitmap(b);
            encodedImage = Utils.encodeToBase64(b);

            // The temporary compressed file can be deleted because its data now lives in
            // encodedImage and the ImageView.
            if (compressedFile.exists()) {
                compressedFile.delete();
            }
        }
    }

    /**
     * One listener serves all five clickable views and dispatches on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPublish:
                    Log.d(TAG, "Publish this post");
                    // action must be set before submitPost, because updatePostStatus reads the
                    // field when it builds the request.
                    action = "publish";
                    submitPost(PublishPost.this);
                    break;
                case R.id.btnIgnore:
                    Log.d(TAG, "Ignore this post");
                    action = "ignore";
                    submitPost(PublishPost.this);
                    break;
                case R.id.tvPostCategory:
                    showCategoryDialog();
                    break;
                case R.id.rlPostImage:

                    if(imageBitmap!=null) {

                        String filePath = Utils.getCacheImagePath();

                        try {

                            Log.d(TAG, "onClick: in try ");

                            // Try-with-resources closes the stream before the crop activity reads
                            // the file. Quality 100 keeps the JPEG as close to the bitmap as
                            // possible before cropping.
                            try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
                                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            }

                            Log.d(TAG, "onClick: Filename : " + filePath);

                            // The cropper returns through onActivityResult with
                            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            CropImage.activity(Uri.fromFile(new File(filePath))).start(PublishPost.this);

                        } catch (FileNotFoundException fe) {
                            Log.e(TAG, "onClick: FileNotFoundException " + fe.getMessage());

                            fe.printStackTrace();
                        } catch (Exception e) {
                            Log.e(TAG, "onClick: Exception " + e.getMessage());

                            e.printStackTrace();
                        }
                    }

                    break;
                case R.id.ivDeleteImage:
                    // Both image fields are emptied and the layout is hidden. A server image that
                    // arrives later is then dropped, because onLoadingComplete checks that the
                    // layout is still visible.
                    setImageUrl(PublishPost.this, "");
                    setEncodedImage(PublishPost.this, "");
                    getPostImageLayout(PublishPost.this).setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Static entry point used by the click listener; it just runs updatePostStatus on the given
     * activity.
     */
    public static void submitPost(PublishPost publishPost) {
        publishPost.updatePostStatus();
    }

    /**
     * Needs categoryDialog from loadPost. The close handler is attached again on every call, and
     * the list is rebuilt and shown only while the dialog is hidden, so repeated taps do not stack
     * dialogs.
     */
    public void showCategoryDialog() {
        Log.d(TAG, "dialogList");

        ImageButton close = categoryDialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryDialog.dismiss();
            }
        });

        if (!categoryDialog.isShowing()) {
            populateCategoryList();
            categoryDialog.show();
        }
    }

    public final void loadPost() {
        // The post id comes from the "post_id" intent extra. The post and all communities are read
        // between a single open and close of the database.
        String postId = getIntent().getStringExtra("post_id");

        DatabaseManager.getInstance().openDatabase();
        post = DatabaseManager.getInstance().getPostById(postId);

        communities = DatabaseManager.getInstance().getAllCommunities();
        DatabaseManager.getInstance().closeDatabase();

        // Title and description are unescaped from Java-style escapes because updatePostStatus
        // escapes them with escapeJava before sending. Emoji are then rendered for display.
        titleInput.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(post.getPostTitle()), this));
        descriptionInput.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(post.getPostDescription()), this));
        categoryTextView.setText(post.getTag());

        imageUrl = post.getPostImage();
        videoUrl = post.getVideoUrl();
        communityId = post.getCommunityId();
        hashTag = post.getGroupHashTag();
        category = post.getTag();

        // The literal string "null" is treated like a missing image URL. When an image exists, it
        // is loaded in the background and encoded once it arrives, so resubmitting without edits
        // still sends the image.
        if (post.getPostImage() != null && !post.getPostImage().isEmpty() && !post.getPostImage().equals("null")) {
            postImageLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(post.getPostImage(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap is ignored, and so is a load that finishes after the delete
                    // icon has hidden the layout.
                    if (loadedImage == null || postImageLayout.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    imageBitmap= loadedImage;
                    postImageView.setImageBitmap(imageBitmap);
                    // Encoding here means an unchanged image is still uploaded when the post is
                    // resubmitted.
                    encodedImage=Utils.encodeToBase64(imageBitmap);
                }
            });
        }

        // A null or empty video URL skips this block, and videoUrl keeps whatever the post held.
        if (post.getVideoUrl() != null && !post.getVideoUrl().isEmpty()) {
            if (post.getVideoUrl().startsWith("http")) {
                Log.d(TAG, "start with http :" + post.getVideoUrl());
                videoUrlInput.setText(videoUrl);
                videoUrlLayout.setVisibility(View.VISIBLE);
            } else if (post.getVideoUrl().contains("http")) {
                String[] parts = post.getVideoUrl().split("http");
                videoUrl = "http" + parts[1].trim();
                Log.d(TAG, "contains http :" + videoUrl);
                if (videoUrl.contains(" ")) {
                    Log.d(TAG, "contains space :" + videoUrl);
                    parts = videoUrl.split("\\s+");
                    videoUrl = parts[0];
                }
                videoUrlInput.setText(videoUrl);
                videoUrlLayout.setVisibility(View.VISIBLE);
                Log.d(TAG, "postVideoUrl : " + videoUrl);
            } else {
                // A video string with no "http" in it is hidden and cleared, so an empty link is
                // sent.
                videoUrlLayout.setVisibility(View.GONE);
                videoUrl = "";
            }
        }

        // The dialog is built once per activity with the list layout. It has no title bar and does
        // not close on an outside touch; only the close button or a pick dismisses it.
        categoryDialog = new Dialog(this);
        categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        categoryDialog.setCanceledOnTouchOutside(false);
        categoryDialog.setContentView(R.layout.list);
        categoryDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
    }

    /**
     * Looks up every view that the other methods use; it must run before loadPost and
     * bindClickListeners.
     */
    public final void initViews() {
        Log.d(TAG, "initView");
        titleInput = findViewById(R.id.etEduPostTitle);
        descriptionInput = findViewById(R.id.etEduPostDescription);
        publishButton = findViewById(R.id.btnPublish);
        ignoreButton = findViewById(R.id.btnIgnore);
        notifyAllCheckBox = findViewById(R.id.cbNotifyAll);
        categoryTextView = findViewById(R.id.tvPostCategory);
        postImageView = findViewById(R.id.ivPostImage);
        postImageLayout = findViewById(R.id.rlPostImage);
        deleteImageView = findViewById(R.id.ivDeleteImage);
        videoUrlInput = findViewById(R.id.etVideoUrl);
        videoUrlLayout = findViewById(R.id.llVideoUrl);
    }

    public final void populateCategoryList() {
        Log.d(TAG, "setCategory");

        // Tags are added in the same order as communities, so list position i is
        // communities.get(i). onItemClick relies on that to find the chosen community.
        List<String> categoryList = new ArrayList<>();

        for (Community community : communities) {
            categoryList.add(community.getTag());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listitems, categoryList);

        final ListView listView = categoryDialog.findViewById(R.id.lst);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Intialize selection
        for (int i = 0; i < categoryList.size(); ++i) {
            if (categoryList.get(i).equals(category)) {
                listView.setItemChecked(i, true);
            }
        }

        final TextView title = categoryDialog.findViewById(R.id.txtTitle);
        title.setText("Select category");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryDialog.dismiss();
                String selectedCategory = listView.getItemAtPosition(position).toString();
                getCategoryTextView(PublishPost.this).setText(selectedCategory);
                // Category, community id and hash tag are all taken from the same list position,
                // so they always describe one community.
                setCategory(PublishPost.this, selectedCategory);
                setCommunityId(PublishPost.this, ((Community) getCommunities(PublishPost.this).get(position)).getCommunityId());
                setHashTag(PublishPost.this, ((Community) getCommunities(PublishPost.this).get(position)).getGroupHashTag());
                Log.d(TAG, "selected item :" + selectedCategory + " Community Id:" + getCommunityId(PublishPost.this) + "  Hash tag :" + getHashTag(PublishPost.this) + "   Tag :" + getCategory(PublishPost.this));
            }
        });
    }

    public final void bindClickListeners() {
        publishButton.setOnClickListener(clickListener);
        ignoreButton.setOnClickListener(clickListener);
        categoryTextView.setOnClickListener(clickListener);
        deleteImageView.setOnClickListener(clickListener);
        postImageLayout.setOnClickListener(clickListener);
    }

    /**
     * Collects the inputs, shows a progress dialog, and builds a Retrofit client with 300-second
     * connect, read and write timeouts. It then sends every field and the Base64 image in one
     * enqueued call.
     */
    public final void updatePostStatus() {
        Log.d(TAG, "updatePostStatus: ");
        String title = titleInput.getText().toString().trim();
        String description = descriptionInput.getText().toString().trim();
        // The video input is read only when the stored post had a video URL. Otherwise videoUrl
        // keeps the value set in loadPost.
        if (post.getVideoUrl() != null && !post.getVideoUrl().isEmpty()) {
            videoUrl = videoUrlInput.getText().toString().trim();
        }
        // The server receives the notify flag as the string "1" when the box is checked and "0"
        // otherwise.
        String isNotifyAll = "0";
        if (notifyAllCheckBox.isChecked()) {
            isNotifyAll = "1";
        }

        // cancelable(false) keeps back presses and outside touches from closing the dialog. If it
        // is ever cancelled, the listener cancels the running call.
        MaterialDialog progressDialog = new MaterialDialog.Builder(this).title("Updating").content(R.string.please_wait).cancelable(false).cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "onCancel: ");
                if(getPostCall(PublishPost.this)!=null && getPostCall(PublishPost.this).isExecuted()){
                    getPostCall(PublishPost.this).cancel();
                }
            }
        }).progress(true, 0).show();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();


        // A new client and Retrofit instance is built on every submit, using the edu-discussion
        // base URL and Gson conversion.
        RestApi restApi = new Retrofit.Builder().baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build().create(RestApi.class);

        // Missing profile fields become empty strings. As passed to addEduPost, the job title goes
        // in the designation slot, the organisation name in the field-of-expertise slot, and the
        // city name in the experience slot.
        String userImage = "";
        if (post.getUserImage() != null) {
            userImage = post.getUserImage();
        }
        String designation = "";
        if (post.getJobTitle() != null) {
            designation = post.getJobTitle();
        }
        String fieldOfExpertise = "";
        if (post.getUserOrgName() != null) {
            fieldOfExpertise = post.getUserOrgName();
        }
        String experience = "";
        if (post.getCityName() != null) {
            experience = post.getCityName();
        }

        Log.d(TAG, "updatePostStatus: " + post.getUserId() + "  " + post.getPostId() + "  " + post.getFirstName() + "  " + post.getLastName() + "  "
                + userImage + "  " + designation + "   " + fieldOfExpertise + "  " + experience + "  " + communityId + "  " + title + "  " +
                description + "  " + category + "   " + imageUrl + "  " + videoUrl + "  " + hashTag + "  " + action + "  " + isNotifyAll);
        Log.d(TAG, "updatePostStatus: encode string size  : " + encodedImage.length());

        // escapeJava turns quotes, backslashes, control characters and non-ASCII characters such
        // as emoji into escape sequences. loadPost reverses this when the post is shown again.
        postCall = restApi.addEduPost(post.getUserId(), 0L, String.valueOf(post.getPostId()), post.getFirstName(), post.getLastName(), userImage, "",
                designation, fieldOfExpertise, experience,
                communityId, StringEscapeUtils.escapeJava(title), StringEscapeUtils.escapeJava(description), category, encodedImage, videoUrl, hashTag, action, isNotifyAll, "1");

        postCall.enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    // Only status "1" counts as accepted. The old local row is deleted by the
                    // returned id, and only a published post is inserted again from the response,
                    // so an ignored post disappears locally.
                    if ("1".equals(response.body().getStatus())) {

                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().deletePostById(response.body().getPostId());
                        if (action.equals("publish")) {
                            DatabaseManager.getInstance().insertPost(response.body());
                        }
                        DatabaseManager.getInstance().closeDatabase();

                        Intent i = new Intent(PublishPost.this, PostListActivity.class);
                        i.putExtra("src", "PublishPost");
                        // CLEAR_TOP brings back an existing PostListActivity and drops the
                        // activities above it. The "src" extra tells it where the user came from.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    } else {
                        // Returns early without a toast once the activity is finishing.
                        if (PublishPost.this == null || PublishPost.this.isFinishing()) {
                            return;
                        }
                        Toast.makeText(PublishPost.this, "Something went wrong, Please try again...", Toast.LENGTH_SHORT).show();
                    }

                    // Reached after both outcomes of a successful HTTP response.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } else {
                    Log.e(TAG, "onResponse: unsuccessful : " + response.code() + "  " + response.message());
                    if (PublishPost.this == null || PublishPost.this.isFinishing()) {
                        return;
                    }
                    Toast.makeText(PublishPost.this, "Something went wrong, Please try again...", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    // Static accessors used from the inner listener and task classes
    public static String getLogTag() {
        return TAG;
    }

    public static Dialog getCategoryDialog(PublishPost publishPost) {
        return publishPost.categoryDialog;
    }

    public static RelativeLayout getPostImageLayout(PublishPost publishPost) {
        return publishPost.postImageLayout;
    }

    public static Bitmap getImageBitmap(PublishPost publishPost) {
        return publishPost.imageBitmap;
    }

    public static TextView getCategoryTextView(PublishPost publishPost){
        return publishPost.categoryTextView;
    }

    public static ImageView getPostImageView(PublishPost publishPost) {
        return publishPost.postImageView;
    }

    /**
     * Each setter stores the value on the given activity and returns that same value.
     */
    public static String setAction(PublishPost publishPost, String action) {
        publishPost.action = action;
        return action;
    }

    public static String setCategory(PublishPost publishPost, String category) {
        publishPost.category = category;
        return category;
    }

    public static String setImageUrl(PublishPost publishPost, String imageUrl) {
        publishPost.imageUrl = imageUrl;
        return imageUrl;
    }

    public static String setEncodedImage(PublishPost publishPost, String encodedImage) {
        publishPost.encodedImage = encodedImage;
        return encodedImage;
    }

    public static String setHashTag(PublishPost publishPost, String hashTag) {
        publishPost.hashTag = hashTag;
        return hashTag;
    }

    public static String setCommunityId(PublishPost publishPost, String communityId) {
        publishPost.communityId = communityId;
        return communityId;
    }

    public static String getCategory(PublishPost publishPost) {
        return publishPost.category;
    }

    public static String getHashTag(PublishPost publishPost) {
        return publishPost.hashTag;
    }

    public static Call getPostCall(PublishPost publishPost) {
        return publishPost.postCall;
    }

    /**
     * Returns a raw List, so callers cast each element to Community, as onItemClick does.
     */
    public static List getCommunities(PublishPost publishPost) {
        return publishPost.communities;
    }

    public static String getCommunityId(PublishPost publishPost) {
        return publishPost.communityId;
    }

}
