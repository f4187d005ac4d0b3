/*
 * Exercises the nearby-institute search and enquiry flow under Robolectric: choosing course,
 * country, states and city, the result list, an institute profile, and the enquiry form with
 * mobile OTP verification. A student profile is written to preferences first, and its country
 * changes what the screens do, such as skipping OTP for UAE or finding nothing for Nepal. The
 * spinner and dialog helpers make a selection and then idle the main looper, so work posted by
 * listeners runs before assertions. Server-backed steps are awaited, and the intents that get
 * started are inspected for their extras.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.edudiscussion.UniProfileActivity;
import com.nortazo.model.InstituteDetails;
import com.nortazo.model.RestApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Nearby institutes: course, country, states and city, the result list, the profile, and the enquiry with its OTP. */
public class InstituteJobTest extends AppTest {

    /**
     * Writes the fixed student profile each test starts from; only the country varies, and it
     * decides whether institutes are found and whether OTP is required.
     */
    private void user(String country) {
        prefs().edit().putString("user_id", "2").putString("user_first_name", "Rahul").putString("user_last_name", "Mehta")
                .putString("user_email", "student@example.org").putString("user_contact_no", "9000000002")
                .putString("user_country_name", country).apply();
    }

    /**
     * Runs the tasks queued on the main thread, so callbacks posted on the looper after a
     * selection finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the spinner's adapter items as strings, in order. A spinner with no adapter yields an
     * empty list, because the null check is part of the loop condition.
     */
    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            out.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return out;
    }

    /**
     * Selects an item by its text. The check position > 0 rejects both a missing item (-1) and
     * index 0, which holds the prompt entry such as "Select City".
     */
    private static void pick(Spinner spinner, String item) {
        int position = items(spinner).indexOf(item);
        assertTrue(item + " not in " + items(spinner), position > 0);
        spinner.setSelection(position);
        idle();
    }

    /** Taps the named states in the spinner's dialog (a tap toggles), then OK. */
    private static void tap(MultiSelectSpinner states, String... names) {
        // performClick opens the spinner's multi-select AlertDialog, which is then fetched as the
        // latest dialog shown.
        states.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        CareerJobTest.shown(list);
        // Each list row equal to a name is clicked once for each time the name is passed, so
        // passing a name twice toggles it back. Names not in the list are skipped without failing.
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                if (name.equals(list.getItemAtPosition(i))) {
                    shadowOf(dialog).clickOnItem(i);
                }
            }
        }
        // The positive button commits the selection, and idling lets the resulting updates, such
        // as the city list, run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The src extra marks the entry from home, and the helper returns only once the spinner block
     * is visible.
     */
    private InstituteNearByActivity openNearBy() {
        Intent intent = new Intent(app, InstituteNearByActivity.class).putExtra("src", "HomeActivity");
        InstituteNearByActivity nearBy = Robolectric.buildActivity(InstituteNearByActivity.class, intent).setup().get();
        await(() -> nearBy.findViewById(R.id.relativeSpinner).getVisibility() == View.VISIBLE);
        return nearBy;
    }

    @Test
    public void nearbySearchListsTheInstitutesOfTheChosenCity() {
        user("India");
        InstituteNearByActivity nearBy = openNearBy();
        // This course is expected to be sent as course "3" in the result intent.
        pick(nearBy.findViewById(R.id.courseSpinner), "GRE / GMAT");
        pick(nearBy.findViewById(R.id.countrySpinner), "India");
        tap(nearBy.findViewById(R.id.stateSpinner), "Maharashtra");
        Spinner city = nearBy.findViewById(R.id.citySpinner);
        // With Maharashtra alone, the city list holds only Pune after the prompt entry.
        assertEquals("[Select City, Pune]", items(city).toString());
        pick(city, "Pune");
        nearBy.findViewById(R.id.btnSubmit).performClick();

        // The search completes asynchronously, so the test waits for a started activity before
        // reading it.
        await(() -> shadowOf(nearBy).peekNextStartedActivity() != null);
        Intent list = shadowOf(nearBy).getNextStartedActivity();
        assertEquals(InstituteDetailListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("3", list.getStringExtra("course"));
        // The results travel as a serializable list, and exactly one institute matches.
        List<InstituteDetails> found = (List<InstituteDetails>) list.getSerializableExtra("inst_details");
        assertEquals(1, found.size());
        assertEquals("Global Test Prep", found.get(0).getName());
    }

    @Test
    public void statesFilterTheCitiesAndSubmitAsksForEachChoiceInTurn() {
        user("India");
        InstituteNearByActivity nearBy = openNearBy();
        View submit = nearBy.findViewById(R.id.btnSubmit);
        // Submitting with nothing chosen names the first missing field, and each later submit
        // names the next one, in the order course, country, state, city.
        submit.performClick();
        assertEquals("Please select Course", ShadowToast.getTextOfLatestToast());
        pick(nearBy.findViewById(R.id.courseSpinner), "GRE / GMAT");
        submit.performClick();
        assertEquals("Please select Country", ShadowToast.getTextOfLatestToast());
        pick(nearBy.findViewById(R.id.countrySpinner), "India");
        submit.performClick();
        assertEquals("Please select State", ShadowToast.getTextOfLatestToast());

        MultiSelectSpinner states = nearBy.findViewById(R.id.stateSpinner);
        // Two states give three city entries: the prompt plus Bhopal and Pune.
        tap(states, "Madhya Pradesh", "Maharashtra");
        Spinner city = nearBy.findViewById(R.id.citySpinner);
        assertEquals(3, items(city).size());
        assertTrue(items(city).containsAll(Arrays.asList("Bhopal", "Pune")));
        // Tapping Madhya Pradesh again toggles it off, leaving only Pune.
        tap(states, "Madhya Pradesh");
        assertEquals("[Select City, Pune]", items(city).toString());
        // Choosing the prompt entry itself is refused with a toast and disables the city spinner;
        // submit then reports a missing city.
        tap(states, "Select State");
        assertEquals("Please Select State", ShadowToast.getTextOfLatestToast());
        assertFalse(city.isEnabled());
        submit.performClick();
        assertEquals("Please select City", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countryWithoutInstitutesShowsNoData() {
        // No institutes come back for this country, so the test waits for the toast instead of the
        // spinner block, and the submit button stays hidden.
        user("Nepal");
        Intent intent = new Intent(app, InstituteNearByActivity.class).putExtra("src", "HomeActivity");
        InstituteNearByActivity nearBy = Robolectric.buildActivity(InstituteNearByActivity.class, intent).setup().get();
        await(() -> "No Data Available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, nearBy.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void resultListOpensProfileAndEnquiryForOneOrSeveral() throws Exception {
        user("India");
        // The result list is fetched straight from the API with a synchronous execute and handed
        // over as the inst_details extra.
        List<InstituteDetails> found = NetworkUtils.buildRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class)
                .listInstitutes("Indore", "1").execute().body();
        // The cast selects the Serializable overload of putExtra, since List itself is not
        // declared Serializable.
        Intent intent = new Intent(app, InstituteDetailListActivity.class).putExtra("inst_details", (Serializable) found).putExtra("course", "1");
        InstituteDetailListActivity list = Robolectric.buildActivity(InstituteDetailListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.inst_details_recycler);
        // The first two rows must be laid out so that their view holders exist.
        CareerJobTest.shown(rows);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bright Future Classes", ((TextView) first.findViewById(R.id.textViewName)).getText().toString());

        // A single row's enquire button passes only that row's id, 11, together with the course.
        first.findViewById(R.id.btnEnquire).performClick();
        Intent one = shadowOf(list).getNextStartedActivity();
        assertEquals(InstituteEnquire.class.getName(), one.getComponent().getClassName());
        assertEquals("11", one.getStringExtra("institute_ids"));
        assertEquals("1", one.getStringExtra("course"));

        View all = list.findViewById(R.id.btn_enquiry_all);
        ((CheckBox) first.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals(View.GONE, all.getVisibility());
        ((CheckBox) second.findViewById(R.id.checkbox)).setChecked(true);
        all.performClick();
        Intent several = shadowOf(list).getNextStartedActivity();
        // The ids are joined with commas, giving two entries, one of which is 14.
        assertEquals(2, several.getStringExtra("institute_ids").split(",").length);
        assertTrue(several.getStringExtra("institute_ids").contains("14"));

        // The row's profile button yields an intent that is replayed into UniProfileActivity,
        // whose name loads asynchronously.
        first.findViewById(R.id.btnMicro).performClick();
        Intent profileIntent = shadowOf(list).getNextStartedActivity();
        UniProfileActivity profile = Robolectric.buildActivity(UniProfileActivity.class, profileIntent).setup().get();
        TextView name = profile.findViewById(R.id.tvInstName);
        await(() -> name.getText().toString().equals("Bright Future Classes"));
        // The profile's own enquire button passes the same single id.
        profile.findViewById(R.id.btnEnquire).performClick();
        Intent fromProfile = shadowOf(profile).getNextStartedActivity();
        assertEquals(InstituteEnquire.class.getName(), fromProfile.getComponent().getClassName());
        assertEquals("11", fromProfile.getStringExtra("institute_ids"));
    }

    /**
     * Opens the enquiry form for a course and a comma-separated id list, waits for the question
     * list's adapter, and lays out its rows so checkboxes can be reached by position.
     */
    private InstituteEnquire openEnquiry(String course, String ids) {
        Intent intent = new Intent(app, InstituteEnquire.class).putExtra("course", course).putExtra("institute_ids", ids);
        InstituteEnquire enquire = Robolectric.buildActivity(InstituteEnquire.class, intent).setup().get();
        RecyclerView questions = enquire.findViewById(R.id.questionRecyclerView);
        await(() -> questions.getAdapter() != null);
        CareerJobTest.shown(questions);
        return enquire;
    }

    @Test
    public void enquiryVerifiesIndianMobileByOtpAndIsSent() {
        user("India");
        InstituteEnquire enquire = openEnquiry("1", "11,14");
        RecyclerView questions = enquire.findViewById(R.id.questionRecyclerView);
        // Three questions are offered, and checking the third satisfies the rule that at least one
        // must be chosen.
        assertEquals(3, questions.getAdapter().getItemCount());
        ((CheckBox) questions.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.questionCheckbox)).setChecked(true);

        // For an Indian user, Verify sends an OTP and reveals the verify block.
        enquire.findViewById(R.id.btnVerify).performClick();
        await(() -> enquire.findViewById(R.id.rlVerify).getVisibility() == View.VISIBLE);
        // The expected pin is read from the activity's private otpPin field, so typing it in
        // matches without a real message.
        String pin = ReflectionHelpers.getField(enquire, "otpPin");
        ((EditText) enquire.findViewById(R.id.verifyTxt)).setText(pin);
        // Entering the matching pin marks the number as verified at once, with no further button.
        assertTrue(prefs().getBoolean("already_verified", false));

        // With a question chosen and the number verified, sending finishes the screen and confirms
        // with a toast.
        enquire.findViewById(R.id.btnEnquire).performClick();
        await(enquire::isFinishing);
        assertEquals(app.getString(R.string.enquiry_submitted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enquiryFormChecksEachFieldAndIndianMobileVerification() {
        user("India");
        InstituteEnquire enquire = openEnquiry("3", "13");
        EditText name = enquire.findViewById(R.id.nameTxt);
        EditText mobile = enquire.findViewById(R.id.etContact);
        View send = enquire.findViewById(R.id.btnEnquire);
        // Each row gives a name, a mobile number and the expected toast, and each input passes the
        // earlier checks and fails only its target one. "Abhimanyu Chaturvedi" is 20 characters
        // including the space, so the upper bound of 3-20 is accepted and the mobile check is
        // reached, while "Al" has 2.
        String[][] cases = {
                {"", "9000000002", "Please enter your name"},
                {"Al", "9000000002", "Please enter your name between 3-20 character"},
                {"Rahul 2", "9000000002", "Please enter first name only character"},
                {"Rahul Mehta", "12ab", " Please enter your correct mobile number"},
                {"Abhimanyu Chaturvedi", "12ab", " Please enter your correct mobile number"},
                {"Rahul Mehta", "9000000002", app.getString(R.string.select_one_question)},
        };
        for (String[] c : cases) {
            name.setText(c[0]);
            mobile.setText(c[1]);
            send.performClick();
            // The name serves as the failure message and identifies the case; note that the
            // expected mobile texts begin with a space.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        RecyclerView questions = enquire.findViewById(R.id.questionRecyclerView);
        ((CheckBox) questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.questionCheckbox)).setChecked(true);
        // Even with every field valid, an Indian number that was never verified blocks sending.
        send.performClick();
        assertEquals(app.getString(R.string.verify_mobile_no), ShadowToast.getTextOfLatestToast());
        assertFalse(enquire.isFinishing());

        // The stored country is changed before a second form is opened: for UAE the Verify button
        // is hidden and sending succeeds without OTP.
        user("UAE");
        InstituteEnquire abroad = openEnquiry("3", "13");
        assertEquals(View.GONE, abroad.findViewById(R.id.btnVerify).getVisibility());
        RecyclerView abroadQuestions = abroad.findViewById(R.id.questionRecyclerView);
        ((CheckBox) abroadQuestions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.questionCheckbox)).setChecked(true);
        abroad.findViewById(R.id.btnEnquire).performClick();
        await(abroad::isFinishing);
    }
}
