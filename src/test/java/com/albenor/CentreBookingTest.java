/*
 * Books appointments at a centre through the app's screens for a newly created customer, then
 * reads back what the test server stored. customer() signs the customer in and sets home. It must
 * run first, because view, openBooking and openEntry all read the fragment shown in home. The form
 * helpers wait for each list to load before picking from it, since cities, centres and services
 * arrive from background tasks. Successful bookings are checked in the appointments table. Refused
 * dates, past times and already-booked slots are checked through the toasts and dialogs the screen
 * shows.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/** Booking at a centre from the home tile; bridal, groom, BCA, DNA and offer bookings at a centre. */
public class CentreBookingTest extends AppTest {

    /**
     * Captured when the test instance is built, before a test changes the default zone, so
     * restoreZone can put it back. Without this, one test's shifted clock would carry into later
     * tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private DrawerActivity home;
    /**
     * One mobile number per test instance; the booking form is expected to prefill it from the
     * profile.
     */
    private final String mobile = newMobile();

    /**
     * Master data is loaded before sign-in. The wait after opening home lets the profile reach the
     * session before any form reads it.
     */
    private String customer() throws Exception {
        String id = newCustomer("Nisha Rao", mobile, "nisha@123");
        masterData();
        signIn(id);
        home = home(id);
        waitForTasks(); // the profile read into the session
        return id;
    }

    /**
     * Looks the id up inside the fragment currently shown, so it finds the booking screen's own
     * fields.
     */
    private View view(int id) {
        return shown(home).getView().findViewById(id);
    }

    private void openBooking() throws Exception {
        click(shown(home).getView().findViewById(R.id.atcenter));
        assertTrue(shown(home) instanceof BookAppointmentFragment);
    }

    /**
     * Items are compared after trimming. A result of -1 means the text is not in the list yet, and
     * select waits that case out before using the position.
     */
    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).toString().trim().equals(text)) return i;
        return -1;
    }

    /** Picks an item of a spinner by its text, once the screen has loaded the list. */
    private void select(int spinnerId, String text) throws Exception {
        Spinner spinner = (Spinner) view(spinnerId);
        // settled() keeps the pick from happening while a load is still running, since a load
        // could replace the list under the selection.
        waitUntil(() -> settled() && position(spinner, text) >= 0);
        spinner.setSelection(position(spinner, text));
        waitForTasks();   // what the selection starts ends first (a centre's services may load twice)
        // Checked again after the tasks, because a reload can reset the spinner to another item.
        waitUntil(() -> settled() && spinner.getSelectedItem().toString().trim().equals(text));
    }

    /** Types the city and picks it from the saved list's drop-down. */
    private void pickCity(String name) throws Exception {
        AutoCompleteTextView city = (AutoCompleteTextView) view(R.id.autoCompleteTextView);
        city.setText(name);
        // The drop-down offers the city only after filtering has matched it, so the wait is on the
        // adapter's first item.
        waitUntil(() -> city.getAdapter().getCount() > 0 && city.getAdapter().getItem(0).toString().trim().equals(name));
        city.showDropDown();
        // Showing the drop-down posts work to the main looper. Idling lets the popup's list exist
        // before its first item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
    }

    /** Picks a date in the date picker, as the user sets it and taps OK. */
    private void pickDate(LocalDate d) {
        click(view(R.id.date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the month value is passed minus one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // The OK button fires the dialog's date listener, where the screen checks the date and
        // writes it into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fillCentreForm(String city, String centre, String service, String hour, String minute) throws Exception {
        pickCity(city);
        select(R.id.areaspinner, centre);
        select(R.id.servicespinner, service);
        select(R.id.hour, hour);
        select(R.id.minut, minute);
    }

    /** Waits for the thank-you screen to return home with an empty back stack. */
    private void backHome() throws Exception {
        // A back stack count of 0 shows the thank-you screen has cleared its entries, so the next
        // booking starts from the dashboard.
        waitUntil(() -> shown(home) instanceof Dashboard1 && home.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    private static JSONArray appointments(String custId) throws Exception {
        return new JSONArray(server("/stub/data?table=appointments&custid=" + custId));
    }

    private static String dmy(LocalDate d) {
        // Day and month are padded to two digits: day 5 of month 3 gives 05-03- followed by the
        // year, matching the text the form puts in its date field.
        return String.format("%02d-%02d-%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
    }

    @Test
    public void bookingAtACentreFromTheHomeTileAndTheSameSlotAgain() throws Exception {
        String id = customer();
        openBooking();
        assertEquals("Nisha Rao", ((EditText) view(R.id.name)).getText().toString());
        assertEquals(mobile, ((EditText) view(R.id.mobileno)).getText().toString());
        // Two days ahead, so the slot is in the future whatever the time is now.
        LocalDate day = LocalDate.now().plusDays(2);
        fillCentreForm("Noida", "Sector 62 Centre", "Slimming", "02", "30");
        pickDate(day);
        assertEquals(dmy(day), ((EditText) view(R.id.date)).getText().toString());
        click(view(R.id.buttoncheck));
        waitUntil(() -> shown(home) instanceof ThankYou);

        JSONObject booked = appointments(id).getJSONObject(0);
        assertEquals(day.toString(), booked.getString("date"));
        // The spinner values 02 and 30 are expected to be stored as the afternoon time 14:30.
        assertEquals("14:30", booked.getString("time"));
        // Centre and service are stored by their ids on the server, here 102 and 6 for the names
        // picked in the form.
        assertEquals("102", booked.getString("centre"));
        assertEquals("6", booked.getJSONArray("services").getJSONObject(0).getString("item"));
        assertEquals(session().getString("cust_email", ""), booked.getString("email"));

        // The same customer, date and slot again: a popup is expected instead of the thank-you
        // screen, and the count of stored appointments must stay 1.
        backHome();
        openBooking();
        fillCentreForm("Noida", "Sector 62 Centre", "Slimming", "02", "30");
        pickDate(day);
        click(view(R.id.buttoncheck));
        // The check answers from a background task, so the test waits until the latest dialog is
        // the one holding that text view.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView7) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("You have already booked service/package for same date and time",
                ((TextView) popup.findViewById(R.id.textView7)).getText().toString());
        click(popup.findViewById(R.id.buttonokay));
        assertTrue(shown(home) instanceof Dashboard1);
        assertEquals(1, appointments(id).length());
    }

    /**
     * The default zone is shifted so the local hour is 12: offset = floorMod(12 − UTC hour + 11,
     * 24) − 11, which stays within −11..+12. At UTC hour 3 this gives 20 − 11 = +9, and at UTC
     * hour 20 it gives 3 − 11 = −8. The test then relies on 09:00 today being past and tomorrow
     * being in the future.
     */
    @Test
    public void pastDatesAndTimesAreRefusedAndTheBookedPopupLeadsToShareAndEarn() throws Exception {
        // the phone's clock stands at about noon, so 09:00 today has passed
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(12 - LocalTime.now(ZoneOffset.UTC).getHour() + 11, 24) - 11)));
        String id = customer();
        openBooking();
        // The form opens with today's date already filled in.
        String today = ((EditText) view(R.id.date)).getText().toString();
        assertEquals(dmy(LocalDate.now()), today);
        pickDate(LocalDate.now().minusDays(1));
        toast("You must be select a valid date");
        assertEquals(today, ((EditText) view(R.id.date)).getText().toString());

        // 09:00 today has passed at the shifted noon, so the check refuses the booking before
        // anything is stored.
        fillCentreForm("Gurgaon", "DLF Phase 1 Centre", "Massage", "09", "00");
        click(view(R.id.buttoncheck));
        toast("Select valid date and time");
        assertEquals(0, appointments(id).length());

        // a booking made earlier for the same date and time
        String day = LocalDate.now().plusDays(1).toString();
        // Stores an appointment for tomorrow at 10:15 at centre 201 directly on the server. The
        // app's own booking of that slot then meets an existing one.
        server("/apinew/appointment_insertcenter.php?expertid=0&customerid=" + id + "&appdate=" + day + "&aptime=10:15&appdtl=4~service~0~0~0~0&centerid=201");
        pickDate(LocalDate.now().plusDays(1));
        // City and centre stay as filled above; only the date and time move to the stored slot.
        select(R.id.hour, "10");
        select(R.id.minut, "15");
        click(view(R.id.buttoncheck));
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonref) != null);
        // This button of the already-booked popup leads to the share screen rather than home.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonref));
        assertTrue(shown(home) instanceof ShareandEarn);
        // The share code loads after the screen opens, so the wait polls until it carries the
        // customer id behind the name prefix.
        waitUntil(() -> ((TextView) view(R.id.sharecode)).getText().toString().contains("NISH" + id));
        // Only the appointment stored directly exists; the app added none.
        assertEquals(1, appointments(id).length());
    }

    @Test
    public void bridalBookingSendsTheFormAsTypedAndOpensWhereNoAddressIsKnownForTheLocation() throws Exception {
        String id = customer();
        // Both location permissions are granted and a network fix is set, so the bridal screen
        // tries to find the city from the phone's position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(28.47);
        here.setLongitude(77.08);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        openEntry(0);
        toast("Unable to access city please select manually"); // the geocoder has no address there
        // A different number, name and email are typed, to show the booking keeps what was typed
        // rather than the profile's values.
        String other = newMobile();
        ((EditText) view(R.id.name)).setText("Nisha R Rao");
        ((EditText) view(R.id.mobileno)).setText(other);
        ((EditText) view(R.id.emailid)).setText("nisha.rao@example.com");
        pickCity("Gurgaon");
        select(R.id.areaspinner, "DLF Phase 1 Centre");
        pickDate(LocalDate.now().plusDays(1));
        click(view(R.id.buttoncheck));
        waitUntil(() -> shown(home) instanceof ThankYou);
        JSONObject booked = appointments(id).getJSONObject(0);
        // The three stored fields are joined with | so that one assert shows all of them when it
        // fails.
        assertEquals("Nisha R Rao|" + other + "|nisha.rao@example.com",
                booked.getString("name") + "|" + booked.getString("mobile") + "|" + booked.getString("email"));
    }

    /** Opens the booking screen of a bridal, groom, BCA, DNA or offer entry from home. */
    private void openEntry(int entry) {
        // Read before any click, because the clicks change which fragment is shown.
        Fragment dashboard = shown(home);
        // Entries 0 and 1 go through the wedding tile, 2 and 3 through the navigation drawer, and
        // 4 through the offer banner.
        if (entry < 2) {
            click(dashboard.getView().findViewById(R.id.weddinglay));
            click(view(entry == 0 ? R.id.bridal_book : R.id.groom_book));
        } else if (entry < 4) {
            nav(home, entry == 2 ? R.id.bca : R.id.dna);
            click(view(entry == 2 ? R.id.bookapnt : R.id.book_app));
        } else {
            // the first offer's page, as the slider's adapter makes it (the slider itself moves on a timer)
            ViewPager banners = (ViewPager) dashboard.getView().findViewById(R.id.pager);
            // instantiateItem builds page 0 afresh in a throwaway FrameLayout. The click therefore
            // hits the first offer whichever page the timer has moved the slider to.
            click(((View) banners.getAdapter().instantiateItem(new FrameLayout(home), 0)).findViewById(R.id.image));
        }
    }

    @Test
    public void bridalGroomBcaDnaAndOfferAreBookedAtACentre() throws Exception {
        String id = customer();
        // The index in this array is both the entry passed to openEntry and the service name the
        // screen is expected to prefill.
        String[] services = {"Bridal", "Groom", "BCA", "DNA Slim", "Bridal Makeover Offer"};
        for (int entry = 0; entry < services.length; entry++) {
            openEntry(entry);
            assertTrue(shown(home) instanceof BridalList);
            assertEquals(services[entry], ((EditText) view(R.id.servicespinner)).getText().toString());
            pickCity("Gurgaon");
            select(R.id.areaspinner, "DLF Phase 1 Centre");
            // Each entry is booked entry + 1 days ahead, so no two bookings share a slot and each
            // stored date leads back to its entry.
            pickDate(LocalDate.now().plusDays(entry + 1));
            click(view(R.id.buttoncheck));
            waitUntil(() -> shown(home) instanceof ThankYou);
            // Each round starts again from the dashboard with a clear back stack.
            backHome();
        }
        JSONArray booked = appointments(id);
        assertEquals(services.length, booked.length());
        for (int i = 0; i < booked.length(); i++) {
            JSONObject a = booked.getJSONObject(i);
            // Inverts the date offset: an appointment three days ahead belongs to entry 2, BCA,
            // whatever order the server lists them in.
            int entry = (int) (LocalDate.parse(a.getString("date")).toEpochDay() - LocalDate.now().toEpochDay()) - 1;
            assertEquals(services[entry], a.getJSONArray("services").getJSONObject(0).getString("name"));
            // 201 is the id stored for the centre picked in every round.
            assertEquals("201", a.getString("centre"));
        }
    }
}
