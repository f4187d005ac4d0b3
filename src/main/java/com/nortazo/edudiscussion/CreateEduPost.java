/*
 * Lets the user write a new discussion post or edit an existing one, attach a cropped and
 * compressed photo or a video link, pick a category from their joined communities, and send the
 * result to the server. onCreate binds the views, then readIntentExtras fills the form from a
 * share intent or from extras set by the caller, and setListeners sends every click to one shared
 * listener. Image input runs through onActivityResult: a camera or gallery result goes to the crop
 * screen, and its output is compressed on a background task and kept as a Base64 string in
 * encodedImage. submitPost sends that string with the form fields, and on success it stores the
 * returned post in the local database and returns to the post list.
 */
package com.nortazo.edudiscussion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.R;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateEduPost extends Activity{
    public static final String TAG = CreateEduPost.class.getSimpleName();

    /**
     * Request codes for startActivityForResult, matched in onActivityResult alongside the crop
     * library's own request code and request code 1, which is handled as a standalone YouTube
     * player result.
     */
    private static final int GALLERY = 123;
    private static final int CAMERA = 121;
    private static final int CROP_FROM_CAMERA = 124;

    /**
     * Built once at the end of readIntentExtras and reused by showCategoryDialog and
     * showCategoryList, so a category click before onCreate finishes would find it null.
     */
    public Dialog optionDialog;
    public AVLoadingIndicatorView progressIndicator;
    public EditText titleEdit, descriptionEdit, videoUrlEdit;
    public Button cancelButton, submitButton;
    public TextView categoryView, titleView;
    public ImageButton imageUploadButton, videoUploadButton;
    public ImageView postImageView;
    public LinearLayout videoUrlLayout;
    /**
     * Null until loadMyCommunities first runs; row positions in the category dialog index straight
     * into this list, so its order must not change between building the dialog and handling a
     * click.
     */
    public List<Community> communities;

    public String postTitle, postDescription, categoryTag, activityName;
    /**
     * postId is "0" when the form was opened from a share intent; otherwise it is whatever id the
     * caller passed, and submitPost sends it unchanged.
     */
    public String postId, communityId;
    /**
     * The defaults here can be replaced with null by readIntentExtras when the caller leaves an
     * extra out.
     */
    public String videoUrl = "";
    public String postImageUrl = "";
    public String communityHashTag = "";

    /**
     * Saved and restored across activity recreation because the CAMERA result carries no data: the
     * crop step for a camera photo reads the file location only from this field.
     */
    public Uri imageUri = null;
    /**
     * Base64 of the image that will be sent, or empty for none. The gallery step, the
     * crop-from-camera step and the compression task each overwrite it; the loaded existing image
     * writes it only while it is still empty.
     */
    public String encodedImage = "";

    /**
     * Kept so onBackPressed can cancel a request that is still in flight.
     */
    public Call<Post> submitCall;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnEduPostCancel:
                    showExitDialog("Are you sure, you want to go back?");
                    break;
                case R.id.btneduPostSubmit:
                    // All inputs are read at tap time. The checks run in a fixed order (network,
                    // title, description, category), so only the first failing one is reported.
                    postTitle = titleEdit.getText().toString().trim();
                    postDescription = descriptionEdit.getText().toString().trim();
                    videoUrl = videoUrlEdit.getText().toString().trim();
                    categoryTag = categoryView.getText().toString().trim();

                    if (!Utils.isNetworkAvailable(CreateEduPost.this)) {
                        showAlert("  Network","No Network Connection");
                    } else if (postTitle.isEmpty()) {
                        Toast.makeText(CreateEduPost.this, "Please type your post title", Toast.LENGTH_SHORT).show();
                    } else if (postDescription.isEmpty()) {
                        Toast.makeText(CreateEduPost.this,"Please type your post message", Toast.LENGTH_SHORT).show();
                    } else if (categoryTag.isEmpty()) {
                        Toast.makeText(CreateEduPost.this,"Please select category first", Toast.LENGTH_SHORT).show();
                    } else {
                        // The button stops taking taps before the request goes out, so repeated
                        // taps cannot send duplicate posts; every failure branch in submitPost's
                        // callback makes it clickable again.
                        submitButton.setClickable(false);
                        submitPost();
                        //clear focus from the EditTexts and hide the keyboard after the post is submitted
                        titleEdit.clearFocus();
                        descriptionEdit.clearFocus();
                        videoUrlEdit.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(videoUrlEdit.getWindowToken(), 0);
                    }
                    break;
                case R.id.tvPostCategory:
                    // Reuses communities once it holds entries; otherwise it reloads them from the
                    // database, and loadMyCommunities opens the dialog itself.
                    if (communities != null && communities.size() > 0) {
                        showCategoryDialog();
                    } else {
                        loadMyCommunities();
                    }
                    break;
                case R.id.ibImageUpload:
                    // The storage permission gates the image chooser. When it is missing, an
                    // explanation dialog is shown if the platform reports that a rationale is due;
                    // otherwise the request goes out directly. Both paths use request code 111,
                    // which onRequestPermissionsResult matches to open the chooser.
                    int permissionCheck = ContextCompat.checkSelfPermission(CreateEduPost.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "select image: Permission already granted");
                        showImageChooser();
                    } else {
                        if(ActivityCompat.shouldShowRequestPermissionRationale(CreateEduPost.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(CreateEduPost.this)
                                    .title("Permission")
                                    .content("Please grant permission to read files from your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            ActivityCompat.requestPermissions(CreateEduPost.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},111);
                                        }
                                    })
                                    .negativeText(R.string.cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(CreateEduPost.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},111);
                        }
                    }
                    break;
                case R.id.ibVideoUpload:
                    showVideoUrlHelp();
                    break;
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imageUri is restored before readIntentExtras runs, so a received image share can still
        // replace it.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_edu_post);
        Log.d(TAG, "onCreate");

        // The order matters: initViews binds the views that readIntentExtras writes into, and
        // setListeners needs those same bound views.
        initViews();
        readIntentExtras();
        setListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + "  " + resultCode);

        switch (requestCode) {

            case GALLERY:
                // The picked image replaces the placeholder file uri set in showImageChooser. The
                // full-size bitmap is encoded at once, so encodedImage still holds it if the crop
                // step is cancelled, because a cancelled crop leaves encodedImage untouched.
                if (resultCode == RESULT_OK) {
                    imageUri = data.getData();
                    try {
                        //pass image to server
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        encodedImage = Utils.encodeToBase64(bitmap);

                        CropImage.activity(imageUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(CreateEduPost.this);

                    } catch (Exception e) {
                        // A failure to decode is only logged; the crop screen is not started and
                        // encodedImage keeps its earlier value.
                        Log.e(TAG, "onActivityResult: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;

            case CROP_FROM_CAMERA:
                if (resultCode == RESULT_OK){
                    Log.d(TAG, "request code :CROP_FROM_CAMERA " + requestCode);

                    // The cropped bitmap is read from the "data" extra. After that the file behind
                    // imageUri is deleted whether or not that extra was present.
                    Bundle extras = data.getExtras();
                    if (extras != null){
                        //to pass on server
                        Bitmap bitmap = extras.getParcelable("data");
                        encodedImage = Utils.encodeToBase64(bitmap);

                        //to display on view
                        postImageView.setVisibility(View.VISIBLE);
                        postImageView.setImageBitmap(bitmap);
                    }

                    //delete the original file
                    File f = new File(imageUri.getPath());
                    if (f.exists()){
                        f.delete();
                    }
                }
                break;

            case CAMERA:
                if (resultCode == RESULT_OK){
                    // The camera wrote straight to imageUri, which was passed as EXTRA_OUTPUT, so
                    // the intent data is ignored and cropping starts from that uri.
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(CreateEduPost.this);
                }
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // On OK the cropped image is shown at once, and the background task later replaces
                // both the preview and encodedImage with the compressed version. A cancelled crop
                // changes nothing.
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    postImageView.setVisibility(View.VISIBLE);
                    postImageView.setImageURI(resultUri);

                    //Compression
                    new ImageCompressionAsyncTask().execute(Utils.getFilePathFromUri(CreateEduPost.this, resultUri.toString()));

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log.e(TAG, "onActivityResult: " + error.getMessage());
                    error.printStackTrace();
                }
                break;

            case 1:
                // Only a failed player launch is handled: a user-recoverable initialization error
                // shows the player library's own dialog, and anything else shows a toast.
                if (resultCode != RESULT_OK) {
                    YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);

                    if (errorReason.isUserRecoverableError()) {
                        errorReason.getErrorDialog(CreateEduPost.this, 0).show();
                    } else {
                        // Unknown error
                        Toast.makeText(CreateEduPost.this, "Error in opening video", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // cancel submit call
        if (submitCall != null && submitCall.isExecuted()) {
            submitCall.cancel();
        }

        finish();

        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //permission granted successfully
        if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 111:
                        showImageChooser();
                        break;
                }
            } else {
                Log.w(TAG, "onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }

    /**
     * Must run after setContentView; before that every findViewById here returns null.
     */
    public final void initViews() {
        Log.d(TAG, "initView");
        titleEdit = (EditText) findViewById(R.id.etEduPostTitle);
        descriptionEdit = (EditText) findViewById(R.id.etEduPostDescription);
        cancelButton = (Button) findViewById(R.id.btnEduPostCancel);
        submitButton = (Button) findViewById(R.id.btneduPostSubmit);
        categoryView = (TextView) findViewById(R.id.tvPostCategory);
        titleView = (TextView) findViewById(R.id.tvCreatePostTitle);
        imageUploadButton = (ImageButton) findViewById(R.id.ibImageUpload);
        postImageView = (ImageView)findViewById(R.id.ivPostImage);
        videoUploadButton = (ImageButton) findViewById(R.id.ibVideoUpload);
        videoUrlEdit = (EditText) findViewById(R.id.etVideoUrl);
        videoUrlLayout = (LinearLayout) findViewById(R.id.llVideoUrl);
        progressIndicator = (AVLoadingIndicatorView)findViewById(R.id.avi);
    }

    public final void showImageChooser() {
        // Choices are matched by their label text, so the strings in items and in the comparisons
        // below must stay identical.
        final CharSequence[] items = {"Take Photo", "Choose from Library","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo goes to a new file in the external storage root, named with the
                    // current time in milliseconds plus ".jpg". It is exposed to the camera app
                    // through the FileProvider authority, which must match a provider declared for
                    // the app.
                    File f = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");

                    imageUri = FileProvider.getUriForFile(CreateEduPost.this, "com.nortazo.careertrack.provider", f);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    File f = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // This file uri is only a placeholder; the GALLERY result replaces imageUri
                    // with the uri of the picked image.
                    imageUri = Uri.fromFile(f);
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), GALLERY);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    // fill the category list from the joined communities
    public final void showCategoryList() {
        Log.d(TAG, "setCategory");
        // Tags are added in the same order as communities, which lets the item click handler use
        // the row position as an index into communities.
        List<String> list = new ArrayList<>();

        for (Community community: communities) {
            list.add(community.getTag());
        }

        ArrayAdapter adapter = new ArrayAdapter<>(CreateEduPost.this, R.layout.listitems, list);
        final ListView listView = (ListView) optionDialog.findViewById(R.id.lst);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // show the current categoryTag as checked
        for (int i=0; i<list.size(); i++) {
            if (list.get(i).equals(categoryTag)) {
                listView.setItemChecked(i, true);
            }
        }

        TextView title = (TextView) optionDialog.findViewById(R.id.txtTitle);
        title.setText("Select category");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                optionDialog.dismiss();
                String selectedItem = listView.getItemAtPosition(position).toString();

                categoryView.setText(selectedItem);
                categoryTag = selectedItem;
                // Reads from the list at the same position as the tapped row. The hash tag can be
                // null, and submitPost turns null into an empty string.
                communityId = communities.get(position).getCommunityId();
                communityHashTag = communities.get(position).getGroupHashTag();

                Log.d(TAG, "selected item :" + selectedItem + " Community Id:" + communityId+"  Hash tag :"+communityHashTag);
            }
        });
    }

    public final void setListeners() {
        // All five views share one listener, which tells them apart by view id.
        submitButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        categoryView.setOnClickListener(clickListener);
        imageUploadButton.setOnClickListener(clickListener);
        videoUploadButton.setOnClickListener(clickListener);
    }

    /**
     * Shows a help popup only; it does not read or change videoUrl.
     */
    public void showVideoUrlHelp() {
        final Dialog dialog = new Dialog(CreateEduPost.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.video_url_selection_help_popup);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;

        dialog.show();

        ImageButton close = (ImageButton)dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void submitPost() {
        Log.d(TAG, "createPost: ");
        progressIndicator.setVisibility(View.VISIBLE);
        progressIndicator.show();

        // A new Retrofit client is built for each submit, using the discussion base URL.
        RestApi restApi = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);

        // Needed because readIntentExtras can store null from a missing extra.
        communityHashTag = communityHashTag == null ? "" : communityHashTag;

        // Profile values come from the "user" preferences; a missing key is sent as an empty
        // string.
        final SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        // Arguments are positional and must follow the parameter order of RestApi.addEduPost.
        // Title and description are Java-escaped, so a title like He said "hi" is sent as He said
        // \"hi\" and a line break as \n; readIntentExtras reverses this with unescapeJava when a
        // post is edited.
        submitCall = restApi.addEduPost(
                prefs.getString("user_id", ""),
                1582L,
                postId,
                prefs.getString("user_first_name", ""),
                prefs.getString("user_last_name", ""),
                prefs.getString("user_image_path", ""),
                prefs.getString("role", ""),
                prefs.getString("job_title", ""),
                prefs.getString("organization", ""),
                prefs.getString("city_name", ""),
                communityId,
                StringEscapeUtils.escapeJava(postTitle),
                StringEscapeUtils.escapeJava(postDescription),
                categoryTag,
                encodedImage,
                videoUrl,
                communityHashTag,
                "",
                "0",
                "0");

        submitCall.enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                Log.d(TAG, "onResponse: ");

                // Success needs both an HTTP success code and a body status of "1". Either failure
                // shows the same error toast and makes the button clickable again.
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    Post post = response.body();
                    if ("1".equals(post.getStatus())) {
                        // fill in the local user details
                        post.setUserImage(prefs.getString("user_image_path", ""));
                        post.setCityName(prefs.getString("city_name", ""));

                        // When editing, the old row is deleted by post id before the insert, so
                        // the database ends up with one copy of the updated post; a new post is
                        // simply inserted.
                        if (activityName.equals("PostViewActivity")) {
                            Toast.makeText(CreateEduPost.this,"Your post has been updated",Toast.LENGTH_SHORT).show();
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().deletePostById(post.getPostId());
                            DatabaseManager.getInstance().insertPost(post);
                            DatabaseManager.getInstance().closeDatabase();
                        } else {
                            Toast.makeText(CreateEduPost.this,"Your post has been published",Toast.LENGTH_SHORT).show();

                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().insertPost(post);
                            DatabaseManager.getInstance().closeDatabase();
                        }

                        // CLEAR_TOP brings an existing PostListActivity back to the front and
                        // removes the activities above it; this activity also finishes itself so
                        // it runs its exit animation.
                        Intent intent = new Intent(CreateEduPost.this, PostListActivity.class);
                        intent.putExtra("src","CreateEduPost");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

                    } else {
                        Toast.makeText(CreateEduPost.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        // re-enable the submit button
                        submitButton.setClickable(true);
                    }
                } else {
                    Log.d(TAG, "onResponse: unsuccessful " + response.code() + " " +response.message());
                    Toast.makeText(CreateEduPost.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    submitButton.setClickable(true);
                }

                // Hidden on every response path; on success the activity is already finishing.
                progressIndicator.hide();
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());

                submitButton.setClickable(true);
                Toast.makeText(CreateEduPost.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                progressIndicator.hide();
            }
        });
    }

    public void showCategoryDialog() {
        Log.d(TAG, "dialogList");
        // The close listener is set again on every call. The list is rebuilt only while the dialog
        // is hidden, so repeated taps do not rebuild or stack it.
        ImageButton close = (ImageButton) optionDialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
            }
        });
        if (!optionDialog.isShowing()) {
            showCategoryList();
            optionDialog.show();
        }
    }

    public final void loadMyCommunities() {
        Log.d(TAG, "getMyCommunity: ");

        // Only communities the local database marks as checked are loaded.
        DatabaseManager.getInstance().openDatabase();
        communities = DatabaseManager.getInstance().getCheckedCommunities();
        DatabaseManager.getInstance().closeDatabase();

        // communities that are never offered as a category; the second list is hidden from non-admins only
        final List<String> restrictedCommunities = new ArrayList<>(Arrays.asList("435", "474"));
        final List<String> newsCommunities = Arrays.asList("455", "495", "496", "497");
        // Admins see the entries in newsCommunities. For anyone else they join the excluded ids;
        // for example, a non-admin who belongs to communities "455" and "500" is offered only
        // "500".
        final boolean isAdmin = getSharedPreferences("user", MODE_PRIVATE).getBoolean("is_admin", false);

        // The size check runs before filtering. If every community is filtered out, the dialog
        // still opens, with an empty list.
        if (communities.size() > 0) {
            // Matches are collected first and removed afterwards, because removing from
            // communities inside the for-each loop would throw ConcurrentModificationException.
            List<Community> toRemove = new ArrayList<>();

            if (!isAdmin) {
                restrictedCommunities.addAll(newsCommunities);
            } else {
                Log.d(TAG, "getMyCommunity: admin");
            }

            for (Community community: communities) {
                Log.d(TAG, "getMyCommunity: " + community.getCommunityId() + "  " + community.getTag());
                if (restrictedCommunities.contains(community.getCommunityId())) {
                    toRemove.add(community);
                }
            }

            if (toRemove.size() > 0) {
                communities.removeAll(toRemove);
            }

            showCategoryDialog();
        } else {
            Log.d(TAG, "No records found");
            Toast.makeText(CreateEduPost.this, "You haven't joined any group.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the form from one of two sources. For an ACTION_SEND share, shared text becomes the
     * title and the candidate video link, and a shared image goes straight to the crop screen; the
     * post is treated as new, with postId "0". Otherwise every field comes from extras set by the
     * caller, and activityName decides later whether this is an edit. In both cases the views are
     * then populated and the category dialog is prepared.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Log.v(TAG, type + " Received Type");
        Log.v(TAG, action + " Received Action");

        if (Intent.ACTION_SEND.equals(action)) {

            if (type.startsWith("text/")) {
                postTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
                videoUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
            }

            if (type.startsWith("image/")) {
                Uri receivedImageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (receivedImageUri != null) {
                    imageUri = receivedImageUri;

                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(CreateEduPost.this);
                }
            }

            // The share path sets these explicitly because the caller extras, including
            // "activity", are not read on this path.
            activityName = "CreateEduPost";
            postImageUrl = "";
            postId = "0";
        } else {
            postId = getIntent().getStringExtra("post_id");
            postTitle = getIntent().getStringExtra("post_title");
            postDescription = getIntent().getStringExtra("post_desc");
            categoryTag = getIntent().getStringExtra("tag");
            communityId = getIntent().getStringExtra("community_id");
            activityName = getIntent().getStringExtra("activity");
            postImageUrl = getIntent().getStringExtra("post_image");
            videoUrl = getIntent().getStringExtra("video_url");
            communityHashTag = getIntent().getStringExtra("community_hash_tag");
        }

        // unescapeJava undoes the escaping that submitPost applies, and parseEmoji prepares the
        // text for display in the field.
        titleEdit.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(postTitle), CreateEduPost.this));
        descriptionEdit.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(postDescription), CreateEduPost.this));
        categoryView.setText(categoryTag);

        // A URL counts as present only if it is non-null, non-empty and not the literal text
        // "null" in any letter case.
        if (postImageUrl != null && !postImageUrl.equalsIgnoreCase("") && !postImageUrl.equalsIgnoreCase("null")) {
            postImageView.setVisibility(View.VISIBLE);
            // This loads the image in the background. It is re-encoded so that an
            // edit without a new photo still sends the current image.
            ImageLoader.getInstance().loadImage(postImageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String loadedUri, View view, Bitmap bitmap) {
                    // keep any image the user picked while this was loading
                    if (encodedImage.isEmpty()) {
                        postImageView.setImageBitmap(bitmap);
                        //encode the loaded image to send to the server
                        encodedImage = Utils.encodeToBase64(bitmap);
                    }
                }
            });
        }

        // The same form serves both modes; only the button and header text differ, and submitPost
        // checks the same activityName.
        if (activityName.equals("PostViewActivity")) {
            submitButton.setText("Submit Post");
            titleView.setText("Edit Post");
        } else {
            submitButton.setText("Create Post");
            titleView.setText("Create Post");
        }

        // A null or empty URL leaves the video row's visibility as the layout set it.
        if (videoUrl != null && !videoUrl.isEmpty()) {
            // Text that starts with "http" is kept whole, including any words after the link.
            if (videoUrl.startsWith("http")) {
                Log.v(TAG, "start with http :" + videoUrl);

                videoUrlEdit.setText(videoUrl);
                videoUrlLayout.setVisibility(View.VISIBLE);
            } else if (videoUrl.contains("http")) {
                //fetch embedded url if present
                videoUrl = "http" + videoUrl.split("http")[1].trim();
                Log.v(TAG, "contains http :" +videoUrl);
                //keep only the url before the first whitespace
                if (videoUrl.contains(" ")) {
                    Log.v(TAG, "contains space :" +videoUrl);
                    videoUrl = videoUrl.split("\\s+")[0];
                }

                videoUrlEdit.setText(videoUrl);
                videoUrlLayout.setVisibility(View.VISIBLE);
                Log.v(TAG, "" + videoUrl);
            } else {
                // Shared text with no link is dropped, so nothing non-URL is sent as a video.
                videoUrlLayout.setVisibility(View.GONE);
                videoUrl = "";
            }
        }

        //config popup dialog
        optionDialog = new Dialog(CreateEduPost.this);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close it; only the close button or picking a category does.
        optionDialog.setCanceledOnTouchOutside(false);
        optionDialog.setContentView(R.layout.list);
        optionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
    }

    /**
     * Asks for confirmation before leaving: Done finishes with the back animation, Cancel returns
     * to the form, and touches outside are ignored.
     */
    public void showExitDialog(String Message) {
        Log.d(TAG, "showDeleteDialog => ");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_xml);

        Button btnexitcancel = (Button) dialog.findViewById(R.id.btnexitcancel);
        Button btnexitDone = (Button) dialog.findViewById(R.id.btnexitDone);
        TextView txtexit = (TextView) dialog.findViewById(R.id.txtexit);
        TextView tvExitTitle =(TextView)dialog.findViewById(R.id.tvExitTitle);
        txtexit.setText(Message);
        tvExitTitle.setText("Career Track");
        btnexitcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnexitDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                CreateEduPost.this.finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        dialog.show();
    }

    /**
     * A plain alert with one OK button. It cannot be cancelled with the back key, so it closes
     * only through that button.
     */
    public void showAlert(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Compresses the cropped image off the main thread. doInBackground returns the compressed
     * file's path, and onPostExecute runs on the main thread, where it can touch views.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            return Utils.compressImage(params[0]);
        }

        @Override
        public void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            Log.d(TAG, "onPostExecute: " + filePath);

            //display compressed file on view
            File compressedImageFile = new File(filePath);
            Bitmap bitmap = BitmapFactory.decodeFile(compressedImageFile.getAbsolutePath(), new BitmapFactory.Options());
            postImageView.setImageBitmap(bitmap);

            //encoded compressed file for pass to server
            encodedImage = Utils.encodeToBase64(bitmap);

            //delete compressed file from the storage
            if (compressedImageFile.exists()){
                compressedImageFile.delete();
            }
        }
    }
}
