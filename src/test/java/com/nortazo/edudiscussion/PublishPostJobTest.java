/*
 * Drives the moderator's review of a pending post from end to end. storedPost creates a post for a
 * fresh user through the add_edu_post_v10 call and waits until the board has synced it. open then
 * turns the user into an admin, opens that post and follows the second overflow option into
 * PublishPost. Each test must call storedPost before open, because open can only find a post that
 * is already stored. One test edits, recrops and publishes the post; the other ignores it; both
 * then check the stored row and the intent back to the board.
 */
package com.nortazo.edudiscussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.nortazo.AppTest;
import com.nortazo.ProfileJobTest;
import com.nortazo.R;
import com.nortazo.model.Post;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** The moderator's screen: a stored post sent back as published or ignored. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishPostJobTest extends AppTest {

    /** A post by a new user (with an image when given), synced into the database by the board. */
    int storedPost(String email, Uri image) throws Exception {
        // Each test passes its own email, so each post gets a new author id.
        String author = ProfileJobTest.newUser(email);
        Map<String, String> form = new HashMap<>();
        form.put("user_id", author);
        form.put("community_id", "101");
        form.put("edu_title", "Draft title");
        form.put("edu_description", "Draft text");
        form.put("user_first_name", "Kiran");
        form.put("user_last_name", "Rao");
        form.put("user_job_title", "Tutor");
        form.put("user_org_name", "Sunrise Academy");
        form.put("user_city_name", "Nagpur");
        // The image is sent as the Base64 of the file's bytes; the ignore test passes null, so its
        // post has no post_image field at all.
        if (image != null) {
            form.put("post_image", Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(image.getPath()))));
        }
        // The reply's post_id is read as an int; the board check and the stored-row lookups below
        // both depend on it.
        int postId = ProfileJobTest.call("add_edu_post_v10", form).get("post_id").getAsInt();
        // user_id is stored before the board is built, so the board loads as the author.
        prefs().edit().putString("user_id", author).apply();
        PostListActivity board = Robolectric.buildActivity(PostListActivity.class).setup().get();
        // await polls until the board lists the post (indexOf returns -1 until then), so the post
        // is in the database before anything reads it.
        await(() -> PostJobTest.indexOf(board, postId) >= 0);
        return postId;
    }

    /** The moderator opens the post from the board and picks "Review and publish" in the post's options. */
    PublishPost open(int postId) {
        // is_admin must be set before the post view opens; the option list checked below expects
        // the admin's second entry.
        prefs().edit().putBoolean("is_admin", true).apply();
        PostViewActivity post = PostJobTest.open("1", postId);
        post.overflowButtonView.performClick();
        ListView options = post.optionDialog.findViewById(R.id.lst);
        // Checking both labels makes sure index 1 passed to option below is "Review and publish".
        assertEquals("Report spam,Review and publish", options.getItemAtPosition(0) + "," + options.getItemAtPosition(1));
        PostJobTest.option(post, 1);
        Intent review = shadowOf(post).getNextStartedActivity();
        assertEquals(String.valueOf(postId), review.getStringExtra("post_id"));
        // PublishPost is built from the very intent the option started, so it gets the post_id
        // extra.
        return Robolectric.buildActivity(PublishPost.class, review).setup().get();
    }

    @Test
    public void publishSendsTheEditedPostAndStoresTheReply() throws Exception {
        int postId = storedPost("drafter@example.com", ProfileJobTest.photo(300, 200));
        PublishPost publish = open(postId);
        assertEquals("Draft title", publish.titleInput.getText().toString());
        assertEquals("General Discussion", publish.categoryTextView.getText().toString());
        assertEquals(View.VISIBLE, publish.postImageLayout.getVisibility());
        // The stored image is captured before the recrop so the end of the test can show that it
        // changed.
        String oldImage = PostJobTest.stored(String.valueOf(postId)).getPostImage();

        // Clicking the image starts the cropper for a result; that intent builds the cropper, Crop
        // is pressed, and its result code and intent are handed back through receiveResult.
        publish.postImageLayout.performClick();
        ShadowActivity.IntentForResult crop = shadowOf(publish).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ProfileJobTest.clickButton(cropper.findViewById(android.R.id.content), "Crop");
        String loaded = publish.encodedImage;
        shadowOf(publish).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The new image is encoded after the result arrives, so the test waits until encodedImage
        // differs from the value captured before.
        await(() -> !publish.encodedImage.equals(loaded));

        publish.titleInput.setText("Checked title");
        publish.categoryTextView.performClick();
        ListView groups = publish.categoryDialog.findViewById(R.id.lst);
        // The dialog rows follow the communities list, so the index i of the "Quiz Time" tag is
        // also its row; the test expects this pick to store community 103.
        for (int i = 0; i < publish.communities.size(); i++) {
            if (publish.communities.get(i).getTag().equals("Quiz Time")) {
                groups.performItemClick(null, i, i);
            }
        }
        publish.notifyAllCheckBox.setChecked(true);
        publish.publishButton.performClick();
        // Publishing finishes the screen only after the reply, so the checks wait for isFinishing.
        await(publish::isFinishing);

        Intent board = shadowOf(publish).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("PublishPost", board.getStringExtra("src"));
        assertTrue((board.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Post stored = PostJobTest.stored(String.valueOf(postId));
        // Status "1" marks the post as published. The description keeps its draft text because
        // only the title was edited, and isNotify is 1 from the checked box.
        assertEquals("1", stored.getStatus());
        assertEquals("Checked title", stored.getPostTitle());
        assertEquals("Draft text", stored.getPostDescription());
        assertEquals("103", stored.getCommunityId());
        assertEquals("Kiran Rao Tutor Sunrise Academy Nagpur", stored.getFirstName() + " " + stored.getLastName() + " "
                + stored.getJobTitle() + " " + stored.getUserOrgName() + " " + stored.getCityName());
        assertEquals(Integer.valueOf(1), stored.getIsNotify());
        assertNotEquals(oldImage, stored.getPostImage());
    }

    @Test
    public void ignoredPostLeavesTheDatabase() throws Exception {
        int postId = storedPost("ignored@example.com", null);
        PublishPost publish = open(postId);
        publish.ignoreButton.performClick();
        await(publish::isFinishing);
        assertEquals("PublishPost", shadowOf(publish).getNextStartedActivity().getStringExtra("src"));
        // stored yields a Post whose id is null once the ignored row is gone.
        assertNull(PostJobTest.stored(String.valueOf(postId)).getPostId());
    }
}
