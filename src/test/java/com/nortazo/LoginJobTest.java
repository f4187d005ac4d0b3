/*
 * Drives sign-in through the LoginActivity screen and then profile completion in
 * MyProfileActivity, checking the toasts, saved preferences and next activity at each step. The
 * e-mail path asks the server for a PIN, which lands in the "login_pin" preference. Entering that
 * PIN then opens MyProfileActivity. Facebook, Google and hint-picker results are fed into the
 * activity in the shape their SDKs return, with ShadowGraphRequest standing in for the Graph "me"
 * call. The profile tests preload preferences the way login leaves them, then submit to the server
 * and expect either the home screen or the expiry notice.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.nortazo.constants.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.Arrays;

/** Login by e-mail and the PIN the server issues; Facebook, Google and hint-picker results as their SDKs hand them. */
@Config(shadows = LoginJobTest.ShadowGraphRequest.class, instrumentedPackages = "com.facebook")
public class LoginJobTest extends AppTest {

    @Test
    public void emailPinLoginOpensProfileOnlyWithTheIssuedPin() {
        // The PIN field stays disabled until the server has issued a PIN for the entered e-mail.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.etEmail);
        EditText pin = login.findViewById(R.id.etPin);
        assertFalse(pin.isEnabled());

        // Validation runs in order: an empty e-mail is refused first, then a malformed one
        // ("asha.new@example" has no dot after the @), before any request is sent.
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals("please enter email first", ShadowToast.getTextOfLatestToast());
        email.setText("asha.new@example");
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());

        email.setText("asha.new@example.com");
        String base = URL.BASEURL.url;
        // Pointing the base URL at "/files/" instead of "/api/" makes the PIN request fail, so the
        // generic error toast appears. The finally block restores the URL so the later steps reach
        // the real endpoint even if the wait fails.
        URL.BASEURL.url = base.replace("/api/", "/files/");
        try {
            login.findViewById(R.id.btnSignIn).performClick();
            await(() -> app.getString(R.string.error_msg).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            URL.BASEURL.url = base;
        }
        // After the failed request the button must be clickable again, or the retry on the next
        // line could not be made.
        assertTrue(login.findViewById(R.id.btnSignIn).isClickable());
        login.findViewById(R.id.btnSignIn).performClick();
        await(pin::isEnabled);
        String issued = prefs().getString("login_pin", "");
        assertTrue(issued.matches("\\d{4,6}"));
        assertEquals("asha.new@example.com", prefs().getString("user_email", ""));

        // Picks a 4-digit code sure to differ from the issued one. If the server issued 1111, 2222
        // is typed, otherwise 1111.
        pin.setText(issued.equals("1111") ? "2222" : "1111");
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Invalid pin", ShadowToast.getTextOfLatestToast());
        assertNull(started(login));

        // No click follows. Typing the matching PIN alone is enough to open the profile screen and
        // finish the login activity.
        pin.setText(issued);
        assertEquals(MyProfileActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
        assertEquals("mob", prefs().getString("source", ""));
        // The user id is stored but empty at this point, because only profile completion registers
        // the user.
        assertEquals("", prefs().getString("user_id", null));

        // A second login with the same e-mail also gets a PIN and reaches the profile screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pinAgain = again.findViewById(R.id.etPin);
        ((EditText) again.findViewById(R.id.etEmail)).setText("asha.new@example.com");
        again.findViewById(R.id.btnSignIn).performClick();
        await(pinAgain::isEnabled);
        pinAgain.setText(prefs().getString("login_pin", ""));
        assertEquals(MyProfileActivity.class.getName(), started(again));
    }

    @Test
    public void facebookLoginSavesTheGraphProfileAndOpensProfile() throws Exception {
        JSONObject profile = new JSONObject()
                .put("id", "1044").put("name", "Ravi Kumar").put("first_name", "Ravi").put("last_name", "Kumar")
                .put("email", "ravi@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebookBtn).performClick();
        // The Facebook button starts the SDK's login activity for a result. Its intent carries the
        // login request that the result below must echo.
        Intent facebook = shadowOf(login).peekNextStartedActivityForResult().intent;

        Bundle requestBundle = facebook.getBundleExtra("com.facebook.LoginFragment:Request");
        Object request = requestBundle.getParcelable("request");
        AccessToken token = new AccessToken("token", app.getString(R.string.facebook_app_id), "1044",
                Arrays.asList("public_profile", "email"), null, null, null, null, null);
        // Builds, by reflection on the SDK's non-public factory, the success result the Facebook
        // login fragment would put in its reply, carrying the request and a token for user "1044".
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        // With no "me" object the shadowed Graph call fails, and a login without an e-mail is
        // refused while the activity stays open.
        ShadowGraphRequest.me = null;
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, data);
        assertEquals("User email not available, Please try other option for Login", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ShadowGraphRequest.me = profile;
        // The same SDK reply is delivered again, now with a Graph profile, and the activity
        // finishes once the profile is saved.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, data);
        await(() -> login.isFinishing());

        assertEquals(MyProfileActivity.class.getName(), started(login));
        assertEquals("fb_mob", prefs().getString("source", ""));
        assertEquals("Ravi", prefs().getString("user_first_name", ""));
        assertEquals("ravi@example.com", prefs().getString("user_email", ""));
        // The picture path is built from the Graph id: "1044" gives
        // graph.facebook.com/1044/picture at 200×200.
        assertEquals("https://graph.facebook.com/1044/picture?width=200&height=200", prefs().getString("user_image_path", ""));
    }

    @Test
    public void googleAccountFromTheSignInResultIsSavedAndOpensProfile() throws Exception {
        // Builds the account from the JSON form the Play services library parses through its zaa
        // factory.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "g-77")
                .put("email", "meera@example.com").put("displayName", "Meera Nair")
                .put("photoUrl", "https://lh3.example.com/meera.png").put("expirationTime", 4102444800L)
                .put("obfuscatedIdentifier", "g-77").put("grantedScopes", new JSONArray().put("email")).toString());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Google account arrives under the "googleSignInAccount" extra with request code 0. No
        // button press or SDK screen is involved.
        login.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        assertEquals(MyProfileActivity.class.getName(), started(login));
        assertEquals("gplus_mob", prefs().getString("source", ""));
        // The display name "Meera Nair" is split into first name "Meera" and last name "Nair".
        assertEquals("Meera", prefs().getString("user_first_name", ""));
        assertEquals("Nair", prefs().getString("user_last_name", ""));
        assertEquals("https://lh3.example.com/meera.png", prefs().getString("user_image_path", ""));
    }

    @Test
    public void hintPickerCredentialFillsTheEmailField() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.etEmail);
        email.performClick();
        Credential credential = new Credential.Builder("kiran@example.com").setName("Kiran").build();
        // Request code 123 with a Credential extra is treated as a hint-picker reply. Only the
        // e-mail field is filled and no activity is started.
        login.onActivityResult(123, Activity.RESULT_OK,
                new Intent().putExtra("com.google.android.gms.credentials.Credential", credential));
        assertEquals("kiran@example.com", email.getText().toString());
        assertNull(started(login));
    }

    @Test
    public void completingTheProfileRegistersTheUserAndOpensHome() {
        // Preloads what an e-mail login leaves behind: source "mob" and the address, with no user
        // id.
        prefs().edit().putString("source", "mob").putString("user_email", "neha.p@example.com").apply();
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.btnSubmitProfile).performClick();
        assertEquals("Please enter first name", ShadowToast.getTextOfLatestToast());

        ((EditText) profile.findViewById(R.id.etFname)).setText("Neha");
        ((EditText) profile.findViewById(R.id.etLname)).setText("Patel");
        // Choosing a qualification opens a second dialog for the stream, so each qualification
        // click is followed by two choices.
        profile.findViewById(R.id.tvQualification).performClick();
        ProfileJobTest.choose("Below 9th Grade");
        ProfileJobTest.choose("General");
        profile.findViewById(R.id.tvRole).performClick();
        // The role list offers exactly Student and Parent. Role and qualification are then
        // re-chosen to check that later picks replace earlier ones.
        assertEquals("[Student, Parent]", ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().toString());
        ProfileJobTest.choose("Parent");
        profile.findViewById(R.id.tvQualification).performClick();
        ProfileJobTest.choose("Graduation Completed");
        ProfileJobTest.choose("Engineering");
        profile.findViewById(R.id.tvRole).performClick();
        ProfileJobTest.choose("Student");
        profile.findViewById(R.id.tvCountry).performClick();
        ProfileJobTest.choose("India");
        // Picking India opens a state list. Its first entry is chosen and later checked against
        // the saved state name.
        String state = ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().get(0).toString();
        ProfileJobTest.choose(state);
        ((EditText) profile.findViewById(R.id.etCity)).setText("Indore");
        EditText contact = profile.findViewById(R.id.textcontact);
        // Both a 5-digit and a 9-digit number are refused, each with its own message, so only 10
        // digits pass.
        contact.setText("98765");
        profile.findViewById(R.id.btnSubmitProfile).performClick();
        assertEquals(" Please enter correct mobile number", ShadowToast.getTextOfLatestToast());
        contact.setText("987654321");
        profile.findViewById(R.id.btnSubmitProfile).performClick();
        assertEquals(" Please enter correct 10 digit mobile number ", ShadowToast.getTextOfLatestToast());

        contact.setText("9876543210");
        profile.findViewById(R.id.btnSubmitProfile).performClick();
        await(profile::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(profile));
        // Registration stores a numeric user id, marks the profile 100% complete and drops the PIN
        // issued at login.
        assertTrue(prefs().getString("user_id", "").matches("\\d+"));
        assertEquals(state, prefs().getString("user_state_name", ""));
        assertEquals("Engineering", prefs().getString("stream", ""));
        assertEquals(100, prefs().getInt("profile_percentage", 0));
        assertFalse(prefs().contains("login_pin"));
    }

    @Test
    public void registrationRefusedAsExpiredOpensTheExpiryNotice() {
        // Every profile field is preloaded, so a plain submit goes straight to the server, which
        // refuses this address as expired.
        prefs().edit().putString("source", "fb_mob").putString("user_email", "lapsed@example.org").putString("user_qual", "12th")
                .putString("stream", "Science(Maths)").putString("user_contact_no", "9876543210").putString("role", "Student")
                .putString("user_country_name", "India").putString("user_state_name", "Goa").putString("city_name", "Panaji").apply();
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.btnSubmitProfile).performClick();
        await(profile::isFinishing);
        Intent expired = shadowOf(profile).getNextStartedActivity();
        assertEquals(AppExpiredActivity.class.getName(), expired.getComponent().getClassName());
        assertTrue(expired.getStringExtra("desc").contains("subscription"));
        // No user id is saved when registration is refused.
        assertEquals("", prefs().getString("user_id", ""));
    }

    /** The Graph API answers a request, as the SDK would hand the reply to its callback, with the "me" object (null: the request failed). */
    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {
        /**
         * Shared across requests and tests. Each test sets it before the call it wants answered.
         */
        static JSONObject me;
        @RealObject
        private GraphRequest request;

        /**
         * Replaces the asynchronous call with a synchronous one, so the callback has run before
         * the test's next line. It returns no task.
         */
        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            // GraphResponse has no public constructor taking a JSON body, so its private one is
            // opened by reflection.
            Constructor<GraphResponse> reply = GraphResponse.class.getDeclaredConstructor(GraphRequest.class,
                    HttpURLConnection.class, String.class, JSONObject.class, JSONArray.class, FacebookRequestError.class);
            reply.setAccessible(true);
            // A null "me" becomes a network-style request error, with a null body. Otherwise the
            // error is null and the body and raw text are the JSON object.
            FacebookRequestError error = me == null ? new FacebookRequestError(-1, "IOException", "Network unreachable") : null;
            request.getCallback().onCompleted(reply.newInstance(request, null, String.valueOf(me), me, null, error));
            return null;
        }
    }
}
