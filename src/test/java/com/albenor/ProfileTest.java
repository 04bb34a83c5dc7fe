/*
 * Checks the profile screens against the stub server. A customer is created, optionally filled in
 * through the customer_update endpoint, and My profile's texts are read as one pipe-joined string.
 * The EditProfile form is then changed and submitted, and the stored customers row is read back.
 * myProfile waits for the drawer header before tapping its profile icon, so it follows home(id),
 * and edit follows myProfile because it taps the profile's edit button.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile, edit profile, saved. */
public class ProfileTest extends AppTest {

    /** My profile as the drawer header's profile icon opens it, once it has loaded. */
    private static View myProfile(DrawerActivity home) throws Exception {
        waitForTasks(); // the header's profile
        click(home.findViewById(R.id.profile));
        assertTrue(shown(home) instanceof MyProfile);
        // Waits again for the profile's own request, so its texts are filled in before they are
        // read.
        waitForTasks();
        return shown(home).getView();
    }

    private static String shownProfile(View profile) {
        StringBuilder shown = new StringBuilder();
        // Fields in a fixed order, each followed by '|', so a blank field still shows as an empty
        // slot.
        for (int id : new int[] {R.id.profile_name, R.id.profile_email, R.id.profile_gender, R.id.profile_dob, R.id.profile_address,
                R.id.profile_area, R.id.profile_city, R.id.profile_state, R.id.profile_pincode})
            shown.append(((TextView) profile.findViewById(id)).getText()).append('|');
        return shown.toString();
    }

    private static View edit(DrawerActivity home, View profile) {
        click(profile.findViewById(R.id.edit_profile));
        assertTrue(shown(home) instanceof EditProfile);
        return shown(home).getView();
    }

    private static String field(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * month is zero-based, as DatePickerDialog takes it: 6 gives 14-Jul-1992 and 0 gives
     * 1995-01-02 below.
     */
    private static void pickBirthday(View form, int year, int month, int day) {
        click(form.findViewById(R.id.dob_edit));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback write the chosen date into the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String submit(View form) {
        click(form.findViewById(R.id.submit));
        // Only the form's own checks show a toast at once; replies from the server are read after
        // waitForTasks instead.
        return ShadowToast.getTextOfLatestToast();
    }

    private static JSONObject stored(String id) throws Exception {
        // The first row the stub returns for this customer id.
        return new JSONArray(server("/stub/data?table=customers&id=" + id)).getJSONObject(0);
    }

    @Test
    public void profileIsShownEditedSavedAndShownAgain() throws Exception {
        String mobile = newMobile(), id = newCustomer("Mira Sen", mobile, "mira@123"), email = mobile + "@example.com";
        // Area, city and state are sent as ids; the profile shows them as names together with the
        // area's pincode.
        server("/apinew/customer_update.php?custid=" + id + "&custemail=" + email + "&custname=Mira%20Sen&custgender=Female" // an earlier edit
                + "&custdob=1990-03-05&custadd1=Flat%207&custadd2=Rose%20Apartments&custarea=12&custcity=1&custstate=1");
        signIn(id);
        masterData();
        DrawerActivity home = home(id);
        View profile = myProfile(home);
        // The birthday is shown as dd-MMM-yyyy although it is stored as yyyy-MM-dd, and the two
        // address lines are joined by a space.
        assertEquals("Mira Sen|" + email + "|Female|05-Mar-1990|Flat 7 Rose Apartments|Sector 62|Noida|Uttar Pradesh|201309|", shownProfile(profile));

        View form = edit(home, profile);
        // The form splits the stored name at the space into first and last, and shows the birthday
        // in its stored form.
        assertEquals("Mira|Sen|" + email + "|1990-03-05|Flat 7|Sector 62|Noida", field(form, R.id.first_name_edit) + "|" + field(form, R.id.last_name_edit)
                + "|" + field(form, R.id.email_edit) + "|" + field(form, R.id.dob_edit) + "|" + field(form, R.id.address_edit)
                + "|" + field(form, R.id.area_spinner) + "|" + field(form, R.id.city_spinner));
        assertTrue(((RadioButton) form.findViewById(R.id.radio_female)).isChecked());
        pickBirthday(form, 1992, 6, 14);
        AutoCompleteTextView area = (AutoCompleteTextView) form.findViewById(R.id.area_spinner);
        area.setText("Sector 18");
        // Typing filters the area suggestions, and the test waits until exactly one remains.
        waitUntil(() -> area.getAdapter().getCount() == 1);
        // A separate ListView carries the adapter so that the click listener can read the picked
        // item through its parent.
        ListView suggestions = new ListView(home);
        suggestions.setAdapter(area.getAdapter());
        area.getOnItemClickListener().onItemClick(suggestions, null, 0, 0); // picks the one suggestion
        // Picking an area fills in its city.
        assertEquals("Noida", field(form, R.id.city_spinner));
        String newMobile = newMobile();
        ((EditText) form.findViewById(R.id.mobile_edit)).setText(newMobile);
        click(form.findViewById(R.id.submit));
        waitUntil(() -> shown(home) instanceof MyProfile);
        waitForTasks();
        // Sector 18 brings pincode 201301 in place of 201309.
        assertEquals("Mira Sen|" + email + "|Female|14-Jul-1992|Flat 7 Rose Apartments|Sector 18|Noida|Uttar Pradesh|201301|",
                shownProfile(shown(home).getView()));
        JSONObject saved = stored(id);
        // The stored area id changes to 11 for Sector 18, the name is joined again, and the new
        // mobile is saved even though My profile shows no mobile.
        assertEquals("Mira Sen|Flat 7|Rose Apartments|1992-07-14|11|1|1|" + newMobile, saved.getString("name") + "|" + saved.getString("add1") + "|"
                + saved.getString("add2") + "|" + saved.getString("dob") + "|" + saved.getString("area") + "|" + saved.getString("city") + "|" + saved.getString("state")
                + "|" + saved.getString("mobile"));
    }

    @Test
    public void editProfileAsksForWhatIsMissingAndStaysWhenTheServerRefuses() throws Exception {
        String mobile = newMobile(), id = newCustomer("Tara", mobile, "tara@123"), taken = newMobile();
        newCustomer("Ravi Kapoor", taken, "ravi@123");
        signIn(id);
        DrawerActivity home = home(id);
        View form = edit(home, myProfile(home));
        EditText first = (EditText) form.findViewById(R.id.first_name_edit), email = (EditText) form.findViewById(R.id.email_edit);
        // The form checks run in this order, one toast each: name, email, date of birth, then
        // address.
        first.setText("");
        assertEquals("Name is required!", submit(form));
        first.setText("Tara");
        email.setText("");
        assertEquals("Email is required!", submit(form));
        email.setText(mobile + "@example.com");
        assertEquals("Date of birth is required!", submit(form));
        pickBirthday(form, 1995, 0, 2);
        assertEquals("Flat No./House No. is required!", submit(form));

        ((EditText) form.findViewById(R.id.address_edit)).setText("12 Lake Road");
        email.setText(taken + "@example.com"); // another customer's
        submit(form);
        waitForTasks();
        // When the server refuses, the form stays open and no birthday is stored; optString yields
        // "" when the row has none.
        assertEquals("Profile does't update please try again!! !!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof EditProfile);
        assertEquals("", stored(id).optString("dob"));

        email.setText(mobile + "@example.com");
        submit(form);
        nav(home, R.id.home); // left before the save is answered
        waitForTasks();
        assertTrue(shown(home) instanceof Dashboard1);
        // The save still lands after its screen has been left.
        assertEquals("1995-01-02", stored(id).optString("dob"));
    }
}
