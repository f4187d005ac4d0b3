/*
 * Checks the institute login reached through its own launcher entry, and the enquiry form that its
 * feedback link opens. The login is found the way a launcher finds it, by querying this package's
 * launcher activities and matching the label. Login attempts are driven by typing and clicking,
 * server replies are awaited through their toasts, and a successful login is checked through the
 * profile preferences it stores.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The institute's own launcher entry: its login, and the enquiry form that the login's feedback link opens. */
public class InstituteLoginJobTest extends AppTest {

    /** The screen of the launcher entry labelled "Career Track", started as the launcher starts it. */
    private CarLiftLogin launchInstituteLogin() {
        // Only the launcher activities of this package are queried.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // loadLabel returns a CharSequence, which is why contentEquals is used rather than
            // equals.
            if ("Career Track".contentEquals(entry.loadLabel(app.getPackageManager()))) {
                assertEquals(CarLiftLogin.class.getName(), entry.activityInfo.name);
                launcher.setClassName(app, entry.activityInfo.name);
                // The launcher intent itself is passed in, so the activity receives the same
                // action and category as a real launch.
                return Robolectric.buildActivity(CarLiftLogin.class, launcher).setup().get();
            }
        }
        // Fails the test when no entry carries that label.
        throw new AssertionError("no Career Track launcher entry");
    }

    @Test
    public void instituteLoginChecksTheServerAndSavesTheProfile() {
        // The institute's contact details are stored before launch and appear in the feedback
        // text, contact number first, then email.
        prefs().edit().putString("inst_email", "info@example.org").putString("inst_contact_no", "9000000001").apply();
        CarLiftLogin login = launchInstituteLogin();
        TextView contact = login.findViewById(R.id.textView3);
        assertEquals(View.VISIBLE, contact.getVisibility());
        assertEquals(app.getString(R.string.feedback_text, "9000000001", "info@example.org"), contact.getText().toString());
        EditText email = login.findViewById(R.id.loginInputField);
        EditText password = login.findViewById(R.id.loginPassword);

        email.setText("student@example.org");
        login.findViewById(R.id.loginBtn).performClick();
        // An empty password is refused at once, without waiting for a reply.
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        password.setText("wrong");
        login.findViewById(R.id.loginBtn).performClick();
        // A wrong password and an unknown email get distinct replies, and neither starts a screen.
        await(() -> "Email and password does not Match".equals(ShadowToast.getTextOfLatestToast()));
        email.setText("nobody@example.org");
        login.findViewById(R.id.loginBtn).performClick();
        await(() -> "You are not an user of this institute".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(login));

        email.setText("student@example.org");
        password.setText("student123");
        login.findViewById(R.id.loginBtn).performClick();
        // Valid credentials finish the login, open home and save the returned profile, including a
        // full profile percentage.
        await(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(login));
        assertEquals("2", prefs().getString("user_id", ""));
        assertEquals("Bhopal", prefs().getString("city_name", ""));
        assertEquals("Science(Maths)", prefs().getString("stream", ""));
        assertEquals(100, prefs().getInt("profile_percentage", 0));

    }

    @Test
    public void enquiryFormIsValidatedSentAndConfirmed() {
        CarLiftLogin login = launchInstituteLogin();
        login.findViewById(R.id.feedbackText).performClick();
        // The started intent is replayed into StudentEnquiryActivity, as the feedback link would
        // open it.
        StudentEnquiryActivity enquiry = Robolectric.buildActivity(StudentEnquiryActivity.class, shadowStarted(login)).setup().get();
        enquiry.findViewById(R.id.submitBtn).performClick();
        // The toast text is compared exactly, including its trailing space.
        assertEquals("Please fill all the fileld... ", ShadowToast.getTextOfLatestToast());
        ((EditText) enquiry.findViewById(R.id.nameEdit)).setText("Kavya Iyer");
        ((EditText) enquiry.findViewById(R.id.emailEdit)).setText("kavya@example.com");
        EditText mobile = enquiry.findViewById(R.id.mobEdit);
        mobile.setText("+919876543210");
        ((EditText) enquiry.findViewById(R.id.queryEdit)).setText("When does the next batch start?");
        enquiry.findViewById(R.id.submitBtn).performClick();
        // A number with a +91 prefix is refused, while the plain ten-digit form below is accepted.
        assertEquals(" Please enter correct mobile number", ShadowToast.getTextOfLatestToast());

        mobile.setText("9876543210");
        enquiry.findViewById(R.id.submitBtn).performClick();
        // Sending is asynchronous, so the test waits for the confirmation dialog to show.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.request_submit_to_institute),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // Pressing OK starts the device home screen and finishes the form.
        dialog.findViewById(R.id.btnOk).performClick();
        Intent home = shadowOf(enquiry).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(enquiry.isFinishing());
    }
}
