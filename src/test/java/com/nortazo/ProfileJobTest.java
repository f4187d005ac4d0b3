/*
 * Robolectric tests drive the profile screens against the app's StubServer: viewing someone else's
 * profile versus one's own, an unknown user, a full edit with a gallery photo cropped and
 * uploaded, and an edit refused by validation. Dialogs are answered through `choose` and
 * `clickButton`, and results of started activities are fed back by hand with `receiveResult`. That
 * includes the photo picker and the cropper. Checks read the shared preferences, the uploaded
 * image fetched back over HTTP, and the server's own record through `call`. `newUser` gives the
 * edit test a fresh account, so the fixed users the other tests read keep their data.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.nortazo.stubserver.StubServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Viewing a profile and editing one's own, with a photo picked and cropped. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest extends AppTest {

    /** Calls the stand-in server over HTTP (its in-process store may belong to another test sandbox). */
    public static JsonObject call(String endpoint, Map<String, String> form) {
        // Fields are joined as key=value pairs with a leading `&` on every field but the first,
        // and only values are URL-encoded; for example {uEmail: "a b"} becomes `uEmail=a+b`.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : form.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                        .append(java.net.URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            // Every request goes to `StubServer.ROOT` plus `api/` and the endpoint name, so the
            // endpoint string must not start with a slash.
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(StubServer.ROOT + "api/" + endpoint).openConnection();
            // Turning on output makes HttpURLConnection send the request as a POST with the form
            // as its body.
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // A non-success status makes `getInputStream` throw an IOException, which surfaces
            // below as a test failure rather than an empty result.
            try (InputStream in = http.getInputStream()) {
                // The reply must be a JSON object; an array or a bare value makes Gson's
                // `getAsJsonObject` throw.
                return new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(in, "UTF-8")).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A user the server registers for this test alone, so the seed users stay as they are. */
    public static String newUser(String email) {
        Map<String, String> form = new HashMap<>();
        form.put("uEmail", email);
        form.put("uFname", "Meera");
        form.put("uLname", "Joshi");
        // If the reply carries no `user_id`, `get` returns null and this line throws, failing the
        // calling test at once.
        return call("register_user_v12", form).get("user_id").getAsString();
    }

    @Test
    public void ownProfileShowsEditControlOthersDoNot() {
        // The logged-in user is 2 while the first screen shows user 1, so the edit control must
        // stay hidden there.
        prefs().edit().putString("user_id", "2").apply();
        UserProfile other = Robolectric.buildActivity(UserProfile.class,
                new Intent(app, UserProfile.class).putExtra("user_id", "1")).setup().get();
        TextView name = other.findViewById(R.id.username);
        // The profile loads asynchronously, so the assertions wait until the name field has any
        // text.
        await(() -> name.getText().length() > 0);
        assertEquals("Anita Verma", name.getText().toString());
        assertEquals("Counsellor, Bright Path Academy, Indore", ((TextView) other.findViewById(R.id.userinfo)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.ivEditProfile).getVisibility());

        UserProfile own = Robolectric.buildActivity(UserProfile.class,
                new Intent(app, UserProfile.class).putExtra("user_id", "2")).setup().get();
        // For the own profile the test waits on the edit control turning visible instead of on the
        // name, because visibility is what this half checks.
        await(() -> own.findViewById(R.id.ivEditProfile).getVisibility() == View.VISIBLE);
        assertEquals("Bhopal", ((TextView) own.findViewById(R.id.userinfo)).getText().toString());
        own.findViewById(R.id.ivEditProfile).performClick();
        // Tapping edit only queues the next activity in Robolectric; the test inspects that intent
        // instead of starting the editor.
        Intent edit = shadowOf(own).getNextStartedActivity();
        assertEquals(ViewNEditProfile.class.getName(), edit.getComponent().getClassName());
        assertEquals("UserProfile", edit.getStringExtra("activity"));
    }

    @Test
    public void unknownUserShowsTheErrorOnly() {
        UserProfile profile = Robolectric.buildActivity(UserProfile.class,
                new Intent(app, UserProfile.class).putExtra("user_id", "999")).setup().get();
        // Loading user 999 ends in a toast, so the test waits for one before checking that it is
        // the generic error and that no name was filled in.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) profile.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void editProfileWithCroppedPhotoSavesEverywhere() throws Exception {
        // The profile saved here belongs to a freshly registered user, so the seed users read by
        // other tests keep their data.
        String userId = newUser("meera.edit@example.com");
        // The seeded preferences fill every field the editor shows and set `profile_percentage` to
        // 60, which the save later raises to 100.
        prefs().edit().putString("user_id", userId).putString("user_first_name", "Meera").putString("user_last_name", "Joshi")
                .putString("user_email", "meera.edit@example.com").putString("user_qual", "Diploma").putString("stream", "Law")
                .putString("role", "Student").putString("user_country_name", "India").putString("user_state_name", "Goa")
                .putString("city_name", "Panaji").putString("user_contact_no", "9876543210")
                .putString("prev_exam_percentage", "71").putString("user_location", "Panaji").putInt("profile_percentage", 60).apply();
        ViewNEditProfile screen = Robolectric.buildActivity(ViewNEditProfile.class,
                new Intent(app, ViewNEditProfile.class).putExtra("activity", "UserProfile")).setup().get();
        assertEquals("Meera Joshi", screen.userNameView.getText().toString());

        // A qualification tap opens two pick lists in turn, first the qualification and then the
        // stream, so each tap is followed by two `choose` calls.
        screen.findViewById(R.id.tvQualification).performClick();
        choose("Below 9th Grade");
        choose("General");
        // The role list is checked to hold exactly Student and Parent before Parent is chosen.
        screen.findViewById(R.id.tvRole).performClick();
        assertEquals("[Student, Parent]", ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().toString());
        choose("Parent");
        // Picking the qualification a second time replaces both earlier answers; PhD and
        // Engineering are what the save must send.
        screen.findViewById(R.id.tvQualification).performClick();
        choose("PhD");
        choose("Engineering");
        assertEquals("PhD", screen.qualificationView.getText().toString());
        assertEquals("Engineering", screen.streamView.getText().toString());

        // The storage permission is granted before the photo is tapped, so the tap leads to the
        // source dialog checked next.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.userimage).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second item of the source dialog is chosen, and the test expects it to start a
        // chooser intent for a result.
        shadowOf(source).clickOnItem(1);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The picker's answer is delivered by hand, carrying the URI of a 1200 by 900 JPEG from
        // `photo`.
        shadowOf(screen).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(photo(1200, 900)));

        ShadowActivity.IntentForResult cropRequest = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
        // The encoded image is captured before cropping, so the wait further down can tell when
        // the cropped result has replaced it.
        String uncropped = screen.encodedImage;
        // The cropper is built from the very intent the screen sent, so it works on the picked
        // photo.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        clickButton(cropper.findViewById(android.R.id.content), "Crop");
        // The cropper's result code and intent are handed back to the screen by hand, as
        // Robolectric does not return them on its own.
        shadowOf(screen).receiveResult(cropRequest.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        await(() -> !screen.encodedImage.equals(uncropped));

        screen.findViewById(R.id.btnSubmitProfile).performClick();
        // A successful save finishes the activity, so the test waits for that before reading the
        // preferences.
        await(screen::isFinishing);
        assertEquals(100, prefs().getInt("profile_percentage", 0));
        assertEquals("PhD", prefs().getString("user_qual", ""));
        String imageUrl = prefs().getString("user_image_path", "");
        Bitmap sent;
        // The image URL saved in the preferences is fetched over HTTP and decoded, so the checks
        // run on exactly what the server holds.
        try (InputStream in = new java.net.URL(imageUrl).openStream()) {
            sent = BitmapFactory.decodeStream(in);
        }
        // The stored picture is 816 by 612, the same 4:3 ratio as the 1200 by 900 source (816/1200
        // = 612/900 = 0.68).
        assertEquals(816, sent.getWidth());
        assertEquals(612, sent.getHeight());
        Map<String, String> form = new HashMap<>();
        form.put("user_id", userId);
        // The server reports the chosen stream under the key `subject`.
        assertEquals("Engineering", call("view_user_profile_v2", form).get("subject").getAsString());
    }

    @Test
    public void editProfileRefusesInvalidFieldsWithoutSaving() {
        // The last name "S" is one character, below the 3 to 20 range, so the first submit is
        // refused before anything else is checked.
        prefs().edit().putString("user_id", "3").putString("user_first_name", "Riya").putString("user_last_name", "S")
                .putInt("profile_percentage", 60).apply();
        ViewNEditProfile screen = Robolectric.buildActivity(ViewNEditProfile.class).setup().get();
        screen.findViewById(R.id.btnSubmitProfile).performClick();
        assertEquals("Please enter last name between 3-20", ShadowToast.getTextOfLatestToast());
        screen.lastNameEdit.setText("Sharma");
        // With no qualification stored or chosen, tapping the stream field is refused with a toast
        // instead of opening a list.
        screen.findViewById(R.id.tvStream).performClick();
        assertEquals("Please select qualification first", ShadowToast.getTextOfLatestToast());
        // Going back without an education set shows a toast and leaves the activity open; the
        // unchanged 60 shows nothing was saved.
        screen.onBackPressed();
        assertEquals(" Please select Education ", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
        assertEquals(60, prefs().getInt("profile_percentage", 0));
    }

    /** Picks the item in the open pick list and confirms it. */
    public static void choose(String item) {
        // Only the most recent dialog is used, so each call must follow the tap or pick that
        // opened the list it answers.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        int index = dialog.getItems().indexOf(item);
        // An item missing from the list fails here, instead of setting an invalid index.
        assertNotEquals(-1, index);
        dialog.setSelectedIndex(index);
        // Setting the index alone does not commit the pick; the positive button applies it, as a
        // user's confirm would.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** A picture file of the given size, as a gallery returns it. */
    public static Uri photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The whole bitmap is filled blue first; the clip then limits the yellow fill to the
        // top-left quarter, 600 by 450 for a 1200 by 900 image, so the picture is not one flat
        // colour.
        canvas.drawColor(Color.rgb(30, 120, 200));
        canvas.clipRect(0, 0, width / 2, height / 2);
        canvas.drawColor(Color.rgb(240, 180, 20));
        // A temp file is used so the result can be handed over as a `file:` URI, as a gallery
        // result would be.
        File file = File.createTempFile("gallery", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Walks the view tree depth first and clicks every Button whose text equals the given text,
     * not only the first one found.
     */
    public static void clickButton(View view, String text) {
        // `contentEquals` compares against the button's CharSequence text, so styled text with the
        // same characters still matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickButton(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
