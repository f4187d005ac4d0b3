/*
 * Lets the user edit an existing comment's text and replace or remove its image, sends the change
 * to the server, and returns the outcome to the calling screen. The comment_id, comment and
 * comment_img_url Intent extras seed the screen in initViews. Adding an image runs through a
 * storage permission check, the source dialog, the camera or gallery, the cropper and background
 * compression; the result ends up in the preview and in encodedImage. Submitting posts the user
 * id, comment id, escaped text, encodedImage and deleteImage through Retrofit. On success it
 * finishes with result code 111 and the new values. imageUri is shared by the camera and crop
 * steps and is saved across activity recreation.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.R;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditComment extends Activity {
    /**
     * Log tag for every Log call in this activity.
     */
    public static final String TAG = "EditComment";

    /**
     * Request codes that onActivityResult switches on; as case labels they must stay distinct from
     * each other and from the cropper's request code.
     */
    private static final int PICK_FROM_CAMERA = 121;
    private static final int PICK_FROM_FILE = 123;
    private static final int CROP_FROM_CAMERA = 124;

    private EditText commentInput;
    private Button submitButton;
    private ImageButton imageUploadButton;
    private RelativeLayout commentImageLayout;
    private ImageView commentImage, deleteCommentImageButton;
    /**
     * comment starts as the Intent extra and is overwritten with the trimmed input on submit;
     * commentImageUrl only decides whether the existing image preview is shown.
     */
    private String comment, commentImageUrl, commentId;
    private AVLoadingIndicatorView progressIndicator;

    /**
     * Holds the camera output URI or the gallery pick; saved in onSaveInstanceState so that
     * PICK_FROM_CAMERA can still pass it to the cropper if the activity was recreated while the
     * camera app ran.
     */
    private Uri imageUri = null;
    /**
     * An empty string means no new image is sent; a pick or crop fills it and the delete button
     * clears it.
     */
    private String encodedImage = "";
    /**
     * Sent to the server as 0 or 1 and echoed back in the result Intent; only the delete button
     * sets it, to 1.
     */
    private int deleteImage = 0;



    //click listener for all buttons
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnSubmit:
                    // Trimming makes whitespace-only input count as empty, e.g. "   " becomes ""
                    // and only shows the toast without any request.
                    comment = commentInput.getText().toString().trim();
                    if (comment.isEmpty()) {
                        Toast.makeText(EditComment.this, "Please Enter Text first", Toast.LENGTH_SHORT).show();
                    } else {
                        // updateComment only enqueues the request, so the focus is cleared and the
                        // keyboard hidden at once while the call is still running.
                        updateComment();
                        commentInput.clearFocus();
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }
                    break;

                case R.id.iv_delete_comment_image:
                    // Marks the stored image for removal; clearing encodedImage also drops any
                    // newly picked image so none is uploaded together with the delete.
                    deleteImage = 1;
                    commentImageLayout.setVisibility(View.GONE);
                    encodedImage = "";
                    break;

                case R.id.ibImageUpload:
                    // Both image sources need storage permission. If it is missing, a rationale
                    // dialog comes first when the system asks for one, otherwise the request is
                    // made directly. Both paths use request code 111, which
                    // onRequestPermissionsResult maps back to the source dialog.
                    if (ContextCompat.checkSelfPermission(EditComment.this,  // request permission when it is not granted.
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(EditComment.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(EditComment.this)
                                    .title("Permission")
                                    .content("Please grant permission to read files from your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog,
                                                            @NonNull DialogAction which) {
                                            ActivityCompat.requestPermissions(EditComment.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    111);
                                        }
                                    })
                                    .negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Declining only closes the dialog; no permission request is
                                    // made.
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            ActivityCompat.requestPermissions(EditComment.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                        }
                    } else {     // if permission has been already granted then select image
                        // select photo source (gallery/camera)
                        Log.d(TAG, "select image: Permission already granted");
                        showImageSourceDialog();
                    }
                    break;
            }
        }
    };




    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending image URI so it is still there after a configuration change or process
        // restart.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before the views are built so a returning camera result finds the URI.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, since window features cannot be
        // requested once content is added. initViews must then run before bindClickListeners,
        // which uses the fields it assigns.
        setContentView(R.layout.edit_comment);

        //initialize views
        initViews();

        //bind events
        bindClickListeners();
    }



    //handle result of activities
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case PICK_FROM_CAMERA:
                if(resultCode == RESULT_OK) {
                    // The camera wrote the photo to imageUri through EXTRA_OUTPUT, so the cropper
                    // opens that URI and the returned data Intent is not read.
                    CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;

            case PICK_FROM_FILE:
                if(resultCode == RESULT_OK) {
                    // The gallery returns a content URI in data, which replaces the placeholder
                    // file URI set in the source dialog.
                    imageUri = data.getData();

                    try {
                        // Encodes the full, uncropped bitmap right away, so encodedImage already
                        // holds it if the crop is cancelled; a finished crop overwrites it later.
                        Bitmap bm= MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        encodedImage = Utils.encodeToBase64(bm);

                        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
                    }
                    catch(Exception e) {
                        Log.e(TAG, "onActivityResult: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;

            case CROP_FROM_CAMERA:
                // -1 is the value of RESULT_OK.
                if (resultCode == -1) {
                    Log.d(TAG, "request code :CROP_FROM_CAMERA " + requestCode);
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The bitmap passed in the "data" extra is encoded only when extras are
                        // present; the file at imageUri's path is then deleted.
                        Bitmap photo = extras.getParcelable("data");
                        encodedImage = Utils.encodeToBase64(photo);
                    }
                    File f = new File(imageUri.getPath());
                    if (f.exists()) {
                        f.delete();
                    }
                }
                break;

            // for result uri of cropped image
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Unpacks the cropper's result, which carries either the cropped image URI or the
                // error.
                CropImageView.CropResult result = CropImage.getActivityResult(data);

                if(resultCode == Activity.RESULT_OK) {
                    // The cropped URI is turned into a file path and compressed on a background
                    // thread; onPostExecute then updates the preview and encodedImage.
                    String selectedImgFilePath = Utils.getFilePathFromUri(this, result.getUri().toString());
                    new ImageCompressionAsyncTask().execute(selectedImgFilePath);
                }
                else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log.e(TAG, "onActivityResult: " + error.getMessage());
                    error.printStackTrace();
                }
                break;
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current grant state of the first requested permission rather than
        // grantResults; only request code 111 leads anywhere, to the source dialog.
        if(ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch(requestCode) {
                case 111:
                    showImageSourceDialog();
                    break;
            }
        }
        else {
            Log.w(TAG, "onRequestPermissionsResult: storage permission denied by user");
        }
    }


    // create popup to choose pick image from camera or file
    private void showImageSourceDialog() {
        // The listener below compares these labels as strings, so any change to the text must be
        // made there too.
        final CharSequence options[] = new CharSequence[] { "Take Photo", "Choose from Library", "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(EditComment.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {

                    Intent takePicture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                    // A millisecond timestamp gives each capture its own file name in external
                    // storage.
                    String destFileName = System.currentTimeMillis() + ".jpg";

                    File photoFile = new File(Environment.getExternalStorageDirectory(), destFileName);
                    // The camera app needs a FileProvider content URI to write into this file, and
                    // the authority must match a provider declared in the manifest.
                    imageUri = FileProvider.getUriForFile(EditComment.this
                                    , "com.nortazo.careertrack.provider"
                                    , photoFile);

                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(takePicture, PICK_FROM_CAMERA);

                }
                else if (options[item].equals("Choose from Library")) {
                    // Placeholder file URI; PICK_FROM_FILE replaces it with the URI the picker
                    // returns.
                    File destination = new File(Environment.getExternalStorageDirectory(), System
                            .currentTimeMillis() + ".jpg");
                    imageUri = Uri.fromFile(destination);

                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickPhoto.setType("image/*");
                    startActivityForResult(Intent.createChooser(pickPhoto, "Select File"), PICK_FROM_FILE);

                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }




    // method to bind all click listeners
    private void bindClickListeners() {
        // Only these three views are wired; all of them go to the shared clickListener.
        submitButton.setOnClickListener(clickListener);
        imageUploadButton.setOnClickListener(clickListener);
        deleteCommentImageButton.setOnClickListener(clickListener);
    }



    //method to update comment; sends updated comment back to previous activity
    public void updateComment(){
        Log.d(TAG, "updateComment");

        // The indicator stays visible until onResponse or onFailure hides it.
        progressIndicator.setVisibility(View.VISIBLE);
        progressIndicator.show();
        // A new Retrofit service is built for each update against the discussion base URL.
        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);

        // The user id comes from the private "user" preferences and is an empty string if it was
        // never stored.
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        Log.d(TAG, "updateComment: " + preferences.getString("user_id", "") + " " + commentId + "  " + comment);
        Call<JsonObject> call = apiService.updateEduComment(preferences.getString("user_id", "")
                , commentId
                , StringEscapeUtils.escapeJava(comment)
                , encodedImage
                , deleteImage);

        // Retrofit on Android runs these callbacks on the main thread, so they can touch views
        // directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if(response.isSuccessful()){
                    Log.d(TAG, "onResponse: success");
                    JsonObject responseBody = response.body();
                    progressIndicator.hide();

                    // A flag of 1 means the server accepted the edit; the new image URL is then
                    // read from comment_image_url.
                    if(responseBody.get("flag").getAsInt() == 1) {
                        Intent intent = new Intent();
                        // The unescaped, trimmed text is returned, not the escaped form that was
                        // sent.
                        intent.putExtra("comment", comment);
                        intent.putExtra("delete_image", deleteImage);
                        intent.putExtra("comment_img_url", responseBody.get("comment_image_url").getAsString());
                        // Result code 111 is used instead of RESULT_OK, so the caller has to check
                        // for 111.
                        setResult(111, intent);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    }
                    else{
                        // Any other flag leaves the screen open with the edits intact, so the user
                        // can submit again.
                        Toast.makeText(EditComment.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    progressIndicator.hide();
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                    Toast.makeText(EditComment.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressIndicator.hide();
                Log.e(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(EditComment.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    //initialize views
    private void initViews() {
        // All three values come from the launching Intent; comment_id is passed back unchanged on
        // update.
        commentId = getIntent().getStringExtra("comment_id");
        comment = getIntent().getStringExtra("comment");
        commentImageUrl = getIntent().getStringExtra("comment_img_url");

        submitButton = (Button) findViewById(R.id.btnSubmit);
        commentInput = (EditText) findViewById(R.id.etEditComment);
        imageUploadButton = (ImageButton) findViewById(R.id.ibImageUpload);
        deleteCommentImageButton = (ImageView) findViewById(R.id.iv_delete_comment_image);
        commentImage = (ImageView) findViewById(R.id.iv_comment_image);
        commentImageLayout = (RelativeLayout) findViewById(R.id.rl_comment_image);
        progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // Undoes the Java escaping used for storage and converts the text for emoji display before
        // editing.
        commentInput.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(comment), EditComment.this));
        // A null or empty URL hides the preview; otherwise the existing image loads asynchronously
        // through ImageLoader.
        if(commentImageUrl!=null && !commentImageUrl.isEmpty()){
            commentImageLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(commentImageUrl, commentImage);
        }
        else{
            commentImageLayout.setVisibility(View.GONE);
        }

        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking over touches so the field keeps its gestures; a
                // scroll action gives control back to the parent and is consumed.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking removes the pointer-index bits so the action compares against the plain
                // constants.
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_SCROLL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_BUTTON_PRESS:
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
                        break;
                }
                // Returning false lets the EditText handle the touch as usual, for cursor
                // placement and text selection.
                return false;
            }
        });
    }




    /**  AsyncTask Class for compressing image  **/
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            // Compression runs off the main thread; the path it returns is handed to
            // onPostExecute.
            return Utils.compressImage(params[0]);
        }



        @Override
        public void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            Log.d(TAG, "onPostExecute: " + imagePath);
            // Decodes the compressed file for the preview, replaces encodedImage with it so the
            // cropped version is uploaded, then deletes the file because only the encoded string
            // is still needed.
            File imageFile = new File(imagePath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            commentImage.setImageBitmap(bitmap);
            commentImageLayout.setVisibility(View.VISIBLE);

            encodedImage = Utils.encodeToBase64(bitmap);
            if(imageFile.exists()){
                imageFile.delete();
            }
        }
    }







    //dialog box to confirm exit
    public void showDeleteDialog(String msg) {
        // Confirmation dialog that cannot be dismissed by an outside touch. Cancel only closes it;
        // Done finishes the activity without sending anything.
        Log.d(TAG, "showDeleteDialog => ");
        final Dialog dialog = new Dialog(EditComment.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_xml);
        Button exitCancel = (Button) dialog.findViewById(R.id.btnexitcancel);
        Button exitDone = (Button) dialog.findViewById(R.id.btnexitDone);
        TextView exitMessage = (TextView) dialog.findViewById(R.id.txtexit);
        exitMessage.setText(msg);
        exitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exitDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EditComment.this.finish();
                EditComment.this.overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Back never finishes directly, because super is not called; only Done in the dialog
        // closes the screen.
        showDeleteDialog("Are you sure, you want to discard your changes to this comment?");
    }
}
