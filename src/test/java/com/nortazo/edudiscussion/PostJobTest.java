/*
 * Drives single discussion posts through PostViewActivity and the screens it opens. The tests
 * cover loading and sending comments with and without a cropped image, upvotes, mute and share,
 * question and job posts, the owner's and other users' menus, and creating posts by hand or from a
 * shared link. The open helper signs a user in through the "user" preferences, loads the board and
 * taps the post's row, so each test reaches a post the way a user does. Other helpers pick option
 * rows, build comment rows from the merge adapter, read posts back from the database and create a
 * post on the server. Native graphics mode gives the image picking and cropping real bitmaps to
 * work on.
 */
package com.nortazo.edudiscussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nortazo.AppTest;
import com.nortazo.ProfileJobTest;
import com.nortazo.R;
import com.nortazo.UserProfile;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Post;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** One discussion post: its comments, votes, answers, applications, menus and sharing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostJobTest extends AppTest {

    /** Signs a new user in and opens the post from the board, as a tap on its row does. */
    static PostViewActivity open(String user, int postId) {
        // The user id, both names and a profile percentage of 100 are stored before the board
        // starts, so every screen after it reads a complete signed-in user.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("user_id", user).putString("user_first_name", "Kiran").putString("user_last_name", "Rao")
                .putInt("profile_percentage", 100).apply();
        PostListActivity board = Robolectric.buildActivity(PostListActivity.class).setup().get();
        // The wait is for this particular post id to appear rather than for a count of posts.
        await(() -> indexOf(board, postId) >= 0);
        BoardJobTest.row(board.recyclerView, indexOf(board, postId)).performClick();
        PostViewActivity post = Robolectric.buildActivity(PostViewActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        // Loading counts as done when the merge adapter holds at least the post itself and the
        // progress wheel is hidden.
        await(() -> post.mergeAdapter.getCount() > 0 && post.progressWheel.getVisibility() == View.INVISIBLE);
        // The comment list gets a fixed size and layout so that later clicks on rows and their
        // child views reach real views.
        post.commentListView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        post.commentListView.layout(0, 0, 1080, 1920);
        return post;
    }

    /**
     * Returns -1 while the post is not yet in the list, which the wait in open relies on.
     */
    static int indexOf(PostListActivity board, int postId) {
        for (int i = 0; i < board.posts.size(); i++) {
            if (board.posts.get(i).getPostId() == postId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A post that is not stored comes back with a null id, as the delete test checks.
     */
    static Post stored(String postId) {
        DatabaseManager.getInstance().openDatabase();
        Post post = DatabaseManager.getInstance().getPostById(postId);
        DatabaseManager.getInstance().closeDatabase();
        return post;
    }

    /** Picks a row of the open option list. */
    static void option(PostViewActivity post, int position) {
        // Fails at once if no option dialog is open, rather than clicking a list the user cannot
        // see.
        assertTrue(post.optionDialog.isShowing());
        // A null view is passed, with the position doubling as the item id.
        post.optionListView.performItemClick(null, position, position);
    }

    static View commentRow(PostViewActivity post, int comment) {
        // Adapter position 0 is the post itself, so comment n sits at n + 1; a new view is built
        // on each call, showing the current comment data.
        return post.mergeAdapter.getView(comment + 1, null, post.commentListView);
    }

    /**
     * Creates a post in group 101 through the server call alone, skipping the create screen, and
     * returns the id the server gives it.
     */
    static int newPost(String user, String title) {
        Map<String, String> form = new HashMap<>();
        form.put("user_id", user);
        form.put("community_id", "101");
        form.put("edu_title", title);
        form.put("edu_description", "Plain text");
        form.put("user_first_name", "Kiran");
        return ProfileJobTest.call("add_edu_post_v10", form).get("post_id").getAsInt();
    }

    @Test
    public void commentsLoadAndNewOnesWithAndWithoutImageAreSent() throws Exception {
        PostViewActivity post = open(ProfileJobTest.newUser("commenter@example.com"), 1);
        // The count before sending is kept, so the two new comments can be found at indexes before
        // and before + 1.
        int before = post.comments.size();
        assertTrue(before >= 2);
        assertEquals("Short notes for formulas help me a lot.", ((TextView) commentRow(post, 0).findViewById(R.id.tvComment)).getText().toString());
        assertEquals(String.valueOf(before), post.commentCountView.getText().toString());

        post.commentEditText.setText("Flash cards before bed");
        post.commentSubmitButton.performClick();
        // The sent comment is in the list before its id is filled; a non-empty id means the server
        // has answered.
        await(() -> !post.comments.get(before).getCommentId().isEmpty());
        assertEquals(String.valueOf(before + 1), post.commentCountView.getText().toString());
        // The stored post's comment count goes up along with the label.
        assertEquals(Long.valueOf(before + 1), stored("1").getCommentCount());

        // Storage permission is granted first so the picker opens without a permission prompt.
        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        post.imageUploadButton.performClick();
        // Item 1 of the image source dialog is chosen, which starts a picker for a result.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult picker = shadowOf(post).getNextStartedActivityForResult();
        // The picker result carries a 300 by 200 test image, after which the screen starts the
        // cropper.
        shadowOf(post).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(ProfileJobTest.photo(300, 200)));
        ShadowActivity.IntentForResult crop = shadowOf(post).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ProfileJobTest.clickButton(cropper.findViewById(android.R.id.content), "Crop");
        // The cropper's own result code and intent are handed back to the post screen, as the
        // system would do when the crop activity finishes.
        shadowOf(post).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload label becoming visible signals that the cropped image is ready to send.
        await(() -> post.imageUploadText.getVisibility() == View.VISIBLE);
        post.commentEditText.setText("My timetable");
        post.commentSubmitButton.performClick();
        await(() -> post.comments.get(before + 1).getCommentImageUrl().startsWith("http://127.0.0.1"));
        // encodedImage is cleared after sending, so the next comment goes without an image.
        assertEquals("", post.encodedImage);

        View row = commentRow(post, before + 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivCommentImage).getVisibility());
        row.findViewById(R.id.ivCommentImage).performClick();
        Intent full = shadowOf(post).getNextStartedActivity();
        assertEquals(post.comments.get(before + 1).getCommentImageUrl(), full.getStringExtra("img"));
        FullScreenImage image = Robolectric.buildActivity(FullScreenImage.class, full).setup().get();
        // The full-screen viewer keeps the same URL it received in the img extra.
        assertEquals(full.getStringExtra("img"), image.imageUrl);
    }

    @Test
    public void upvoteMuteShareAndAuthorProfile() {
        PostViewActivity post = open(ProfileJobTest.newUser("voter@example.com"), 1);
        // The overflow menu stays hidden on a post the viewer did not write.
        assertEquals(View.GONE, post.overflowButtonView.getVisibility());
        // The count is read before tapping, so both the label and the stored count can be checked
        // against likes + 1.
        long likes = post.likeCount;
        post.likeLayout.performClick();
        await(() -> "This post has been upvoted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(likes + 1), post.likeCountView.getText().toString());
        assertEquals(Long.valueOf(likes + 1), stored("1").getUpvoteCount());

        post.muteButton.performClick();
        // Option 1 of the mute menu mutes the post and stores a mute_date more than two days
        // ahead.
        option(post, 1);
        assertTrue(post.isMuted);
        String muteDate = prefs().getString("mute_date", "");
        // Comparing formatted strings works because yyyy-MM-dd HH:mm:ss sorts in the same order as
        // the times it names.
        assertTrue(muteDate.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L))) > 0);

        post.shareButton.performClick();
        ListView shares = post.optionDialog.findViewById(R.id.lst);
        // Share row 0 targets an app that is not installed, so only a toast appears.
        shares.getAdapter().getView(0, null, shares).performClick();
        assertEquals(" App  is not installed", ShadowToast.getTextOfLatestToast());
        post.shareButton.performClick();
        // Share row 2 opens the system chooser instead.
        shares.getAdapter().getView(2, null, shares).performClick();
        Intent chooser = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text includes the post title.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Study plan for the last month"));

        // The author's avatar opens UserProfile with the author's id, 1 for this post.
        post.profileImageView.performClick();
        Intent author = shadowOf(post).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), author.getComponent().getClassName());
        assertEquals("1", author.getStringExtra("user_id"));
    }

    @Test
    public void questionPostHidesCommentsUntilAnswered() {
        PostViewActivity post = open(ProfileJobTest.newUser("quiz@example.com"), 3);
        // On question post 3 the comment box is hidden and the adapter holds only the post until
        // an answer is chosen.
        assertEquals(View.GONE, post.addCommentLayout.getVisibility());
        assertEquals(1, post.mergeAdapter.getCount());
        assertEquals(View.VISIBLE, post.questionLayout.getVisibility());

        // The second option is the correct answer here; answering shows the comments, hides the
        // question and stores the attempt flag.
        post.quesOpt2View.performClick();
        await(() -> post.addCommentLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, post.questionLayout.getVisibility());
        assertTrue(post.isAnswerCorrect);
        assertEquals(post.attemptMessage, post.jobMsgView.getText().toString());
        assertTrue(post.mergeAdapter.getCount() > 1);
        assertEquals(1, stored("3").getQuesAttemptFlag().intValue());
    }

    @Test
    public void jobPostAppliesOnce() {
        String user = ProfileJobTest.newUser("applicant@example.com");
        PostViewActivity post = open(user, 2);
        // Apply is offered only while the user has not applied.
        assertEquals(View.VISIBLE, post.applyButton.getVisibility());
        post.applyButton.performClick();
        await(() -> post.jobMsgView.getText().length() > 0);
        // The main looper is run for one more second so that UI updates posted with a delay after
        // the message run before the layout is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, post.jobTextLayout.getVisibility());
        assertEquals("Your application has been sent. The recruiter will contact you.", post.jobMsgView.getText().toString());
        assertTrue(post.isJobApplied);

        // Opening the post again as the same user shows the applied state from the start, with no
        // apply button.
        PostViewActivity again = open(user, 2);
        assertTrue(again.isJobApplied);
        assertEquals(View.GONE, again.applyButton.getVisibility());
        assertEquals(View.VISIBLE, again.jobTextLayout.getVisibility());
        assertFalse(again.jobMsgView.getText().toString().isEmpty());
    }

    @Test
    public void ownPostAndCommentMenusEditDeleteAndReport() {
        String user = ProfileJobTest.newUser("author@example.com");
        // A fresh post by the same user makes the viewer its owner, which shows the overflow menu.
        int postId = newPost(user, "My own question");
        PostViewActivity post = open(user, postId);
        assertEquals(View.VISIBLE, post.overflowButtonView.getVisibility());

        post.commentEditText.setText("First thought");
        post.commentSubmitButton.performClick();
        // With no earlier comments, the sent one is at index 0.
        await(() -> !post.comments.get(0).getCommentId().isEmpty());
        commentRow(post, 0).findViewById(R.id.ibMore).performClick();
        // Option 0 on the owner's comment menu is edit, which starts EditComment for a result.
        option(post, 0);
        ShadowActivity.IntentForResult edit = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(EditComment.class.getName(), edit.intent.getComponent().getClassName());
        EditComment editor = Robolectric.buildActivity(EditComment.class, edit.intent).setup().get();
        ((TextView) editor.findViewById(R.id.etEditComment)).setText("Second thought");
        editor.findViewById(R.id.btnSubmit).performClick();
        await(editor::isFinishing);
        // The editor's result is fed back so the post screen updates the comment text.
        shadowOf(post).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Second thought", ((TextView) commentRow(post, 0).findViewById(R.id.tvComment)).getText().toString());

        commentRow(post, 0).findViewById(R.id.ibMore).performClick();
        // On one's own comment the menu runs 0 edit, 1 delete, 2 report as spam.
        option(post, 2);
        await(() -> "This comment has been marked as Spam/Junk".equals(ShadowToast.getTextOfLatestToast()));
        commentRow(post, 0).findViewById(R.id.ibMore).performClick();
        option(post, 1);
        await(() -> post.comments.isEmpty());
        // Deleting the only comment brings the count label to 0.
        assertEquals("0", post.commentCountView.getText().toString());

        post.overflowButtonView.performClick();
        // Post overflow option 0 opens CreateEduPost with the post id and title for editing.
        option(post, 0);
        Intent editPost = shadowOf(post).getNextStartedActivity();
        assertEquals(CreateEduPost.class.getName(), editPost.getComponent().getClassName());
        assertEquals(String.valueOf(postId), editPost.getStringExtra("post_id"));
        assertEquals("My own question", editPost.getStringExtra("post_title"));

        post.overflowButtonView.performClick();
        // Option 1 deletes the post, closes the screen and returns to the board.
        option(post, 1);
        await(post::isFinishing);
        assertEquals(PostListActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        // After deletion the stored post comes back with a null id.
        assertEquals(null, stored(String.valueOf(postId)).getPostId());
    }

    @Test
    public void othersCommentMenuOffersSpamAndUpvoteOnce() {
        String reader = ProfileJobTest.newUser("reader@example.com");
        PostViewActivity post = open(reader, 1);
        // The expected count after an upvote is derived from the comment's current count, which is
        // held as a string.
        String raised = String.valueOf(Integer.parseInt(post.comments.get(0).getUpvoteCount()) + 1);
        commentRow(post, 0).findViewById(R.id.ibMore).performClick();
        ListView options = post.optionDialog.findViewById(R.id.lst);
        // Another user's comment menu has just two rows: 0 spam and 1 upvote.
        assertEquals(2, options.getAdapter().getCount());
        option(post, 1);
        assertEquals(Integer.valueOf(1), post.comments.get(0).getUpvoteFlag());
        assertEquals(raised, post.comments.get(0).getUpvoteCount());
        commentRow(post, 0).findViewById(R.id.ibMore).performClick();
        option(post, 1);
        // A second upvote is refused with a toast and leaves the count unchanged.
        assertEquals("You already upvoted this comment", ShadowToast.getTextOfLatestToast());
        commentRow(post, 0).findViewById(R.id.ibMore).performClick();
        option(post, 0);
        await(() -> "This comment has been marked as Spam/Junk".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening the post shows the upvote count and flag were stored, not only drawn.
        PostViewActivity again = open(reader, 1);
        assertEquals(raised, again.comments.get(0).getUpvoteCount());
        assertEquals(Integer.valueOf(1), again.comments.get(0).getUpvoteFlag());
    }

    /** Picks the named group in the create screen's category list. */
    static void category(CreateEduPost create, String tag) {
        // Every row whose tag matches is clicked, and the final check fails if none matched.
        create.categoryView.performClick();
        ListView groups = create.optionDialog.findViewById(R.id.lst);
        for (int i = 0; i < create.communities.size(); i++) {
            if (create.communities.get(i).getTag().equals(tag)) {
                groups.performItemClick(null, i, i);
            }
        }
        assertEquals(tag, create.categoryView.getText().toString());
    }

    @Test
    public void createPostWithImageShowsOnTheBoard() throws Exception {
        prefs().edit().putString("user_id", ProfileJobTest.newUser("creator@example.com")).putString("user_first_name", "Kiran").apply();
        PostListActivity board = Robolectric.buildActivity(PostListActivity.class).setup().get();
        await(() -> board.posts.size() >= 3);
        board.findViewById(R.id.btnCreatePost).performClick();
        CreateEduPost create = Robolectric.buildActivity(CreateEduPost.class, shadowOf(board).getNextStartedActivity()).setup().get();
        assertEquals("Create Post", create.titleView.getText().toString());
        // An empty submit is stopped at the title first; once title and description are set, the
        // missing category stops it.
        create.submitButton.performClick();
        assertEquals("Please type your post title", ShadowToast.getTextOfLatestToast());
        create.titleEdit.setText("Mind map of optics");
        create.descriptionEdit.setText("Drawn before the exam");
        create.submitButton.performClick();
        assertEquals("Please select category first", ShadowToast.getTextOfLatestToast());
        // Quiz Time is expected to be group 103, which the board check below confirms.
        category(create, "Quiz Time");

        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        create.imageUploadButton.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(ProfileJobTest.photo(400, 300)));
        ShadowActivity.IntentForResult crop = shadowOf(create).getNextStartedActivityForResult();
        // The image encoded from the uncropped pick is kept, so the wait can tell when the cropped
        // image replaces it.
        String uncropped = create.encodedImage;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ProfileJobTest.clickButton(cropper.findViewById(android.R.id.content), "Crop");
        shadowOf(create).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        await(() -> !create.encodedImage.equals(uncropped));

        create.submitButton.performClick();
        await(create::isFinishing);
        // Finishing the create screen starts a board with src CreateEduPost, where the new post
        // shows first.
        Intent back = shadowOf(create).getNextStartedActivity();
        assertEquals("CreateEduPost", back.getStringExtra("src"));
        PostListActivity shown = Robolectric.buildActivity(PostListActivity.class, back).setup().get();
        await(() -> !shown.swipeRefreshLayout.isRefreshing());
        Post mine = shown.posts.get(0);
        assertEquals("Mind map of optics", mine.getPostTitle());
        assertEquals("103", mine.getCommunityId());
        // An image URL on the test server shows the upload went through.
        assertTrue(mine.getPostImage().startsWith("http://127.0.0.1"));
    }

    @Test
    public void sharedVideoLinkBecomesAPost() {
        prefs().edit().putString("user_id", ProfileJobTest.newUser("sharer@example.com")).apply();
        PostListActivity board = Robolectric.buildActivity(PostListActivity.class).setup().get();
        await(() -> board.posts.size() >= 3);
        // A text/plain ACTION_SEND like one from another app's share sheet: the title extra
        // becomes the post title and the link in the text fills the video URL field.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, CreateEduPost.class).setType("text/plain")
                .putExtra(Intent.EXTRA_TITLE, "Lecture on vectors")
                .putExtra(Intent.EXTRA_TEXT, "Watch this https://youtu.be/abcdefghijk today");
        CreateEduPost create = Robolectric.buildActivity(CreateEduPost.class, share).setup().get();
        assertEquals(View.VISIBLE, create.videoUrlLayout.getVisibility());
        // Only the link is kept from the shared text, without the words around it.
        assertEquals("https://youtu.be/abcdefghijk", create.videoUrlEdit.getText().toString());
        create.descriptionEdit.setText("Clear and short");
        category(create, "General Discussion");
        create.submitButton.performClick();
        await(create::isFinishing);
        // The highest stored post id is taken as the post just created.
        Post stored = stored(String.valueOf(newestPostId()));
        assertEquals("Lecture on vectors", stored.getPostTitle());
        assertEquals("https://youtu.be/abcdefghijk", stored.getVideoUrl());
    }

    /**
     * getMaxPostId gives the highest post id held locally.
     */
    static long newestPostId() {
        DatabaseManager.getInstance().openDatabase();
        long id = DatabaseManager.getInstance().getMaxPostId();
        DatabaseManager.getInstance().closeDatabase();
        return id;
    }

    @Test
    public void postNotStoredShowsNoPostFound() {
        // The post is opened as if from a notification (src gcm) with an id that is not stored.
        Intent intent = new Intent(app, PostViewActivity.class).putExtra("post_id", "9999").putExtra("post_type", "post")
                .putExtra("src", "gcm").putExtra("target", "post");
        PostViewActivity post = Robolectric.buildActivity(PostViewActivity.class, intent).setup().get();
        // After the toast the screen stays open with an empty adapter.
        assertEquals("No post found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, post.mergeAdapter.getCount());
        // Back goes to the board and passes the gcm source along.
        post.onBackPressed();
        Intent list = shadowOf(post).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("gcm", list.getStringExtra("src"));
    }
}
