/*
 * Lets a signed-in user write a post or notification with an optional photo, sends it to the
 * discussion server and caches the accepted post locally. The upload button leads through a
 * storage permission check to a take-or-pick dialog. The chosen photo then goes through the crop
 * screen, and a background task compresses the cropped file and stores it as Base64 in imageData.
 * Submit packs the form, user details from the "user" preferences and imageData into one Retrofit
 * call. On a reply with status "1" the post is saved to the local database and the user is sent to
 * the screen chosen by postType; otherwise the submit button is turned back on.
 */
package com.nortazo.edudiscussion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.InstituteNotification;
import com.nortazo.InstituteProfileActivity;
import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plain Activity whose fields are shared by the click handlers, the result callbacks and the
 * compression task; only the compression step itself runs off the main thread.
 */
public class CreateAppPost extends Activity {

    public String postTitle, postDescription;
    /**
     * Replaced in initData by the "post_type" extra; "gallery" and "notification" are the values
     * the code branches on.
     */
    public String postType = "";
    public String source = "";
    public TextView titleTextView;
    public EditText titleEditText, descriptionEditText;
    public Button cancelButton, submitButton;
    public ImageButton uploadButton;
    public AVLoadingIndicatorView loadingIndicator;
    public ImageView postImageView;
    public CheckBox notifyAllCheckBox;
    /**
     * Set before the camera is launched so the capture is written there, and set to the picked
     * item after a gallery pick; either way it is what the crop screen receives. It is saved in
     * onSaveInstanceState so a recreated activity can still crop the photo.
     */
    public Uri imageUri = null;
    /**
     * Base64 of the post image, sent as-is with the post; it stays empty when no photo was chosen,
     * so such posts send an empty string.
     */
    public String imageData = "";

    /**
     * One listener serves the cancel, submit and upload buttons and tells them apart by view id;
     * initListener attaches it.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnEduPostCancel:
                    // This will show dialog and Ask user
                    // Are u sure.. u wnt to go back...
                    showExitDialog("Are you sure, you want to go back?");
                    break;
                case R.id.btneduPostSubmit:
                    // This will create post
                    if (!Utils.isNetworkAvailable(CreateAppPost.this)) {
                        Utils.showAlertDialog(CreateAppPost.this, "Network", "No Network Connection", false);
                    } else if (titleEditText.getText().toString().trim().equals("")) {
                        Toast.makeText(CreateAppPost.this, "Please type your post title", Toast.LENGTH_SHORT).show();
                    }else {
                        // Disabled before the request so repeated taps cannot send the same post
                        // twice; every failure path in createPost's callback turns it back on,
                        // while success finishes the activity.
                        submitButton.setClickable(false);
                        // This wil create post
                        createPost();
                        titleEditText.clearFocus();
                        descriptionEditText.clearFocus();
                        // The keyboard is hidden for both fields because either may have had focus
                        // when submit was tapped.
                        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(descriptionEditText.getWindowToken(), 0);
                        in.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
                    }
                    break;
                case R.id.ibImageUpload:
                    // Upload image for post

                    if (ContextCompat.checkSelfPermission(CreateAppPost.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // When the platform says a rationale is due, a dialog explains it first,
                        // and its OK button sends the same request code 111 as the direct request;
                        // onRequestPermissionsResult opens the picker for that code.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(CreateAppPost.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            new MaterialDialog.Builder(CreateAppPost.this)
                                    .title("Permission")
                                    .content("Please grant permission to read files from your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            ActivityCompat.requestPermissions(CreateAppPost.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    111);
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
                            // request for storage read permission
                            ActivityCompat.requestPermissions(CreateAppPost.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    111);
                        }
                    } else {
                        Log.d("CreateAppPost", "select image: Permission already granted");
                        // With the permission already held, the picker opens at once without a
                        // request round trip.
                        selectImage();
                    }
                    break;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CreateAppPost", "onActivityResult");

        // 121 is the camera and 123 the gallery pick, both started in selectImage; 203 is where
        // the crop screen started from those two cases reports back.
        switch (requestCode) {
            case 121:
                if (resultCode == RESULT_OK) {
                    Log.d("CreateAppPost", "request code :REQUEST_CAMERA " + requestCode);
                    // The camera returns no data because it wrote the photo to the EXTRA_OUTPUT
                    // location, so the crop reads from the imageUri stored before launch.
                    CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
            case 123:
                if (resultCode == RESULT_OK) {
                    imageUri = data.getData();

                    try {
                        // The full picked image is encoded right away, so imageData already holds
                        // an image even if the crop is cancelled; a successful crop later replaces
                        // it with the compressed version.
                        Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        imageData = Utils.encodeToBase64(imageBitmap);

                        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(this);

                    } catch (Exception e) {
                        Log.e("CreateAppPost", "onActivityResult: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case 203:
                CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = cropResult.getUri();

                    postImageView.setVisibility(View.VISIBLE);
                    postImageView.setImageURI(resultUri);

                    // The cropped file's path is looked up and compressed off the main thread;
                    // imageData changes only when that task finishes, and until then the preview
                    // shows the uncompressed crop.
                    String path = getRealPathFromUri(resultUri.toString());
                    new ImageCompressionAsyncTask().execute(path);

                } else if (resultCode == 204) {
                    Exception error = cropResult.getError();
                    Log.e("CreateAppPost", "onActivityResult: " + error.getMessage());
                    error.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target across recreation, such as when the activity is destroyed while
        // the camera app is in front; onCreate restores it.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onBackPressed() {
        // Back skips the confirmation dialog that the cancel button shows and closes straight away
        // with the reverse slide.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the views are set up, so a pending camera result still finds its target.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views must exist before initData and initListener run, since both use fields that
        // initView fills from this layout.
        setContentView(R.layout.create_gallery);
        Log.d("CreateAppPost", "onCreate");

        // init all views
        initView();

        // initData
        initData();

        //Initialise Listener
        initListener();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry is checked because 111 requests a single permission; an empty
        // result array, as from an interrupted request, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(CreateAppPost.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 111) {
                    selectImage();
                }
            } else {
                Log.w("CreateAppPost", "onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }


    // This wil create post
    public void createPost() {
        Log.d("CreateAppPost", "createPost: ");
        postTitle = titleEditText.getText().toString().trim();
        postDescription = descriptionEditText.getText().toString().trim();

        // Flags go to the server as "1"/"0" strings: a checked box from a non-admin user gives
        // notifyAll "1" and isAdmin "0".
        String notifyAll = notifyAllCheckBox.isChecked() ? "1" : "0";
        // The sender's id, name, photo path, role, job title, organization and city all come from
        // these "user" preferences, and missing keys are sent as empty strings.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String isAdmin = sp.getBoolean("is_admin", false) ? "1" : "0";

        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        // escapeJava turns quotes, backslashes and line breaks in title and description into
        // escape sequences, so a title of Say "hi" is sent as Say \"hi\".
        Log.d("CreateAppPost", "createPost: " + isAdmin + " " + notifyAll);
        // 1582L is the app id sent with the post and also stored on the saved post on
        // success, so both must stay equal.
        Call<Post> call = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl())
                .create(RestApi.class)
                .addInstitutePost(sp.getString("user_id", ""), 1582L
                        , "0", sp.getString("user_first_name", ""), sp.getString("user_last_name", ""),
                        sp.getString("user_image_path", ""), sp.getString("role", ""), sp.getString("job_title", ""),
                        sp.getString("organization", ""), sp.getString("city_name", ""), "0", StringEscapeUtils.escapeJava(postTitle), StringEscapeUtils.escapeJava(postDescription), "",
                        imageData, "", "", "", postType, notifyAll,isAdmin);

        Log.d("CreateAppPost", "createPost: " + postTitle + "  " + postDescription + "  " + postType);
        // enqueue runs the request off the main thread and delivers onResponse or onFailure back
        // on it, so the callbacks may touch views directly.
        call.enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                Log.d("CreateAppPost", "onResponse: ");

                if (response.isSuccessful()) {
                    Log.d("CreateAppPost", "onResponse: success");

                    Post post = response.body();

                    Log.d("CreateAppPost", "onResponse:  all data " + post.toString());

                    // Only status "1" counts as success; any other value, including a missing one,
                    // takes the retry path below even though the HTTP call itself succeeded.
                    if ("1".equals(post.getStatus())) {
                        // The server reply is tagged with the same app id used in the
                        // request before it is cached locally.
                        post.setAppId(String.valueOf(1582L));

                        // The shared DatabaseManager must be opened before the insert and closed
                        // after it.
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().insertPost(post);
                        DatabaseManager.getInstance().closeDatabase();

                        // "gallery" posts return to the profile screen, and every other type,
                        // including "notification", returns to the notification list. CLEAR_TOP
                        // removes activities stacked above an existing instance of the target, and
                        // "src" names this screen as the sender.
                        if (postType.equals("gallery")) {
                            Intent intent = new Intent(CreateAppPost.this, InstituteProfileActivity.class);
                            intent.putExtra("src", "CreateAppPost");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(CreateAppPost.this, InstituteNotification.class);
                            intent.putExtra("src", "CreateAppPost");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    }
                    else {
                        submitButton.setClickable(true);
                        Toast.makeText(CreateAppPost.this, "Something went wrong... Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("CreateAppPost", "onResponse: unsuccessful " + response.code() + " " + response.message());
                    Toast.makeText(CreateAppPost.this, "Something went wrong... Please try again", Toast.LENGTH_SHORT).show();
                    submitButton.setClickable(true);
                }

                // Reached on both the success path and the error paths, so the spinner is hidden
                // whatever the server said.
                loadingIndicator.hide();
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                // Network errors and replies Retrofit cannot convert end up here; the button is
                // re-enabled so the user can try again.
                Log.w("CreateAppPost", "onFailure: " + t.getMessage());
                loadingIndicator.hide();
                submitButton.setClickable(true);
                Toast.makeText(CreateAppPost.this, "Something went wrong... Please try again", Toast.LENGTH_SHORT).show();

            }
        });

    }

    // This will init data on views
    public final void initData() {
        // Both extras come from the launching screen. postType decides the hints and header here,
        // and where createPost navigates after success.
        postType = getIntent().getStringExtra("post_type");
        source = getIntent().getStringExtra("src");
        Log.d("CreateAppPost", "initData:  value is :" + postType);
        // Only "notification" changes the layout's default texts; other types keep the texts from
        // create_gallery.
        if (postType.equals("notification")) {
            titleEditText.setHint(R.string.title);
            descriptionEditText.setHint(R.string.description);
            titleTextView.setText(R.string.create_notification);
        }
    }

    // This will init views
    public final void initView() {
        Log.d("CreateAppPost", "initView");
        // Binds every view except the loading indicator, which initListener looks up.
        titleTextView = (TextView) findViewById(R.id.tvCreatePostTitle);
        titleEditText = (EditText) findViewById(R.id.etEduPostTitle);
        descriptionEditText = (EditText) findViewById(R.id.etEduPostDescription);
        cancelButton = (Button) findViewById(R.id.btnEduPostCancel);
        submitButton = (Button) findViewById(R.id.btneduPostSubmit);
        uploadButton = (ImageButton) findViewById(R.id.ibImageUpload);
        postImageView = (ImageView) findViewById(R.id.ivPostImage);
        notifyAllCheckBox = (CheckBox) findViewById(R.id.cbNotifyAll);
    }


    // Shows the options to take or pick a photo for the post
    public final void selectImage() {
        // Choices are matched by their text, so renaming an entry here means changing the matching
        // comparison below as well.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A millisecond timestamp names the file, so each capture gets a fresh file on
                    // external storage instead of overwriting an earlier photo.
                    File photo = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                    // The FileProvider URI lets the camera app write to that file; the authority
                    // string has to match a provider declared for the app.
                    imageUri = FileProvider.getUriForFile(CreateAppPost.this, "com.nortazo.careertrack.provider", photo);

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                    // start the image capture Intent
                    startActivityForResult(takePictureIntent, 121);
                } else if (items[item].equals("Choose from Library")) {
                    File reqFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

                    // This file URI is replaced by the picked item's URI when the gallery result
                    // arrives.
                    imageUri = Uri.fromFile(reqFile);

                    // Picks from the external images collection, limited to image types, through a
                    // chooser so the user selects which app serves it.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");

                    // start the Intent
                    startActivityForResult(Intent.createChooser(intent, "Select File"), 123);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    // Initialise listeners
    public final void initListener() {
        submitButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        uploadButton.setOnClickListener(clickListener);
        // loadingIndicator is bound here rather than in initView, so createPost depends on this
        // method having run.
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }


    //This will show the dialog for back press
    public void showExitDialog(String message) {
        Log.d("CreateAppPost", "showDeleteDialog => ");

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not close the dialog, so the choice is made with its buttons. Done
        // finishes the activity with the same reverse slide as the back button, and the other
        // button only closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_xml);

        Button cancel = (Button) dialog.findViewById(R.id.btnexitcancel);
        Button btnDone = (Button) dialog.findViewById(R.id.btnexitDone);
        TextView tv = (TextView) dialog.findViewById(R.id.txtexit);
        tv.setText(message);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvExitTitle);
        tvTitle.setText("Career Track");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        dialog.show();

    }


    // Resolves a content URI to a file path
    public final String getRealPathFromUri(String inputFile) {
        Uri fileImageUri = Uri.parse(inputFile);
        // A null cursor is taken to mean the URI points straight at a file, so the URI's own path
        // is returned.
        Cursor cursor = getContentResolver().query(fileImageUri, null, null, null, null);
        if (cursor == null) {
            return fileImageUri.getPath();
        } else {
            // Otherwise the first row's DATA column is read as the path, and the cursor is closed
            // before returning.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    // this async task compresses the image in background
    public class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... strings) {
            // strings[0] is the cropped file's path; the result is the path of the compressed
            // copy.
            return Utils.compressImage(strings[0]);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("CreateAppPost", "onPostExecute: " + s);

            //new image path is received
            File newImageFile = new File(s);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The compressed file is decoded with default options and shown in place of the
            // uncompressed crop preview.
            Bitmap bmp = BitmapFactory.decodeFile(newImageFile.getAbsolutePath(), options);

            postImageView.setImageBitmap(bmp);

            // From here on imageData holds the compressed image, which is what createPost sends.
            imageData = Utils.encodeToBase64(bmp);

            // The compressed copy is only needed for decoding, so it is removed once its contents
            // are in imageData.
            if (newImageFile.exists()) newImageFile.delete();
        }
    }

}
