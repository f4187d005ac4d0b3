/*
 * Shows one discussion post with its comments in a single list: the post is an inflated header
 * view, and the comments come from an inner adapter, with both joined in a MergeAdapter. onCreate
 * binds the fixed views and then calls readIntentExtras, which sets up shared state. For most
 * posts it then loads the post from the local database; for job posts it first asks the server for
 * the apply state and loads the post from that callback. Comments, upvotes, spam reports, answers,
 * job applications and deletes go to a REST service through Retrofit, and most counts change on
 * screen first and are written to the local database once the server confirms. A picked or
 * captured image passes through a cropper and a background compression task into a Base64 string
 * that the next comment carries, while one option dialog is refilled for the post, comment, mute
 * and share menus.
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
import android.content.pm.ResolveInfo;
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
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.R;
import com.nortazo.UserProfile;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.AnswerUtils;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Comment;
import com.nortazo.model.Flag;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.commonsware.cwac.merge.MergeAdapter;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most fields are public and are filled in stages: readIntentExtras sets up preferences, adapters
 * and dialogs, loadPost copies the stored post into the string and count fields, and
 * createHeaderView rebinds the header view fields each time the header is built.
 */
public class PostViewActivity extends Activity {
    public static final String logTag = "PostViewActivity";
    /**
     * Intent extra "src"; the value "gcm" makes onBackPressed open the post list, and together
     * with target "comment" it scrolls to the last comment once comments load.
     */
    public String source;
    public String target;
    public ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;
    public ImageView itemImageView, profileImageView;
    public ImageView playIconView, overflowButtonView;
    public ImageButton muteButton, shareButton;
    /**
     * Set from the stored post's upvote flag; while true, tapping the like area only shows a toast
     * and sends nothing.
     */
    public boolean isUpvoted = false;
    public boolean commentsEnabled = true;
    /**
     * The list CommentAdapter reads on every call; loadComments replaces it with the server's
     * list, and the adapters keep working because they look up this field each time rather than
     * holding their own copy.
     */
    public List<Comment> comments;
    // comment list view
    public ListView commentListView;
    public TextView likeCountView;
    public TextView commentCountView;
    public TextView titleView;
    public TextView imageUploadText;
    /**
     * Position in comments that the comment menu, the edit result, deleteComment and upvoteComment
     * act on; a row's more or upvote button sets it before any of those run.
     */
    public int selectedCommentIndex = 0;
    /**
     * Created in loadPost and created again after a question is answered; callers notify both this
     * and the merged adapter because the list view shows the merged one.
     */
    public CommentAdapter commentAdapter;
    public MergeAdapter mergeAdapter;
    public String categoryName, locationName, designation;
    public ArrayList<HashMap<String, String>> commentRows;
    public RelativeLayout addCommentLayout;
    public RelativeLayout mainItemLayout, jobTextLayout;
    public String postImageUrl, videoUrl;
    public String tag, communityId, communityHashTag;
    public LinearLayout likeLayout, commentLayout;
    public String userImageUrl;
    public String postDate;
    public String firstName, lastName;
    public String postTitle;
    public String postDescription;
    /**
     * Boxed count from the stored post; the like tap raises it with ++ before the server answers,
     * and upvotePost lowers it again with -- if the server reports an earlier upvote.
     */
    public Long likeCount;
    public String ownerId;
    /**
     * commentCount starts from the stored post, is reset to the loaded list size, and moves by one
     * as comments are added or deleted; totalCount is only displayed.
     */
    public Long commentCount, totalCount;
    public String upvotedCommentId;
    public TextView jobMsgView;
    public Button applyButton;
    /**
     * "check" asks the server only for the current apply state, and an empty string submits a real
     * application; applyForJob also reads it afterwards to decide whether loadPost follows.
     */
    public String applyStatus;
    public String postType;
    /**
     * Zero when the stored post has no reward; the reward row is shown only above zero.
     */
    public double rewardAmount;
    public String postSubtitle;
    public LinearLayout rewardLayout, questionLayout, eventPostLayout;
    /**
     * True while the "mute_date" preference lies in the future; it picks the mute button icon and
     * is flipped by the mute menu.
     */
    public boolean isMuted = false;
    /**
     * Lets a video thumbnail load into the item image only when no post image was shown there.
     */
    public boolean hasPostImage = false;
    public SharedPreferences userPrefs;
    public String muteStatus;
    /**
     * Forwarded to UserProfile as the "isAdmin" extra; the admin checks on this screen read the
     * "is_admin" preference instead.
     */
    public boolean isAdmin = false;
    public EditText commentEditText;
    public ProgressWheel progressWheel;
    public View separatorView;
    /**
     * One dialog holding a title and a list, built in readIntentExtras and refilled by
     * showDialogList for the post, comment, mute and share menus.
     */
    public Dialog optionDialog;
    public ListView optionListView = null;
    public ArrayAdapter<String> optionAdapter = null;
    /**
     * Set to "post" or "comment" by whichever menu was opened; reportSpam reads it to word its
     * toast.
     */
    public String actionType;
    /**
     * Pattern yyyy-MM-dd HH:mm:ss, shared by stored mute dates, new comment dates and the date
     * parsing in comment rows.
     */
    public SimpleDateFormat dateFormat = null;
    public ImageButton commentSubmitButton, imageUploadButton;
    /**
     * Question state from the stored post or the answer reply; bindHeaderViewData uses these two
     * flags to choose between showing the options and showing the result.
     */
    public boolean isQuestionAttempted = false;
    public boolean isAnswerCorrect = false;
    public TextView quesOpt1View, quesOpt2View, quesOpt3View, quesOpt4View;
    /**
     * URI the camera writes its photo to, or the picked gallery image; saved in
     * onSaveInstanceState because the activity can be recreated while the camera app is open.
     */
    public Uri cameraImageUri = null;
    /**
     * Base64 form of the image attached to the next comment; it is cleared once that comment is
     * sent.
     */
    public String encodedImage = "";
    /**
     * "A" to "D", set by headerOptionClickListener just before submitPostQuesAnswer sends it.
     */
    public String selectedOption;
    /**
     * Server text shown under a question or job post; job posts get it from applyForJob and other
     * types from the stored post or the answer reply.
     */
    public String attemptMessage;
    /**
     * Local URI of the cropped image, shown on the new comment's row until the server returns the
     * uploaded image URL; insertComment clears it once the comment is sent.
     */
    public Uri commentImageUri;
    public boolean isJobApplied = false;
    /**
     * Kept so onBackPressed can cancel the comment request after it has been enqueued.
     */
    public Call<List<Comment>> commentsCall = null;
    public String userId;
    public String postId;
    /**
     * Progress dialog reused for both the apply-state check and the real application; applyForJob
     * sets its title to tell the two apart.
     */
    public MaterialDialog applyDialog;
    public TextView userNameView;
    public TextView detailView;
    public TextView dateView;
    public TextView postTitleView;
    public TextView postUrlView;
    public TextView postDescView;
    public TextView countView;
    public TextView commentUserView;
    public TextView rewardView;
    public TextView attendingView;
    public TextView notAttendingView;
    public TextView maybeAttendingView;
    /**
     * Maps the four question option views to the letters A to D and sends the answer at once, with
     * no confirmation step.
     */
    public View.OnClickListener headerOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(logTag, "postHeaderOnClick :");
            switch (view.getId()) {
                case R.id.txtQuesOpt1:
                    selectedOption = "A";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt2:
                    selectedOption = "B";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt3:
                    selectedOption = "C";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt4:
                    selectedOption = "D";
                    submitPostQuesAnswer();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles the overflow, comment send and image upload buttons by view id.
     */
    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgActionOverflow:
                    actionType = "post";
                    showDialogList(actionType);
                    break;
                case R.id.ibCommentSubmit:
                    // The text is trimmed first, so input made only of spaces counts as empty and
                    // shows the toast.
                    commentText = commentEditText.getText().toString().trim();
                    if (commentText != null && !commentText.isEmpty()) {
                        // The send button stays unclickable until the request's callback
                        // re-enables it, so a second tap cannot send the same comment twice while
                        // one is in flight.
                        commentSubmitButton.setClickable(false);
                        // escapeJava turns newlines and characters above ASCII into backslash
                        // escapes before storing and sending; CommentAdapter unescapes them again
                        // for display.
                        insertComment(StringEscapeUtils.escapeJava(commentText));
                        commentEditText.clearFocus();
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Drops focus and hides the keyboard so the new comment row scrolled into
                        // view is not covered.
                        inputManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    } else {
                        Toast.makeText(PostViewActivity.this, "Please Enter Text first", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case R.id.ibImageUpload:
                    // Storage access is requested with request code 111;
                    // onRequestPermissionsResult opens the image picker for that code once access
                    // is granted.
                    if (ContextCompat.checkSelfPermission(PostViewActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale
                                (PostViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // When the system says a rationale is due, this dialog explains the
                            // request first and only asks for the permission on the positive
                            // button.
                            new MaterialDialog.Builder(PostViewActivity.this)
                                    .title("Permission")
                                    .content("Please grant permission to read files from your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            ActivityCompat.requestPermissions(PostViewActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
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
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(PostViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    111);
                        }
                    } else {
                        // permission already granted, show the image picker
                        Log.d(logTag, "select image: Permission already granted");
                        // With permission held, the picker opens directly and its result comes
                        // back through onActivityResult.
                        showImagePicker();
                    }
                    break;
            }
        }
    };
    public String commentText;
    /**
     * Returns false so the touch still reaches the EditText and focuses it; a profile below 100
     * percent only adds a reminder dialog on every press.
     */
    public View.OnTouchListener commentFocusListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int percentage = userPrefs.getInt("profile_percentage", 0);
                if (percentage != 100) {
                    Utils.showCompleteProfileDialog(PostViewActivity.this,
                            getResources().getString(R.string.alert),
                            getResources().getString(R.string.complete_your_profile));
                }
            }
            return false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1: // youtube player
                if (resultCode != RESULT_OK) {
                    // The player reports why it failed; recoverable errors get the library's own
                    // dialog, others a plain toast.
                    YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(intent);
                    if (errorReason.isUserRecoverableError()) {
                        errorReason.getErrorDialog(this, 0).show();
                    } else {
                        Toast.makeText(this, "Error in opening video", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 3:
                // whatsapp share
                break;
            case 121: // camera
                if (resultCode == RESULT_OK) {
                    // Camera photos go straight to the cropper using cameraImageUri, which was
                    // chosen before the camera started and survives recreation through the saved
                    // state.
                    CropImage.activity(cameraImageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;
            case 123: // pick image, then crop it
                if (resultCode == RESULT_OK) {
                    // The picked image's URI replaces the file URI set in showImagePicker.
                    cameraImageUri = intent.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), cameraImageUri);
                        // The full picked image is encoded here; when cropping finishes,
                        // ImageCompressionAsyncTask overwrites encodedImage with the compressed
                        // crop, and if cropping is cancelled this full encoding stays attached to
                        // the next comment.
                        encodedImage = Utils.encodeToBase64(bitmap);
                        CropImage.activity(cameraImageUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this);
                    } catch (Exception e) {
                        Log.e(logTag, "onActivityResult: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case 124: // crop from camera
                if (resultCode == RESULT_OK) {
                    Log.d(logTag, "request code :CROP_FROM_CAMERA " + requestCode);
                    // Reads a bitmap from the "data" extra into encodedImage and then deletes the
                    // file at cameraImageUri if it exists.
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        Bitmap mainBitmap = extras.getParcelable("data");
                        encodedImage = Utils.encodeToBase64(mainBitmap);
                    }
                    File f = new File(cameraImageUri.getPath());
                    if (f.exists()) {
                        f.delete();
                    }
                }
                break;
            case 203: // cropper result
                // The crop result is read before the result code is checked, so it is also at hand
                // on the error path below.
                CropImageView.CropResult result = CropImage.getActivityResult(intent);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // Kept for the new comment's row so the cropped image can be shown before the
                    // server's URL arrives.
                    commentImageUri = result.getUri();

                    // compress the cropped image and encode it
                    String postImagePath = Utils.getFilePathFromUri(this, resultUri.toString());
                    new ImageCompressionAsyncTask().execute(postImagePath);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log.e(logTag, "onActivityResult: " + error.getMessage());
                    error.printStackTrace();
                }
                break;
            case 222: // edit comment
                // Only result code 111 counts as an update; the returned text and image URL
                // replace the fields of the comment at selectedCommentIndex, and a "delete_image"
                // of 1 clears the image.
                if (resultCode == 111) {
                    Log.d(logTag, "comment updated refresh the adapter");
                    comments.get(selectedCommentIndex).setCommentText(intent.getStringExtra("comment"));
                    int deleteFlag = intent.getIntExtra("delete_image", 0);
                    if (deleteFlag == 1) {
                        comments.get(selectedCommentIndex).setCommentImageUrl("");
                    } else {
                        comments.get(selectedCommentIndex).setCommentImageUrl(intent.getStringExtra("comment_img_url"));
                    }
                    commentAdapter.notifyDataSetChanged();
                    mergeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(logTag, "onBackPressed");
        // isExecuted is true once enqueue has run, so a comment request still in progress is
        // cancelled before the screen finishes.
        if (commentsCall != null && commentsCall.isExecuted()) {
            commentsCall.cancel();
        }
        // With src "gcm", PostListActivity is started before finishing, so going back lands on the
        // post list.
        if (source.equals("gcm")) {
            Intent intent = new Intent(PostViewActivity.this, PostListActivity.class);
            intent.putExtra("src", "gcm");
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera URI is saved; other fields are rebuilt from the intent in onCreate.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before anything else so a camera or crop result arriving after recreation
            // still finds its file URI.
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edu_post);

        // Order matters: views must be found before listeners are bound, and readIntentExtras uses
        // titleView, progressWheel and addCommentLayout and starts loading the post.
        bindViews();
        bindClickListeners();
        readIntentExtras();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked because every request here asks for a single
        // permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The permission is checked again before acting, and code 111 is the image-upload
            // request from actionClickListener.
            int permissionCheck = Integer.valueOf(ContextCompat.checkSelfPermission(this, permissions[0]));
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 111:
                        showImagePicker();
                        break;
                }
            } else {
                //permission is denied
                Log.w(logTag, "onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }

    // track posts view on launch of PostViewActivity
    public final void trackPostView() {
        // Sends a custom analytics event keyed by the user's email, the group tag and the post id;
        // loadPost calls it once the post is shown.
        HashMap<String, String> eventParameters = new HashMap<>();
        eventParameters.put("user", userPrefs.getString("user_email", ""));
        eventParameters.put("group", tag);
        eventParameters.put("id", postId);
        AnswerUtils.logCustom("Discussion Post View", eventParameters);
    }

    // fill the option dialog with comment options
    public final void setCommentOptionList() {
        Log.d(logTag, "setCommentOptionList");
        String[] items2;
        Log.d(logTag, "setCommentOptionList: comment userId :" + comments.get(selectedCommentIndex).getUserId());
        Log.d(logTag, "Prefs userId :" + userId);
        // The owner gets my_comment_option and others get other_comment_option; the click handler
        // repeats the same test, so each position is read against the array that was shown.
        if (comments.get(selectedCommentIndex).getUserId().equals(userId)) {
            items2 = getResources().getStringArray(R.array.my_comment_option);
        } else {
            items2 = getResources().getStringArray(R.array.other_comment_option);
        }
        Log.d(logTag, "" + items2.length);
        optionAdapter = new ArrayAdapter<>(PostViewActivity.this, R.layout.comment_item, items2);
        optionListView = (ListView) optionDialog.findViewById(R.id.lst);
        optionListView.setAdapter(optionAdapter);
        optionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        TextView title = (TextView) optionDialog.findViewById(R.id.txtTitle);
        title.setText(getResources().getString(R.string.comment_options));
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                optionDialog.dismiss();
                String optionStr = optionListView.getItemAtPosition(position).toString();
                Log.v(logTag, "position :" + position + "  " + optionStr);
                // In case of my comment option
                if (comments.get(selectedCommentIndex).getUserId().equals(userId)) {
                    // Positions follow the order of entries in my_comment_option: 0 edit, 1
                    // delete, 2 report spam.
                    switch (position) {
                        case 0: //edit
                            Log.d(logTag, optionStr);
                            Intent i = new Intent(PostViewActivity.this, EditComment.class);
                            i.putExtra("comment_id", comments.get(selectedCommentIndex).getCommentId());
                            i.putExtra("comment", comments.get(selectedCommentIndex).getCommentText());
                            i.putExtra("comment_img_url", comments.get(selectedCommentIndex).getCommentImageUrl());
                            // Request code 222 brings the edited text and image back to
                            // onActivityResult.
                            startActivityForResult(i, 222);
                            break;
                        case 1: //delete
                            deleteComment();
                            break;
                        case 2: //Report spam
                            reportSpam(comments.get(selectedCommentIndex).getCommentId(), "comment");
                            break;
                        default:
                            break;
                    }
                } else {
                    // In case of others comment option
                    switch (position) {
                        // Positions follow the order of entries in other_comment_option: 0 report
                        // spam, 1 upvote.
                        case 0: //  report a spam
                            reportSpam(comments.get(selectedCommentIndex).getCommentId(), "comment");
                            break;
                        case 1: // upvote the comment
                            // check the comment already has been upvoted or not by the user
                            boolean isCommentUpvoted = Integer.valueOf(1).equals(comments.get(selectedCommentIndex).getUpvoteFlag());
                            if (isCommentUpvoted) {
                                Toast.makeText(PostViewActivity.this, "You already upvoted this comment",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // The server call goes first, then the count is raised locally,
                                // e.g. "4" becomes "5", and flag 1 makes the row draw the
                                // highlighted icon; upvoteComment's callback only logs, so the
                                // raised count stays whatever the server answers.
                                upvoteComment();
                                upvotedCommentId = comments.get(selectedCommentIndex).getCommentId();
                                int currentUpvote = Integer.parseInt(comments.get(selectedCommentIndex).getUpvoteCount()) + 1;
                                comments.get(selectedCommentIndex).setUpvoteCount(String.valueOf(currentUpvote));
                                comments.get(selectedCommentIndex).setUpvoteFlag(1);
                                commentAdapter.notifyDataSetChanged();

                            }
                            break;
                    }
                }
            }
        });
    }

    // bind views to Activity
    public final void bindViews() {
        // Finds only the views in the activity layout; the header views live in the list header
        // and are found in createHeaderView.
        commentEditText = (EditText) findViewById(R.id.etAddComment);
        commentSubmitButton = (ImageButton) findViewById(R.id.ibCommentSubmit);
        imageUploadButton = (ImageButton) findViewById(R.id.ibImageUpload);
        titleView = (TextView) findViewById(R.id.tvCreatePostTitle);
        commentListView = (ListView) findViewById(R.id.lvComment);
        addCommentLayout = (RelativeLayout) findViewById(R.id.rlAddComment);
        imageUploadText = (TextView) findViewById(R.id.tvImageUploadText);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
    }

    // inflate the post header of the list view
    public View createHeaderView() {
        // Inflates the header with commentListView as parent only for layout params, without
        // attaching it, since the MergeAdapter adds it; each call replaces the header view fields,
        // so later text and listeners go to the newest header.
        Log.d(logTag, "setHeaderView");
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.row_edu_post, commentListView, false);
        // Get subview
        userNameView = (TextView) header.findViewById(R.id.txtUserName);
        detailView = (TextView) header.findViewById(R.id.txtDetail);
        dateView = (TextView) header.findViewById(R.id.txtDate);

        postTitleView = (TextView) header.findViewById(R.id.txtPostTitle);
        postUrlView = (TextView) header.findViewById(R.id.txtPostUrl);
        postDescView = (TextView) header.findViewById(R.id.txtPostDesc);
        countView = (TextView) header.findViewById(R.id.txtCount);
        likeCountView = (TextView) header.findViewById(R.id.txtLike);
        commentCountView = (TextView) header.findViewById(R.id.txtComment);
        commentUserView = (TextView) header.findViewById(R.id.txtCommentUser);

        rewardView = (TextView) header.findViewById(R.id.txtReward);
        attendingView = (TextView) header.findViewById(R.id.txtAttending);
        notAttendingView = (TextView) header.findViewById(R.id.txtNotAttending);
        maybeAttendingView = (TextView) header.findViewById(R.id.txtMaybeAttending);
        eventPostLayout = (LinearLayout) header.findViewById(R.id.llEventPost);

        profileImageView = (ImageView) header.findViewById(R.id.imgProfile);
        itemImageView = (ImageView) header.findViewById(R.id.imgItem);
        playIconView = (ImageView) header.findViewById(R.id.imgPlay);
        overflowButtonView = (ImageView) header.findViewById(R.id.imgActionOverflow);
        muteButton = (ImageButton) header.findViewById(R.id.ibMuteAlert);
        shareButton = (ImageButton) header.findViewById(R.id.ibShare);
        mainItemLayout = (RelativeLayout) header.findViewById(R.id.rlMainItem);
        likeLayout = (LinearLayout) header.findViewById(R.id.llLike);
        commentLayout = (LinearLayout) header.findViewById(R.id.llComment);
        jobTextLayout = (RelativeLayout) header.findViewById(R.id.rlJobText);
        rewardLayout = (LinearLayout) header.findViewById(R.id.llReward);
        applyButton = (Button) header.findViewById(R.id.btnApplyForJob);
        jobMsgView = (TextView) header.findViewById(R.id.txtJobMsg);
        separatorView = header.findViewById(R.id.viewEduPostSeparator);
        questionLayout = (LinearLayout) header.findViewById(R.id.llQuesPost);
        quesOpt1View = (TextView) header.findViewById(R.id.txtQuesOpt1);
        quesOpt2View = (TextView) header.findViewById(R.id.txtQuesOpt2);
        quesOpt3View = (TextView) header.findViewById(R.id.txtQuesOpt3);
        quesOpt4View = (TextView) header.findViewById(R.id.txtQuesOpt4);
        // Data binding runs here so every rebuilt header is filled from the current field values.
        bindHeaderViewData();
        return header;
    }

    // bind data to the views
    public final void bindHeaderViewData() {
        // Fills the header from the post fields and wires its listeners; with question posts it
        // also switches the comment rows on or off in mergeAdapter.
        Log.d(logTag, "setHeaderViewData");
        shareButton.setVisibility(View.VISIBLE);
        // titleView belongs to the activity layout, not the header, so it is shared by every
        // rebuilt header.
        titleView.setText(tag);
        // Only the post owner and an admin see the overflow menu.
        if (ownerId.equals(userId) || userPrefs.getBoolean("is_admin", false)) {
            overflowButtonView.setVisibility(View.VISIBLE);
        } else {
            overflowButtonView.setVisibility(View.GONE);
        }
        overflowButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionType = "post";
                showDialogList(actionType);
            }
        });
        if (isMuted) {
            muteButton.setImageResource(R.drawable.ic_alert_mute);
        } else {
            muteButton.setImageResource(R.drawable.ic_alert);
        }
        // The profile image loads only for a non-empty URL, with the loader's default options.
        if (userImageUrl != null && !userImageUrl.isEmpty()) {
            imageLoader.displayImage(userImageUrl, profileImageView);
        }

        // Each field holding null or the text "null" becomes empty, so names, dates and categories
        // never print the word "null".
        if (firstName == null
                || firstName.equals("null")) {
            firstName = "";
        }
        if (lastName == null
                || lastName.equals("null")) {
            lastName = "";
        }
        if (postDate == null
                || postDate.equals("null")) {
            postDate = "";
        }
        if (categoryName == null
                || categoryName.equals("null")) {
            categoryName = "";
        }
        if (postTitle == null
                || postTitle.equals("null") || postTitle.equals("")) {
            postTitle = "";
        }
        // detail joins location, category and designation with ", " and skips empty ones; as
        // loadPost fills them, these hold the job title, organisation name and city name, e.g.
        // "Teacher", "" and "X" give "Teacher, X".
        String detail = "";
        if (locationName != null
                && !locationName.equals("null") && locationName.length() > 0) {
            detail = locationName;
        }
        if (categoryName != null
                && !categoryName.equals("null") && categoryName.length() > 0) {
            if (detail.isEmpty()) {
                detail = categoryName;
            } else {
                detail = detail + ", " + categoryName;
            }
        }
        if (designation != null
                && !designation.equals("null") && designation.length() > 0) {
            if (detail.isEmpty()) {
                detail = designation;
            } else {
                detail = detail + ", " + designation;
            }
        }
        userNameView.setText(firstName + " " + lastName);
        detailView.setText(detail);
        dateView.setText(Utils.formatDate(postDate, "post"));
        // Titles are stored escaped like comments, so they are unescaped before emoji parsing.
        postTitleView.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(postTitle), this));
        countView.setText(Utils.formatCount(totalCount));
        likeCountView.setText(Utils.formatCount(likeCount));
        commentCountView.setText(Utils.formatCount(commentCount));
        // The reward text is set in both branches, but the row is visible only for a positive
        // amount such as 50.0.
        if (rewardAmount > 0) {
            rewardLayout.setVisibility(View.VISIBLE);
            rewardView.setText(String.valueOf(rewardAmount));
        } else {
            rewardLayout.setVisibility(View.GONE);
            rewardView.setText(String.valueOf(rewardAmount));
        }
        postDescView.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(postDescription), this));
        // Plain web addresses in the description become tappable links.
        Linkify.addLinks(postDescView, Linkify.WEB_URLS);
        if (postTitle.equals("")) {
            postTitleView.setVisibility(View.GONE);
        }
        //show post image
        if (postImageUrl != null && !postImageUrl.isEmpty() && !postImageUrl.equalsIgnoreCase("null")) {
            mainItemLayout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(postImageUrl, itemImageView, imageOptions);
            hasPostImage = true;
        } else {
            hasPostImage = false;
            mainItemLayout.setVisibility(View.GONE);
        }
        // A video sets a thumbnail only when there is no post image: the thumbnail address is
        // built from the extracted id, and the play icon marks the image as a video.
        if (videoUrl != null && !videoUrl.isEmpty() && !videoUrl.equalsIgnoreCase("null")) {
            Log.v(logTag, "post url available :" + videoUrl);
            mainItemLayout.setVisibility(View.VISIBLE);
            if (!hasPostImage) {
                try {
                    String youTubeId = extractYoutubeId(videoUrl);
                    String thumbUrl = "http://img.youtube.com/vi/" + youTubeId + "/0.jpg";
                    imageLoader.displayImage(thumbUrl, itemImageView, imageOptions);
                    playIconView.setVisibility(View.VISIBLE);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Tap order: a post image opens full screen; otherwise a video id opens the standalone
        // YouTube player with request code 1, whose errors are handled in onActivityResult.
        itemImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open image full screen
                if (postImageUrl != null &&
                        !postImageUrl.isEmpty() && !postImageUrl.equalsIgnoreCase("null")) {
                    Intent fullScreenImageIntent = new Intent(PostViewActivity.this, FullScreenImage.class);
                    fullScreenImageIntent.putExtra("img", postImageUrl);
                    startActivity(fullScreenImageIntent);
                } else {
                    //play the video in the youtube player
                    if (videoUrl != null && !videoUrl.isEmpty() && !videoUrl.equals("null")) {
                        try {
                            String videoId = extractYoutubeId(videoUrl);
                            if (videoId != null && !videoId.isEmpty()) {
                                Intent intent = YouTubeStandalonePlayer.createVideoIntent(PostViewActivity.this,
                                        "YOUR_YOUTUBE_API_KEY", videoId, 0, false, false);
                                if (intent != null) {
                                    // isIntentHandled checks that some activity can take the
                                    // player intent; if none can, the SERVICE_MISSING error dialog
                                    // is shown instead.
                                    if (isIntentHandled(intent)) {
                                        startActivityForResult(intent, 1);
                                    } else {
                                        // Could not resolve the intent - must need to install or update the YouTube API service.
                                        YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(PostViewActivity.this, 2).show();
                                    }
                                }
                            } else {
                                Toast.makeText(PostViewActivity.this, "This video is not supported", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            Toast.makeText(PostViewActivity.this, "This video is not available", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Intent fullScreenImageIntent = new Intent(PostViewActivity.this, FullScreenImage.class);
                        fullScreenImageIntent.putExtra("img", postImageUrl);
                        startActivity(fullScreenImageIntent);
                    }
                }
            }
        });
        // muteStatus records the state to switch to, while the dialog itself offers all durations
        // and unmute either way.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMuted) {
                    muteStatus = "0";
                    showDialogList("mute");
                } else {
                    muteStatus = "1";
                    showDialogList("mute");
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogList("share");
            }
        });
        // All seven header views share one listener, which acts by view id.
        quesOpt1View.setOnClickListener(headerOptionClickListener);
        quesOpt2View.setOnClickListener(headerOptionClickListener);
        quesOpt3View.setOnClickListener(headerOptionClickListener);
        quesOpt4View.setOnClickListener(headerOptionClickListener);
        attendingView.setOnClickListener(headerOptionClickListener);
        notAttendingView.setOnClickListener(headerOptionClickListener);
        maybeAttendingView.setOnClickListener(headerOptionClickListener);
        // add listener for job apply button
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty applyStatus makes applyForJob submit a real application and title its
                // dialog "Applying".
                applyStatus = "";
                applyForJob();
                applyButton.setVisibility(View.GONE);
                // The message row appears one second later; its text is set when the server's
                // reply arrives.
                jobTextLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jobTextLayout.setVisibility(View.VISIBLE);
                    }
                }, 1000);
                // The merged adapter is notified so the list re-measures the header after its
                // visibility changes.
                MergeAdapter adapter = (MergeAdapter) commentListView.getAdapter();
                adapter.notifyDataSetChanged();
            }
        });

        // The count rises before the reply, e.g. 5 shows 6 at once, and upvotePost lowers it back
        // to 5 if the server says the post was already upvoted; the layout stays unclickable for
        // the rest of this screen.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpvoted) {
                    Toast.makeText(PostViewActivity.this, "You already upvoted this post.", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    //runs an api call and hit to server
                    upvotePost(likeCountView);
                    //updates the count of like in post view list item
                    likeCountView.setText(String.valueOf(++likeCount));
                    likeLayout.setClickable(false);
                }
            }
        });
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostViewActivity.this, UserProfile.class);
                intent.putExtra("user_id", ownerId);
                intent.putExtra("tag", tag);
                intent.putExtra("community_id", communityId);
                intent.putExtra("isAdmin", isAdmin);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        });
        // Job posts show the apply button until the user has applied, then the server's message in
        // its place.
        if (postType != null) {
            if (postType.equals("job")) {
                separatorView.setVisibility(View.VISIBLE);
                if (isJobApplied) {
                    applyButton.setVisibility(View.GONE);
                    jobTextLayout.setVisibility(View.VISIBLE);
                    Log.d(logTag, "setHeaderViewData: attempt msg : " + attemptMessage);
                    //set the attempt message
                    jobMsgView.setText(attemptMessage);
                } else {
                    applyButton.setVisibility(View.VISIBLE);
                }
            }
        }
        // Question posts either show the four options or, once answered, the result message with a
        // tick or cross.
        if (postType != null && postType.equals("question")) {
            separatorView.setVisibility(View.VISIBLE);
            if (isQuestionAttempted) {
                // if attempted by user hide the question options and show the comments
                Log.d(logTag, "quess already attempted hide question option and show comment");
                questionLayout.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
                Log.d(logTag, "setHeaderViewData: attemptmsg : " + attemptMessage);
                // The literal text "null" is skipped so no message row appears when the post holds
                // no attempt text.
                if (!attemptMessage.equals("null")) {
                    jobTextLayout.setVisibility(View.VISIBLE);
                    jobMsgView.setText(attemptMessage);
                    if (isAnswerCorrect) {
                        jobMsgView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right, 0, 0, 0);
                    } else {
                        jobMsgView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cross, 0, 0, 0);
                    }
                }
                // Comment rows become visible only once the question has been answered.
                mergeAdapter.setActive(commentAdapter, true);
                mergeAdapter.notifyDataSetChanged();
            } else {
                Log.d(logTag, "ques not attempted show question option and hide comment");
                // Before an answer, the comment box and comment rows are hidden and the options
                // are shown.
                addCommentLayout.setVisibility(View.GONE);
                // show question option and post
                questionLayout.setVisibility(View.VISIBLE);
                jobTextLayout.setVisibility(View.GONE);
                mergeAdapter.setActive(commentAdapter, false);
                mergeAdapter.notifyDataSetChanged();
            }
        } else {
            questionLayout.setVisibility(View.GONE);
        }
    }

    //bind listeners
    public final void bindClickListeners() {
        // Binds the activity-layout listeners; the header listeners are set in bindHeaderViewData
        // because the header is rebuilt.
        commentSubmitButton.setOnClickListener(actionClickListener);
        imageUploadButton.setOnClickListener(actionClickListener);
        commentEditText.setOnTouchListener(commentFocusListener);
    }

    // fill the option dialog with mute options
    public final void setMuteOptionList() {
        // Fills the shared dialog with the mute durations; picking one stores an end date and
        // updates the mute icon.
        Log.d(logTag, "setMuteOptionList");
        String[] items2;
        items2 = getResources().getStringArray(R.array.mute_option);
        Log.d(logTag, "" + items2.length);
        optionAdapter = new ArrayAdapter<>(PostViewActivity.this, R.layout.comment_item, items2);
        optionListView = (ListView) optionDialog.findViewById(R.id.lst);
        optionListView.setAdapter(optionAdapter);
        optionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        TextView title = (TextView) optionDialog.findViewById(R.id.txtTitle);
        title.setText(getResources().getString(R.string.mute_alerts));
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                optionDialog.dismiss();
                String optionStr = optionListView.getItemAtPosition(position).toString();
                Log.v(logTag, "position :" + position + "  " + optionStr);
                SharedPreferences.Editor editor = userPrefs.edit();
                Date muteDate;
                // Positions follow mute_option: 0 one day, 1 three days, 2 a week, 3 unmute; e.g.
                // three days adds 3 * 24 * 3600 * 1000 = 259,200,000 ms to now, and the largest
                // product, 604,800,000 for a week, stays within int range.
                switch (position) {
                    case 0:// mute for a day
                        muteDate = new Date(System.currentTimeMillis() + 24 * 3600 * 1000);
                        isMuted = true;
                        break;
                    case 1: // mute for 3days
                        muteDate = new Date(System.currentTimeMillis() + 3 * 24 * 3600 * 1000);
                        isMuted = true;
                        break;
                    case 2: // mute for a week
                        muteDate = new Date(System.currentTimeMillis() + 7 * 24 * 3600 * 1000);
                        isMuted = true;
                        break;
                    case 3: // unmute
                        // Unmute stores the current time, which is already past on the next start,
                        // so readIntentExtras reads it as not muted.
                        muteDate = new Date();
                        isMuted = false;
                        break;
                    default:
                        muteDate = new Date();
                        isMuted = false;
                        break;
                }
                String date = dateFormat.format(muteDate);
                System.out.println("mute notification date :" + date);
                System.out.println("current date :" + dateFormat.format(new Date()));
                // The date goes to a single "mute_date" key in the user preferences, which
                // readIntentExtras reads on every post screen, not to a key per post.
                editor.putString("mute_date", date);
                // commit writes synchronously, so the date is saved before the icon changes.
                editor.commit();
                if (isMuted) {
                    muteButton.setImageResource(R.drawable.ic_alert_mute);
                } else {
                    muteButton.setImageResource(R.drawable.ic_alert);
                }
            }
        });
    }

    // fill the option dialog with post options
    public final void setPostOptionList() {
        // Fills the shared dialog with post actions, picking the list by ownership and adding an
        // admin entry.
        Log.d(logTag, "setPostOptionList");
        String[] items2;
        if (ownerId.equals(userId)) {
            items2 = getResources().getStringArray(R.array.my_post_option);
        } else {
            items2 = getResources().getStringArray(R.array.other_post_option);
        }
        // Admins get review_and_publish appended after the normal entries, e.g. an owner with
        // three entries gets it at position 3; the click handler matches it by text first, so it
        // never reaches the positional cases.
        if (userPrefs.getBoolean("is_admin", false)) {
            items2 = Arrays.copyOf(items2, items2.length + 1);
            items2[items2.length - 1] = getString(R.string.review_and_publish);
        }
        Log.d(logTag, "" + items2.length);
        optionAdapter = new ArrayAdapter<>(PostViewActivity.this, R.layout.comment_item, items2);
        optionListView = (ListView) optionDialog.findViewById(R.id.lst);
        optionListView.setAdapter(optionAdapter);
        optionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        TextView title = (TextView) optionDialog.findViewById(R.id.txtTitle);
        title.setText(getResources().getString(R.string.post_options));
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                optionDialog.dismiss();
                String optionStr = optionListView.getItemAtPosition(position).toString();
                Log.v(logTag, "position :" + position + "  " + optionStr);
                if (optionStr.equals(getString(R.string.review_and_publish))) {
                    Intent publish = new Intent(PostViewActivity.this, PublishPost.class);
                    publish.putExtra("post_id", postId);
                    startActivity(publish);
                } else if (ownerId.equals(userId)) { // In case of my post option
                    // Positions follow my_post_option: 0 edit, 1 delete, 2 report spam.
                    switch (position) {
                        case 0: //edit
                            Log.d(logTag, optionStr);
                            // CreateEduPost gets the current post fields and ACTION_VIEW so it
                            // opens with this post filled in for editing.
                            Intent i = new Intent(PostViewActivity.this, CreateEduPost.class);
                            i.putExtra("post_id", postId);
                            i.putExtra("post_title", postTitle);
                            i.putExtra("post_desc", postDescription);
                            i.putExtra("tag", tag);
                            i.putExtra("community_id", communityId);
                            i.putExtra("activity", "PostViewActivity");
                            i.putExtra("post_image", postImageUrl);
                            i.putExtra("video_url", videoUrl);
                            i.putExtra("community_hash_tag", communityHashTag);
                            i.setAction(Intent.ACTION_VIEW);
                            startActivity(i);
                            break;
                        case 1: //delete
                            // delete the post
                            deletePost();
                            break;
                        case 2: //Report spam
                            reportSpam(postId, "post");
                            break;
                        default:
                            break;
                    }
                } else {
                    // Other users' posts only handle position 0, report spam.
                    switch (position) {
                        case 0:   //report spam
                            reportSpam(postId, "post");
                            break;
                    }
                }
            }
        });
    }

    // fill the option dialog with share options
    public final void setShareOptionList() {
        // ShareAdapter sets its own click listener on each row, so no item click listener is set
        // here.
        Log.d(logTag, "setShareOptionList");
        String[] items2 = getResources().getStringArray(R.array.share_option);
        Log.d(logTag, "" + items2.length);
        TextView title = (TextView) optionDialog.findViewById(R.id.txtTitle);
        title.setText("Share Post");
        optionListView = (ListView) optionDialog.findViewById(R.id.lst);
        optionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        optionListView.setAdapter(new ShareAdapter(items2));
    }

    // show the option dialog for the given type: post, comment, mute or share
    public final void showDialogList(String type) {
        Log.d(logTag, "showDialogList");
        // The close listener is attached on every call; setting it again just replaces the
        // previous one.
        ImageButton closeButton = (ImageButton) optionDialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
            }
        });
        // fill and show the dialog only if it is not already showing
        if (!optionDialog.isShowing()) {
            // A type string that matches none of these shows the dialog with whatever list it held
            // last.
            if (type.equals("post")) {
                setPostOptionList();
            } else if (type.equals("comment")) {
                setCommentOptionList();
            } else if (type.equals("mute")) {
                setMuteOptionList();
            } else if (type.equals("share")) {
                setShareOptionList();
            }
            optionDialog.show();
        }
    }

    // let the user take a photo or pick one from the library
    public final void showImagePicker() {
        // Choices are compared by their text, so the labels here and in the checks below must stay
        // identical.
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(PostViewActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // The photo goes to a timestamp-named JPEG in the external storage root,
                    // exposed through the FileProvider authority so the camera app can write it;
                    // request code 121 leads on to the cropper.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    File f = new File(Environment.getExternalStorageDirectory(),
                            String.valueOf(System.currentTimeMillis()) + ".jpg");
                    cameraImageUri = FileProvider.getUriForFile(PostViewActivity.this,
                            "com.nortazo.careertrack.provider", f);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    startActivityForResult(intent, 121);
                } else if (items[item].equals("Choose from Library")) {
                    File f = new File(Environment.getExternalStorageDirectory(),
                            String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // A file URI is set here too, but onActivityResult replaces cameraImageUri
                    // with the picked image's URI for request 123.
                    cameraImageUri = Uri.fromFile(f);
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), 123);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    // delete the current post
    public void deletePost() {
        // On flag 1 the post is also removed from the local database and PostListActivity is
        // brought forward with CLEAR_TOP, ending this screen; any other flag only shows the error
        // toast.
        Log.d(logTag, "deletePost");
        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION
                .getUrl()).create(RestApi.class);
        Log.d(logTag, "deletePost: " + userId + " " + postId);
        Call<Flag> call = apiService.deleteEduPost(userId, postId);
        call.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Log.d(logTag, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(logTag, "onResponse: successful");
                    Flag flag = response.body();
                    if (flag.getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This post has been deleted", Toast.LENGTH_SHORT)
                                .show();
                        //delete the post from database
                        DatabaseManager.getInstance().openDatabase();
                        // The local table is keyed by an integer id, so the string postId is
                        // parsed here.
                        DatabaseManager.getInstance().deletePostById(Integer.parseInt(postId));
                        DatabaseManager.getInstance().closeDatabase();

                        Intent intent = new Intent(PostViewActivity.this, PostListActivity.class);
                        intent.putExtra("src", "PostViewActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    } else {
                        Toast.makeText(PostViewActivity.this, R.string.error_msg,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(logTag, "onResponse: unsuccessful " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.w(logTag, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Adds the comment to the list at once with an empty id, then sends it; the empty id hides the
     * row's more button until the server's id is filled in.
     */
    public void insertComment(String commentText) {
        Log.d(logTag, "insertComment");
        Comment comment = new Comment();
        comment.setUserId(userPrefs.getString("user_id", ""));
        comment.setFirstName(userPrefs.getString("user_first_name", ""));
        comment.setLastName(userPrefs.getString("user_last_name", ""));
        comment.setCommentText(commentText);
        comment.setCommentDate(dateFormat.format(new Date()));
        // Comment and server dates are the same moment, so the row's relative time starts from
        // now.
        comment.setServerDate(dateFormat.format(new Date()));
        comment.setUserImage(userPrefs.getString("user_image_path", ""));
        comment.setUpvoteCount("0");
        comment.setUpvoteFlag(0);
        comment.setCommentId("");

        // The local cropped image URI lets the row show the picture before the upload finishes.
        if (commentImageUri != null && !commentImageUri.toString().isEmpty()) {
            comment.setCommentImageUrl(commentImageUri.toString());
        }
        comments.add(comment);
        commentAdapter.notifyDataSetChanged();
        mergeAdapter.notifyDataSetChanged();
        // In the merged list the header sits at position 0, so selecting the comment count lands
        // on the last comment, e.g. 5 comments put the new one at position 5.
        commentListView.setSelection(commentAdapter.getCount());
        Log.d(logTag, "insertComment: " + comment.toString());
        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION
                .getUrl()).create(RestApi.class);
        // encodedImage is sent as is; it is empty unless an image was chosen since the last
        // comment.
        Call<JsonObject> call = apiService.addEduPostComment(userId, 1582L,
                userPrefs.getString("user_first_name", ""), userPrefs.getString("user_last_name", ""),
                userPrefs.getString("user_image_path", ""), userPrefs.getString("role", ""),
                postId, commentText, encodedImage);
        // Cleared right after the call is built, so a later comment does not resend the same
        // image; commentImageUri is cleared likewise.
        encodedImage = "";
        commentImageUri = null;
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    Log.i(logTag, "onResponse: ");
                    // successfully submitted comment to server
                    JsonObject object = response.body();
                    // The send button is re-enabled on every outcome: success here, and the
                    // unsuccessful and failure paths below.
                    commentSubmitButton.setClickable(true);
                    commentEditText.setText("");
                    // hide the image upload hint
                    imageUploadText.setVisibility(View.GONE);
                    // get the comment id and update the count
                    try {
                        // The new comment is taken to be the last element of comments; its empty
                        // id and local image URI are replaced with the server's values, and the
                        // count rises by one, e.g. 7 to 8, on screen and in the database.
                        if (object.get("flag").getAsString().equals("1")) {
                            comments.get(comments.size() - 1).setCommentId(object.get("comment_id").getAsString());
                            comments.get(comments.size() - 1).setCommentImageUrl(object.get("comment_image_url").getAsString());
                            commentCountView.setText(Utils.formatCount(++commentCount));
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().updateCommentCountForPost(postId, commentCount);
                            DatabaseManager.getInstance().closeDatabase();
                            commentAdapter.notifyDataSetChanged();
                            mergeAdapter.notifyDataSetChanged();
                        } else {
                            Log.e(logTag, "Error in comment insertion :");
                        }
                    } catch (Exception e) {
                        // A missing field in the reply ends up here, leaving the row with its
                        // empty id and local image.
                        Log.w(logTag, "onResponse: " + e.getMessage());
                    }
                } else {
                    Log.w(logTag, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    commentSubmitButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.w(logTag, "onFailure: " + t.getMessage());
                commentSubmitButton.setClickable(true);
            }
        });
    }

    /**
     * The comment's count and flag were already raised by the caller; the server counts the
     * upvote of the comment at selectedCommentIndex.
     */
    public void upvoteComment() {
        Log.d(logTag, "upvoteComment");
        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION
                .getUrl()).create(RestApi.class);
        Call<Flag> call = apiService.upvoteEduComment(userId, 1582L, comments.get(selectedCommentIndex).getCommentId());
        call.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                // The reply is only logged; the local count and flag were already set by the
                // caller and are not changed here.
                Log.d(logTag, "upvoteComment onResponse: " + response.code());
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.d(logTag, "onFailure: " + t.getMessage());
            }
        });
    }


    /**
     * Called after the caller has already raised likeCount and the view, so the reply either keeps
     * or undoes that change.
     */
    public void upvotePost(final TextView likeCountView) {
        Log.d(logTag, "upvotePost");
        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION
                .getUrl()).create(RestApi.class);
        Log.d(logTag, "upvotePost: " + userId + " " + postId);
        Call<Flag> call = apiService.upvoteEduPost(userId, 1582L, Integer.parseInt(postId));
        call.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                if (response.isSuccessful()) {
                    Flag flag = response.body();
                    Log.d(logTag, "onResponse: flag " + flag.getFlag());
                    // Flag 1 stores the raised likeCount in the local database; flag 0 undoes the
                    // local raise; any other flag leaves the raised count on screen with a failure
                    // toast.
                    if (flag.getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This post has been upvoted", Toast.LENGTH_LONG)
                                .show();
                        //update local database
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateUpvoteCount(postId, likeCount);
                        DatabaseManager.getInstance().closeDatabase();
                    } else if (flag.getFlag() == 0) {
                        likeCountView.setText(String.valueOf(--likeCount));
                        Toast.makeText(PostViewActivity.this, "You already upvoted this post.", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(PostViewActivity.this, "Failed. Please try again.", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Log.w(logTag, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.d(logTag, "onFailure: " + t.getMessage());
            }
        });
    }

    // get the comments of current post
    public final void loadComments() {
        // Fetches all comments for the post and replaces the list; the spinner runs until the
        // request ends either way.
        Log.d(logTag, "getComment: ");
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();

        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION
                .getUrl()).create(RestApi.class);
        // Kept in commentsCall so onBackPressed can cancel it.
        commentsCall = apiService.listEduComments(userId, 1582L, postId, 0);
        commentsCall.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                Log.d(logTag, "onResponse: ");
                if (response.isSuccessful()) {
                    // Replacing the field is enough, because CommentAdapter reads comments on
                    // every call.
                    comments = response.body();
                    Log.d(logTag, "onResponse: size :" + comments.size());
                    commentAdapter.notifyDataSetChanged();
                    // commentCount is reset to the number returned, e.g. 12, replacing the count
                    // stored with the post.
                    commentCount = (long) comments.size();
                    commentCountView.setText(Utils.formatCount(comments.size()));
                    // For a comment target opened with src "gcm", this scrolls to the last
                    // comment.
                    if (source.equals("gcm") && target.equals("comment")) {
                        commentListView.setSelection(comments.size() - 1);
                    }
                    // Only lists with fewer than 100 comments write their size to the database.
                    if (comments.size() < 100) {
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateCommentCountForPost(postId, (long) comments.size());
                        DatabaseManager.getInstance().closeDatabase();
                    }
                } else {
                    Log.w(logTag, "onResponse: unsuccessful " + response.code() + "  " + response.message());
                }
                progressWheel.setVisibility(View.INVISIBLE);
                if (progressWheel.isSpinning()) {
                    progressWheel.stopSpinning();
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                Log.e(logTag, "onFailure: " + t.getMessage());
                progressWheel.setVisibility(View.INVISIBLE);
                t.printStackTrace();
                if (progressWheel.isSpinning()) {
                    progressWheel.stopSpinning();
                }
            }
        });
    }

    // reads intent extras and initialize views
    public final void readIntentExtras() {
        // Sets up all shared state from the intent and preferences, then starts loading; it must
        // run after bindViews because it touches titleView and progressWheel.
        postId = getIntent().getStringExtra("post_id");
        postType = getIntent().getStringExtra("post_type");
        tag = getIntent().getStringExtra("tag");
        communityId = getIntent().getStringExtra("community_id");
        communityHashTag = getIntent().getStringExtra("community_hash_tag");
        source = getIntent().getStringExtra("src");
        target = getIntent().getStringExtra("target");
        userPrefs = getSharedPreferences("user", MODE_PRIVATE);
        // "0" is the fallback user id when none is stored.
        userId = userPrefs.getString("user_id", "0");
        // Empty until loadPost reads the owner, so owner checks made before then compare against
        // an empty id.
        ownerId = "";
        // Created empty here; loadPost adds the header and the comment adapter.
        mergeAdapter = new MergeAdapter();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        commentRows = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        // Shared display options: cached in memory and on disk, scaled exactly, fading in over 300
        // ms, with placeholder drawables while loading and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.loading_image1)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        applyDialog = new MaterialDialog.Builder(this)
                .title("Applying")
                .content(R.string.please_wait)
                .progress(true, 0).build();
        //create and initialize the option dialog
        optionDialog = new Dialog(this);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close the menu; only the close button or a choice does.
        optionDialog.setCanceledOnTouchOutside(false);
        optionDialog.setContentView(R.layout.list);
        optionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;

        String muteDate = userPrefs.getString("mute_date", "");
        // E.g. a stored date one day ahead parses as after now and sets isMuted; a past or unmute
        // date leaves it false; an unparsable value keeps the default false.
        if (!muteDate.equals("")) {
            try {
                Date date = dateFormat.parse(muteDate);
                Log.d(logTag, "mute date from prefs :" + date.toString());
                Date today = new Date();
                isMuted = date.after(today);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        titleView.setText(tag);
        progressWheel.setVisibility(View.INVISIBLE);
        if (postId != null && !postId.isEmpty()) {
            // Job posts ask the server for the apply state first with applyStatus "check";
            // applyForJob calls loadPost on success, on an unsuccessful reply and on failure of
            // that check.
            if (postType != null && postType.equals("job")) {
                applyStatus = "check";
                applyForJob();
            } else {
                loadPost();
            }
        } else {
            Log.d(logTag, "loadPost: No post id available");
            Toast.makeText(this, "No post found", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Builds the screen from the locally stored post; only the comments are fetched from the
     * server.
     */
    public final void loadPost() {
        Log.d(logTag, "loadPost: ");
        DatabaseManager.getInstance().openDatabase();
        Post post = DatabaseManager.getInstance().getPostById(postId);
        DatabaseManager.getInstance().closeDatabase();
        if (post != null && post.getPostId() != null) {
            postTitle = post.getPostTitle();
            postDescription = post.getPostDescription();
            firstName = post.getFirstName();
            lastName = post.getLastName();
            ownerId = post.getUserId();
            userImageUrl = post.getUserImage();
            postDate = post.getPostDate();
            categoryName = post.getUserOrgName();
            locationName = post.getJobTitle();
            designation = post.getCityName();
            postImageUrl = post.getPostImage();
            videoUrl = post.getVideoUrl();
            commentCount = post.getCommentCount();
            totalCount = post.getViewCount();
            likeCount = post.getUpvoteCount();
            isUpvoted = post.getUpvoteFlag() == 1;
            // The type from the intent is replaced by the stored type.
            postType = post.getPostType();
            if (post.getQuestionReward() != null &&
                    !post.getQuestionReward().equals("null") &&
                    !post.getQuestionReward().isEmpty()) {
                // A reward such as "50" parses to 50.0; null, empty or "null" gives 0.
                rewardAmount = Double.parseDouble(post.getQuestionReward());
            } else {
                rewardAmount = 0;
            }
            isQuestionAttempted = post.getQuesAttemptFlag() == 1;
            isAnswerCorrect = post.getIsQuesCorrect() == 1;
            Log.d(logTag, "initData: is ques correct : " + isAnswerCorrect);
            postSubtitle = post.getCorrectResponse();
            // Job posts keep the attemptMessage set by applyForJob, which ran before this.
            if (postType != null && !postType.equals("job")) {
                attemptMessage = post.getAttemptMessage();
            }
            // Posts in draft or reject status hide the comment box.
            if (post.getStatus() != null && (post.getStatus().equals("draft") ||
                    post.getStatus().equals("reject"))) {
                addCommentLayout.setVisibility(View.GONE);
            } else {
                addCommentLayout.setVisibility(View.VISIBLE);
            }
            // The empty list and adapter exist before the header is built, and the header is added
            // before the adapter so it sits at position 0.
            comments = new ArrayList<>();
            commentAdapter = new CommentAdapter();
            mergeAdapter.addView(createHeaderView());
            mergeAdapter.addAdapter(commentAdapter);

            // bindHeaderViewData, run inside createHeaderView before commentAdapter was added,
            // already called setActive; this sets it again now that the adapter is part of the
            // merged list, so question posts show comments only after an attempt.
            if (postType != null && postType.equals("question")) {
                if (isQuestionAttempted) {
                    mergeAdapter.setActive(commentAdapter, true);
                } else {
                    mergeAdapter.setActive(commentAdapter, false);
                }
            }else{
                mergeAdapter.setActive(commentAdapter, true);
            }
            commentListView.setAdapter(mergeAdapter);
            // Comments load after the adapter is in place, so the reply's notify reaches a wired
            // list.
            loadComments();
            trackPostView();
        } else {
            Log.d(logTag, "loadPost: No post found");
            Toast.makeText(this, "No post found", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public final void submitPostQuesAnswer() {
        Log.d(logTag, "submitPostQuesAnswer: ");
        final MaterialDialog newCaDialog = new MaterialDialog.Builder(this)
                .title("Submitting answer")
                .content(R.string.please_wait)
                .progress(true, 0).show();
        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION
                .getUrl()).create(RestApi.class);
        // Sends the letter set by headerOptionClickListener; a progress dialog stays up until any
        // outcome dismisses it.
        Call<JsonObject> call = apiService.submitEduQuestionAction(userId, postId, selectedOption);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(logTag, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(logTag, "onResponse: ques submittion successfully");
                    // Any successful HTTP reply marks the question attempted, before the flag is
                    // checked.
                    isQuestionAttempted = true;
                    JsonObject jsonObject = response.body();
                    if (jsonObject.get("flag").getAsInt() == 1) {
                        // A missing is_ques_correct field counts as incorrect.
                        if (jsonObject.get("is_ques_correct") != null && jsonObject.get("is_ques_correct").getAsInt() == 1) {
                            //set the answer flag
                            isAnswerCorrect = true;
                            attemptMessage = jsonObject.get("attemptmsg").getAsString();
                        } else {
                            isAnswerCorrect = false;
                            attemptMessage = jsonObject.get("attemptmsg").getAsString();
                        }
                        Log.d(logTag, "onResponse: attemptmsg :" + attemptMessage);
                        //show the message in jobmsgtextview
                        jobTextLayout.setVisibility(View.VISIBLE);
                        jobMsgView.setText(attemptMessage);
                        if (isAnswerCorrect) {
                            jobMsgView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right, 0, 0, 0);
                        } else {
                            jobMsgView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cross, 0, 0, 0);
                        }
                        // update the database with flag and isCorrect flag
                        DatabaseManager.getInstance().openDatabase();
                        // Stores the correctness worked out above, where a missing field counts
                        // as incorrect.
                        DatabaseManager.getInstance().updateQuestionTypePost(postId, attemptMessage,
                                isAnswerCorrect ? 1 : 0);
                        DatabaseManager.getInstance().closeDatabase();
                        //hide the question option and show the comment option
                        questionLayout.setVisibility(View.GONE);
                        separatorView.setVisibility(View.GONE);
                        addCommentLayout.setVisibility(View.VISIBLE);
                        Log.d(logTag, "onResponse: visible comment box");
                        // Header and adapters are rebuilt; createHeaderView reruns
                        // bindHeaderViewData, which with isQuestionAttempted now true hides the
                        // options and shows the result, while the comments list is kept because
                        // the new adapter reads the same field.
                        commentAdapter = new CommentAdapter();
                        mergeAdapter = new MergeAdapter();
                        mergeAdapter.addView(createHeaderView());
                        mergeAdapter.addAdapter(commentAdapter);
                        commentListView.setAdapter(mergeAdapter);
                    }
                    if (newCaDialog != null && newCaDialog.isShowing()) {
                        newCaDialog.dismiss();
                    }
                } else {
                    Log.w(logTag, "onResponse: ques submission unsuccessful : " + response.code() + " " +
                            response.message());
                    if (newCaDialog != null && newCaDialog.isShowing()) {
                        newCaDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(logTag, "onFailure: question submission" + t.getMessage());
                if (newCaDialog != null && newCaDialog.isShowing()) {
                    newCaDialog.dismiss();
                }
            }
        });
    }

    /**
     * Acts on selectedCommentIndex; the row is removed only after flag 1, and the count drops by
     * one, e.g. 8 to 7, on screen and in the database.
     */
    public void deleteComment() {
        Log.d(logTag, "deleteComment");
        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION
                .getUrl()).create(RestApi.class);
        Log.d(logTag, "deleteComment: " + userId + " " + comments.get(selectedCommentIndex).getCommentId());
        Call<Flag> call = apiService.deleteEduComment(userId, comments.get(selectedCommentIndex).getCommentId());
        call.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Log.d(logTag, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(logTag, "onResponse: success");
                    Flag flag = response.body();
                    if (flag.getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This comment has been deleted", Toast.LENGTH_SHORT)
                                .show();
                        commentCountView.setText(Utils.formatCount(--commentCount));
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateCommentCountForPost(postId, commentCount);
                        DatabaseManager.getInstance().closeDatabase();
                        comments.remove(selectedCommentIndex);
                        commentAdapter.notifyDataSetChanged();
                        mergeAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(PostViewActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Log.w(logTag, "onResponse: unsuccessful " + response.code() + "  " + response.message());
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.w(logTag, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Two forms: a short link is split on ".be/", where the dot is a regex wildcard matching any
     * character before "be/", and keeps the text up to the first ?, & or #, e.g. ".../abc123?t=5"
     * gives "abc123"; otherwise the query parameters are searched for v. Returns an empty string
     * when neither form matches.
     */
    public String extractYoutubeId(String url) throws MalformedURLException {
        Log.d(logTag, "extractYoutubeId :" + url);
        String id = "";
        String[] parts1 = url.split(".be/");
        if (parts1.length > 1) {
            id = parts1[1].split("[?&#]", 2)[0];
        } else {
            String[] parts = url.split("[?&]");
            for (String part : parts) {
                String[] subParts = part.split("=");
                // Each query parameter is tested on its own, so a URL with extra parameters such
                // as "?v=abc123&t=5" gives "abc123".
                if (subParts[0].equals("v")) {
                    id = subParts[1];
                }
            }
        }
        return id;
    }

    /**
     * The toast wording follows actionType, not contentType; flag 1 means reported, 2 means
     * already reported, anything else is a failure.
     */
    public void reportSpam(final String id, String contentType) {
        Log.d(logTag, "spamComment : " + id + " " + contentType);
        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION
                .getUrl()).create(RestApi.class);
        Call<Flag> call = apiService.markSpam(userId, id, communityId, contentType);
        call.enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Log.d(logTag, "onResponse: ");
                if (response.isSuccessful()) {
                    Flag f = response.body();
                    int spamValue = f.getFlag();
                    if (spamValue == 1) {
                        if (actionType.equals("post")) {
                            Toast.makeText(PostViewActivity.this, "This post has been marked as Spam/Junk", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(PostViewActivity.this, "This comment has been marked as Spam/Junk", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else if (spamValue == 2) {
                        if (actionType.equals("post")) {
                            Toast.makeText(PostViewActivity.this, "You already reported this post.", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(PostViewActivity.this, "You already reported this comment.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(PostViewActivity.this, "Failed. Please try again.", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Log.w(logTag, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.d(logTag, "onFailure: " + t.getMessage());
            }
        });
    }

    public final void applyForJob() {
        Log.d(logTag, "applyForJob: ");
        // The same dialog reads "Applying" for a real application and "Loading" for the check.
        if (applyStatus.isEmpty()) {
            if (applyDialog != null && !applyDialog.isShowing()) {
                applyDialog.setTitle("Applying");
                applyDialog.show();
            }
        } else {
            if (applyDialog != null && !applyDialog.isShowing()) {
                applyDialog.setTitle("Loading");
                applyDialog.show();
            }
        }
        RestApi apiService = NetworkUtils.buildRetrofit(URL.BASEURL_EDU_DISCUSSION
                .getUrl()).create(RestApi.class);
        Log.d(logTag, "applyForJob: " + userId + " " + postId + " "
                + userPrefs.getString("user_first_name", "") + " " + userPrefs.getString("user_last_name", "") + " " +
                userPrefs.getString("user_contact_no", "") + " " + userPrefs.getString("user_email", "") + " " +
                userPrefs.getString("city_name", "") + " " + userPrefs.getString("user_qual", ""));
        // Sends the user's stored profile fields together with applyStatus, so the server can tell
        // a check from an application.
        Call<JsonObject> call = apiService.submitEduJobAction(userId, 1582L,
                postId, userPrefs.getString("user_first_name", ""), userPrefs.getString("user_last_name", ""),
                userPrefs.getString("user_contact_no", ""), userPrefs.getString("user_email", ""),
                userPrefs.getString("city_name", ""), userPrefs.getString("user_qual", ""),
                applyStatus);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(logTag, "onResponse: ");
                if (applyDialog != null && applyDialog.isShowing()) {
                    applyDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    Log.d(logTag, "onResponse: successful");
                    JsonObject jsonObject = response.body();
                    if (jsonObject != null) {
                        // applyflag 1 means the user has applied; either way the reply's msg
                        // becomes attemptMessage.
                        if (jsonObject.get("flag").getAsInt() == 1) {
                            // read applyflag from response
                            if (jsonObject.get("applyflag").getAsInt() == 1) {
                                // Show already attempt message
                                attemptMessage = jsonObject.get("msg").getAsString();
                                isJobApplied = true;
                                Log.d(logTag, "already applied :" + attemptMessage);
                            } else {
                                // show the successfully job apply msg
                                isJobApplied = false;
                                attemptMessage = jsonObject.get("msg").getAsString();
                                Log.d(logTag, "not applied : " + attemptMessage);
                            }
                        }
                    }
                    // Only the initial check goes on to load the post; after a real application
                    // the header is already on screen and takes the reply's message.
                    if (applyStatus.equals("check")) {
                        loadPost();
                    } else {
                        jobMsgView.setText(attemptMessage);
                    }
                } else {
                    Log.w(logTag, "onResponse: unsuccessful" + response.code() + "  " + response.message());
                    Toast.makeText(PostViewActivity.this, "Something went wrong, Please wait", Toast.LENGTH_SHORT)
                            .show();
                    // A failed check still calls loadPost, so the post appears without apply info.
                    if (applyStatus.equals("check")) {
                        loadPost();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(logTag, "onFailure: " + t.getMessage());
                if (applyDialog != null && applyDialog.isShowing()) {
                    applyDialog.dismiss();
                }
                Toast.makeText(PostViewActivity.this, "Something went wrong, Please wait", Toast.LENGTH_SHORT)
                        .show();
                if (applyStatus.equals("check")) {
                    loadPost();
                }
            }
        });
    }

    /**
     * True when at least one activity can resolve the intent.
     */
    public final boolean isIntentHandled(Intent intent) {
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        return activities != null && !activities.isEmpty();
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    public boolean isPackageInstalled(Context c, String targetPackage) {
        try {
            getApplicationContext().getPackageManager().getApplicationInfo(targetPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    // writes the bitmap as png to external storage
    public final File compressBitmapToFile(Bitmap bitmap) {
        Log.d(logTag, "getImageUrl: ");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + "ImageDemo.png");
        FileOutputStream fo = null;
        try {
            f.createNewFile();
            //write the bytes in file
            fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.flush();
        } catch (IOException e) {
            Log.e(logTag, "compressBitmapToFile: " + e.getMessage());
            return null;
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    Log.e(logTag, "compressBitmapToFile: " + e.getMessage());
                }
            }
        }
        return f;
    }

    /**
     * Compresses on a background thread and finishes on the main thread, where it can touch views
     * and encodedImage.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... strings) {
            String filePath = strings[0];
            filePath = Utils.compressImage(filePath);
            return filePath;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(logTag, "onPostExecute: " + s);
            // The compressed file is decoded and encoded into encodedImage, replacing the
            // full-size encoding from the gallery step, then deleted.
            File imgFile = new File(s);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            // The upload hint shows until insertComment's success callback hides it.
            imageUploadText.setVisibility(View.VISIBLE);
            encodedImage = Utils.encodeToBase64(myBitmap);
            if (imgFile.exists()) {
                imgFile.delete();
            }
        }
    }

    /**
     * Positions follow share_option: 0 a messaging app by package name, 1 Facebook through the
     * SDK's ShareDialog, 2 the system chooser.
     */
    private class ShareAdapter extends BaseAdapter {
        public String[] shareOptions;

        public ShareAdapter(String... listOfContent) {
            this.shareOptions = listOfContent;
        }

        @Override
        public int getCount() {
            return shareOptions.length;
        }

        @Override
        public Object getItem(int i) {
            return shareOptions[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each row is freshly inflated without reusing the recycled view.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.comment_item, viewGroup, false);
            TextView tvContent = (TextView) itemView.findViewById(R.id.tvCommentItem);
            tvContent.setText(shareOptions[i]);
            switch (i) {
                case 0: // whatsapp
                    tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_whatsapp_share, 0, 0, 0);
                    break;
                case 1: // fb
                    tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fb_share, 0, 0, 0);
                    break;
                case 2: // others
                    tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_share_other, 0, 0, 0);
                    break;
                default:
                    break;
            }
            tvContent.setCompoundDrawablePadding(10);
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // NEW_TASK and RESET_TASK_IF_NEEDED start the target app in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    switch (i) {
                        case 0: // whatsapp
                            Log.d(logTag, "onClick:  whatsapp");
                            if (isPackageInstalled(PostViewActivity.this, "com.whatsapp")) {
                                intent.setPackage("com.whatsapp");
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, postTitle + "  " + postDescription);
                                Log.d(logTag, "onClick:  text only");
                                // A missing, empty or "null" image URL falls through to the video
                                // and text-only branches.
                                if (postImageUrl != null && !postImageUrl.isEmpty()
                                        && !postImageUrl.equalsIgnoreCase("null")) {
                                    Log.d(logTag, "onClick:  image are available");
                                    // loadImageSync fetches the image on the calling thread with
                                    // the cache options above; a null bitmap or failed write
                                    // leaves the intent as text only.
                                    Bitmap bitmap = imageLoader.loadImageSync(postImageUrl, imageOptions);
                                    File file = bitmap != null ? compressBitmapToFile(bitmap) : null;
                                    if (file != null) {
                                        intent.setType("image/*");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // The PNG is shared through the FileProvider with read
                                        // access granted, and the EXTRA_TEXT set above stays
                                        // alongside the stream.
                                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PostViewActivity.this,
                                                "com.nortazo.careertrack.provider", file));
                                    }
                                } else if (videoUrl != null && !videoUrl.isEmpty()) {
                                    Log.d(logTag, "onClick:  video url is available :");
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, postTitle + "  " + postDescription + "  " + videoUrl);
                                } else {
                                    Log.d(logTag, "onClick:  nothing :");
                                }
                                // Request code 3 comes back to onActivityResult, which does
                                // nothing for it.
                                startActivityForResult(intent, 3);
                            } else {
                                Toast.makeText(PostViewActivity.this, " App  is not installed", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1: // fb
                            Log.d(logTag, "onClick:  fb click");
                            if (isPackageInstalled(PostViewActivity.this, "com.facebook.katana")) {
                                FacebookDialogBase shareDialog = new ShareDialog(PostViewActivity.this);
                                // The SDK's link share needs a URL, so the image or the video URL
                                // becomes the content URL with the title and description as the
                                // quote.
                                if (postImageUrl != null && !postImageUrl.isEmpty()) {
                                    Log.d(logTag, "onClick:  if block  for image+text Sharing:");
                                    shareDialog.show(new ShareLinkContent.Builder()
                                            .setQuote(postTitle + postDescription)
                                            .setContentUrl(Uri.parse(postImageUrl))
                                            .build());
                                } else if (videoUrl != null && !videoUrl.isEmpty()) {
                                    Log.d(logTag, "onClick:  in else if block: for text+video sharing");
                                    shareDialog.show(new ShareLinkContent.Builder()
                                            .setQuote(postTitle + postDescription)
                                            .setContentUrl(Uri.parse(videoUrl))
                                            .build());
                                } else {
                                    Log.d(logTag, "onClick:  else  block : for  only text sharing");
                                    Toast.makeText(PostViewActivity.this, " Text content are not share on facebook :", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(PostViewActivity.this, "App Not Installed", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:  //other
                            Log.d(logTag, "onClick:  others click:");
                            intent.setType("text/plain");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_SUBJECT, tag);
                            intent.setType("text/html");
                            if (postTitle != null || postDescription != null) {
                                Log.d(logTag, "onClick:  check title not null ");
                                // The HTML paragraph keeps the title and description on separate
                                // lines in apps that render it.
                                intent.putExtra(Intent.EXTRA_TEXT, Utils.fromHtml("<p>" + postTitle + "<br>" + postDescription + "</p>"));
                            }
                            if (postImageUrl != null && !postImageUrl.isEmpty()) {
                                Log.d(logTag, "onClick:  image are available");
                                Bitmap bitmap = imageLoader.loadImageSync(postImageUrl, imageOptions);
                                File file = bitmap != null ? compressBitmapToFile(bitmap) : null;
                                if (file != null) {
                                    Log.d(logTag, "onClick:  fileexists " + file.exists());
                                    intent.setType("image/*");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PostViewActivity.this,
                                            "com.nortazo.careertrack.provider", file));
                                }
                            } else if (videoUrl != null && !videoUrl.isEmpty()) {
                                Log.d(logTag, "onClick:  video url is available :");
                                intent.setType("text/plain");
                                // With a video, EXTRA_TEXT is replaced by the bare video URL.
                                intent.putExtra(Intent.EXTRA_TEXT, videoUrl);
                            } else {
                                Log.d(logTag, "onClick:  nothing :");
                            }
                            startActivity(Intent.createChooser(intent, "Share images..."));
                            break;
                    }
                }
            });
            return itemView;
        }
    }

    /**
     * Reads the activity's comments field on every call, so replacing or changing that list and
     * then notifying is enough to refresh the rows.
     */
    private class CommentAdapter extends BaseAdapter {

        public View currentRowView;

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int i) {
            return comments.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Rows are inflated fresh each time, so currentRowView holds only the row built most
            // recently.
            currentRowView = getLayoutInflater().inflate(R.layout.edu_post_comment, parent, false);

            //declare TextViews
            TextView txtUserName = (TextView) currentRowView.findViewById(R.id.tvCommentUserName);
            TextView tvComment = (TextView) currentRowView.findViewById(R.id.tvComment);
            TextView date = (TextView) currentRowView.findViewById(R.id.tvCommentDate);
            TextView upvoteCountView = (TextView) currentRowView.findViewById(R.id.tvCommentUpvote);

            //declare Button
            ImageButton moreBtn = (ImageButton) currentRowView.findViewById(R.id.ibMore);
            ImageButton upvoteButton = (ImageButton) currentRowView.findViewById(R.id.ibCommentUpvote);

            ImageView ivUser = (ImageView) currentRowView.findViewById(R.id.ivUserImage);
            ImageView ivComment = (ImageView) currentRowView.findViewById(R.id.ivCommentImage);

            String fName = comments.get(position).getFirstName();
            String lName = comments.get(position).getLastName();
            // Missing or "null" name parts become empty so the row never prints "null".
            txtUserName.setText((fName == null || fName.equals("null") ? "" : fName) + " "
                    + (lName == null || lName.equals("null") ? "" : lName));

            String postDate = comments.get(position).getCommentDate();
            String postServerDate = comments.get(position).getServerDate();
            // Both dates use the shared pattern; the relative time is worked out from the comment
            // date against the server date.
            try {
                Date pDate = dateFormat.parse(postDate);
                Date pSDate = dateFormat.parse(postServerDate);
                date.setText(Utils.getRelativeTime(pDate, pSDate));
            } catch (ParseException e) {
                Log.e(logTag, "Exception in parsing date :" + e.getMessage());
                // An unparsable date falls back to the raw text, while any other exception blanks
                // the field.
                date.setText(comments.get(position).getCommentDate());
            } catch (Exception e) {
                Log.w(logTag, "Exception in date :" + e.getMessage());
                date.setText("");
            }

            String commentText = comments.get(position).getCommentText();
            // Comment text was escaped on the way in, so it is unescaped before emoji parsing.
            tvComment.setText(AndroidEmoji.parseEmoji(StringEscapeUtils.unescapeJava(commentText), PostViewActivity.this));
            Linkify.addLinks(tvComment, Linkify.WEB_URLS);
            upvoteCountView.setText(comments.get(position).getUpvoteCount());
            // The null check comes first so a missing flag draws the plain icon instead of failing
            // on unboxing.
            if (comments.get(position).getUpvoteFlag() != null
                    && comments.get(position).getUpvoteFlag() == 1) {
                upvoteButton.setImageResource(R.drawable.upvote_icon_pink);
            } else {
                upvoteButton.setImageResource(R.drawable.upvote_icon);
            }

            if (comments.get(position).getUserImage() != null
                    && !comments.get(position).getUserImage().isEmpty()) {
                imageLoader.displayImage(comments.get(position).getUserImage(), ivUser);
            } else {
                ivUser.setImageResource(R.drawable.user);
            }

            //display comment image url
            if (comments.get(position).getCommentImageUrl() != null
                    && !comments.get(position).getCommentImageUrl().isEmpty()) {
                imageLoader.displayImage(comments.get(position).getCommentImageUrl(),
                        ivComment, imageOptions);
                ivComment.setVisibility(View.VISIBLE);
            } else {
                ivComment.setVisibility(View.GONE);
            }

            // The same optimistic upvote as the comment menu; selectedCommentIndex is set first
            // because upvoteComment reads the comment id from it.
            upvoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Integer.valueOf(1).equals(comments.get(position).getUpvoteFlag())) {
                        Toast.makeText(PostViewActivity.this, "You already upvoted this comment", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        selectedCommentIndex = position;
                        upvoteComment();
                        upvotedCommentId = comments.get(position).getCommentId();
                        upvoteButton.setImageResource(R.drawable.upvote_icon_pink);
                        int upvotecount1 = Integer.parseInt(comments.get(position).getUpvoteCount()) + 1;
                        upvoteCountView.setText(String.valueOf(upvotecount1));
                        comments.get(position).setUpvoteFlag(1);
                        comments.get(position).setUpvoteCount(String.valueOf(upvotecount1));
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            });
            // hide more button in case of new comments
            if (comments.get(position).getCommentId().equals("")) {
                moreBtn.setVisibility(View.GONE);
            } else {
                moreBtn.setVisibility(View.VISIBLE);
            }
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(logTag, "more onClick");
                    // Sets the index and action type the comment menu and reportSpam act on.
                    selectedCommentIndex = position;
                    actionType = "comment";
                    showDialogList(actionType);
                }
            });
            ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PostViewActivity.this, UserProfile.class);
                    Log.d(logTag, "user Id:" + comments.get(position).getUserId());
                    intent.putExtra("user_id", comments.get(position).getUserId());
                    intent.putExtra("tag", tag);
                    intent.putExtra("community_id", communityId);
                    intent.putExtra("isAdmin", isAdmin);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
            ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // open full screen image activity
                    Intent intent = new Intent(PostViewActivity.this, FullScreenImage.class);
                    intent.putExtra("img", comments.get(position).getCommentImageUrl());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
            //return the row view
            return currentRowView;
        }
    }
}
