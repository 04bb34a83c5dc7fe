/*
 * Creates appointments directly through the server's booking endpoints, then signs the customer in
 * and walks MyBooking, BookingDetails, ServiceAcknolegment, AddService and CustomerFeedback inside
 * the home activity. It checks both the screens and the server's stored rows. The home field holds
 * the activity from openHome or tap, and view reads ids from whichever fragment is shown, so those
 * calls must come after one of them. The lists fill from background loads, so the waits poll until
 * the fragment, settled() and the row counts all match. ListView creates children only for rows on
 * screen, so rows counts every booking only because the configuration makes the screen tall.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** My bookings, the running service and an added service, feedback from its notification. */
@Config(qualifiers = "h1280dp") // a tall phone: every row of the lists on screen
public class MyBookingTest extends AppTest {

    private DrawerActivity home;

    /** An at-home booking made earlier through the stand-in's booking path; returns its id. */
    private static String bookAtHome(String custId, LocalDate day, String time, String appdtl) throws Exception {
        // This endpoint takes the date in yyyy/MM/dd form. Several service lines in appdtl are
        // joined with "@", as the first test's two-service booking shows.
        return appId(server("/app/apinew/appointment_insert.php?customerid=" + custId + "&appdate=" + day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
                + "&aptime=" + time + "&appdtl=" + enc(appdtl) + "&custadd1=" + enc("B-12 Tower 4") + "&custadd2=" + enc("Sector 18")
                + "&custpin=201301&custcity=1&pstatus=0&pmode=cash&custwpoint=0"));
    }

    private static String appId(String reply) throws Exception {
        // The id comes from the first entry of the reply's app_info array.
        return new JSONObject(reply).getJSONArray("app_info").getJSONObject(0).getString("appontid");
    }

    private static JSONObject appointment(String appId) throws Exception {
        // Reads the appointment row the server stores, so the tests can check status, sstatus and
        // tamount independently of what the screens show.
        return new JSONArray(server("/stub/data?table=appointments&id=" + appId)).getJSONObject(0);
    }

    private View view(int id) {
        return shown(home).getView().findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void openHome(String custId) {
        signIn(custId);
        home = home(custId);
    }

    /** Opens my bookings from the drawer and waits for its lists. */
    private void openMyBookings(int today, int others) throws Exception {
        nav(home, R.id.my_booking);
        // All four conditions must hold in the same poll, so a list still filling from an earlier
        // load does not end the wait early.
        waitUntil(() -> shown(home) instanceof MyBooking && settled() && rows(R.id.todaybooking) == today && rows(R.id.booking) == others);
    }

    private int rows(int list) {
        return ((ListView) view(list)).getChildCount();
    }

    private View row(int list, int i) {
        return ((ListView) view(list)).getChildAt(i);
    }

    private static int colour(View row) {
        // The cast needs the row's background to be a plain ColorDrawable. The tests expect one
        // colour for a pending booking and another for a cancelled one.
        return ((ColorDrawable) row.findViewById(R.id.det_lay).getBackground()).getColor();
    }

    private static String dmy(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** Taps today's start icon and answers the OTP dialog, with the expert's OTP or a wrong one. */
    private void startWith(String appId, boolean rightOtp) throws Exception {
        click(row(R.id.todaybooking, 0).findViewById(R.id.imgstart));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please take OTP from Expert", shadowOf(dialog).getMessage().toString());
        // A one-element array lets the lambda keep the OTP it polled, and the wait repeats until
        // the server returns one for the appointment.
        String[] otp = new String[1];
        waitUntil(() -> (otp[0] = server("/stub/appotp?appid=" + appId)) != null);
        ((EditText) shadowOf(dialog).getView()).setText(rightOtp ? otp[0] : otp[0].equals("0000") ? "1111" : "0000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the dialog's click handling run before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The expert starts the service with the customer's OTP. */
    private static void expertStarts(String appId) throws Exception {
        // The OTP is requested first and then sent back with the Started status, which is how an
        // expert's start reaches the server.
        server("/app/apinew/getappotp.php?appid=" + appId);
        server("/app/apinew/getappointmentstatus_updatenotification.php?appointmentid=" + appId + "&appointmentstatus=Started&appointmentotp="
                + server("/stub/appotp?appid=" + appId));
    }

    @Test
    public void myBookingsListDetailsCancelRescheduleStartAndComplete() throws Exception {
        String id = newCustomer("Leela Iyer", newMobile(), "leela@123");
        LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1);
        // The two-service booking today must be the only row in today's list. Tomorrow's booking
        // and the centre booking three days ahead go to the other list, giving the 1 and 2 that
        // openMyBookings waits for.
        String now = bookAtHome(id, today, "18:00", "101~service~599~1~599~45@201~service~899~1~899~60");
        String later = bookAtHome(id, tomorrow, "10:30", "302~service~449~1~449~30");
        server("/apinew/appointment_insertcenter.php?customerid=" + id + "&appdate=" + today.plusDays(3) + "&aptime=11:00&appdtl=1~service~0~0~0~0&centerid=101");
        openHome(id);
        openMyBookings(1, 2);

        View first = row(R.id.todaybooking, 0);
        assertEquals(dmy(today) + " 18:00", text(first, R.id.datetime));
        // 1498 is the 599 and 899 of the two booked services added together.
        assertEquals("\u20B9 1498", text(first, R.id.price));
        assertEquals("Start", text(first, R.id.txt_start));
        // The centre booking three days ahead is listed before tomorrow's booking.
        assertEquals(dmy(today.plusDays(3)) + " 11:00", text(row(R.id.booking, 0), R.id.datetime));
        View next = row(R.id.booking, 1);
        assertEquals(dmy(tomorrow) + " 10:30", text(next, R.id.datetime));
        assertEquals("\u20B9 449", text(next, R.id.price));
        assertEquals(0xffff6600, colour(next)); // pending

        click(next.findViewById(R.id.details));
        waitUntil(() -> shown(home) instanceof BookingDetails && settled() && ((ListView) view(R.id.mybooking_ser)).getChildCount() == 1);
        assertEquals("At Home", ((TextView) view(R.id.appoint_at)).getText().toString());
        assertEquals("B-12 Tower 4 ,Sector 18 201301", ((TextView) view(R.id.address)).getText().toString());
        assertEquals("\u20B9 449", ((TextView) view(R.id.tamount)).getText().toString());
        View service = ((ListView) view(R.id.mybooking_ser)).getChildAt(0);
        assertEquals("Full Legs Wax", text(service, R.id.textViewservice));
        assertEquals("30min", text(service, R.id.textViewdur));
        assertEquals("\u20B9 449", text(service, R.id.textViewamt));

        // Rescheduling places a phone call instead of offering a new date.
        click(view(R.id.reschedule));
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000000", call.getDataString());

        click(view(R.id.cancel));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancelled booking stays in the list, so the wait is again for two rows. The row then
        // shows the grey colour, and the server row must hold Cancelled.
        waitUntil(() -> shown(home) instanceof MyBooking && settled() && rows(R.id.booking) == 2);
        toast("Your appointment have been cancelled");
        assertEquals(0xffdddddd, colour(row(R.id.booking, 1)));
        assertEquals("Cancelled", appointment(later).getString("status"));

        startWith(now, true);
        // The same image view is kept because, once its tag reads "started", tapping it again
        // stops and completes the service.
        View play = row(R.id.todaybooking, 0).findViewById(R.id.imgstart);
        waitUntil(() -> "started".equals(play.getTag()));
        assertEquals("Started", appointment(now).getString("sstatus"));
        click(play); // the stop icon
        waitUntil(() -> "Completed".equals(appointment(now).getString("status")));
        waitUntil(() -> shown(home) instanceof MyBooking && settled() && rows(R.id.booking) == 2);
        // After completion, today's list is hidden while the other list still shows both of its
        // bookings.
        assertEquals(View.GONE, view(R.id.todaybooking).getVisibility());
    }

    @Test
    public void noBookingsShowNoItemsAndAWrongOtpDoesNotStartTheService() throws Exception {
        String id = newCustomer("Leela Iyer", newMobile(), "leela@123");
        openHome(id);
        openMyBookings(0, 0);
        // With no bookings, the initem view must be visible.
        assertEquals(View.VISIBLE, view(R.id.initem).getVisibility());

        // The booking is made after the home screen opens, and opening My bookings again reloads
        // the lists to show it.
        String now = bookAtHome(id, LocalDate.now(), "19:00", "301~service~299~1~299~20");
        openMyBookings(1, 0);
        startWith(now, false);
        toast("Invalid OTP");
        assertEquals("Pending", appointment(now).getString("sstatus"));
        assertEquals("start", row(R.id.todaybooking, 0).findViewById(R.id.imgstart).getTag()); // no stop icon for a refused OTP
    }

    @Test
    public void stopCompletesTheTappedOneOfTwoRunningServices() throws Exception {
        String id = newCustomer("Leela Iyer", newMobile(), "leela@123");
        // Both of today's bookings are started by the expert before the customer signs in. The
        // 19:00 one must be the first row, so its stop icon must complete only that appointment.
        String early = bookAtHome(id, LocalDate.now(), "17:00", "101~service~599~1~599~45");
        String late = bookAtHome(id, LocalDate.now(), "19:00", "302~service~449~1~449~30");
        expertStarts(early);
        expertStarts(late);
        openHome(id);
        openMyBookings(2, 0);
        View first = row(R.id.todaybooking, 0);
        assertEquals(dmy(LocalDate.now()) + " 19:00", text(first, R.id.datetime));
        click(first.findViewById(R.id.imgstart)); // its stop icon
        // The wait ends when either appointment leaves Pending, so it assumes nothing about which
        // one changed; the asserts below then require it to be the tapped one.
        waitUntil(() -> !"Pending".equals(appointment(early).getString("status")) || !"Pending".equals(appointment(late).getString("status")));
        waitUntil(() -> shown(home) instanceof MyBooking && settled());
        assertEquals("Completed", appointment(late).getString("status"));
        assertEquals("Pending", appointment(early).getString("status"));
    }

    @Test
    public void leavingBeforeTheCancelOrTheRunningServicesArriveKeepsTheAppRunning() throws Exception {
        String id = newCustomer("Leela Iyer", newMobile(), "leela@123");
        String later = bookAtHome(id, LocalDate.now().plusDays(1), "10:30", "302~service~449~1~449~30");
        openHome(id);
        openMyBookings(0, 1);
        click(row(R.id.booking, 0).findViewById(R.id.details));
        waitUntil(() -> shown(home) instanceof BookingDetails && settled() && ((ListView) view(R.id.mybooking_ser)).getChildCount() == 1);
        click(view(R.id.cancel));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home.onBackPressed(); // back to the list before the cancel's answer
        // The cancel request must still reach the server after its screen has closed, and the app
        // must stay on MyBooking.
        waitForTasks();
        assertEquals("Cancelled", appointment(later).getString("status"));

        nav(home, R.id.service_ack);
        home.onBackPressed(); // and back before the running services arrive
        waitForTasks();
        assertTrue(shown(home) instanceof MyBooking);
    }

    @Test
    public void runningServiceListsItsServicesAndTakesAnAddedOne() throws Exception {
        String id = newCustomer("Leela Iyer", newMobile(), "leela@123");
        String now = bookAtHome(id, LocalDate.now(), "18:00", "101~service~599~1~599~45");
        masterData();
        noPicture("servicelist", "service_info", 1);
        openHome(id);
        nav(home, R.id.service_ack);
        waitUntil(() -> shown(home) instanceof ServiceAcknolegment && settled());
        // Before the expert starts, the no-service image must show and the add-service button must
        // be hidden.
        assertEquals(View.VISIBLE, view(R.id.imageview_no).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.addserivce).getVisibility());

        expertStarts(now);
        nav(home, R.id.service_ack);
        // After the start, reopening the screen must list the single booked service along with the
        // started message.
        waitUntil(() -> shown(home) instanceof ServiceAcknolegment && settled() && ((ListView) view(R.id.serlist)).getChildCount() == 1);
        assertEquals("Your Service has been started.", ((TextView) view(R.id.textdes)).getText().toString());
        assertEquals("Fruit Facial", text(((ListView) view(R.id.serlist)).getChildAt(0), R.id.startedser));

        click(view(R.id.addserivce));
        assertTrue(shown(home) instanceof AddService);
        ExpandableListView catalogue = (ExpandableListView) view(R.id.lvExp);
        assertNull(((ServiceGroup1) catalogue.getExpandableListAdapter().getGroup(1)).getImage()); // Hair Care has none, not Facials'
        catalogue.expandGroup(0); // Facials
        shadowOf(Looper.getMainLooper()).idle();
        // Only child rows contain checkBoxser, so group rows give a null name and are skipped
        // while looking for the service to add.
        for (int i = 0; i < catalogue.getChildCount(); i++) {
            TextView name = catalogue.getChildAt(i).findViewById(R.id.checkBoxser);
            if (name != null && name.getText().toString().equals("Diamond Facial")) click(catalogue.getChildAt(i).findViewById(R.id.addcart));
        }
        toast("Added to running appointment");
        // The server's total must grow by the added service's price.
        assertEquals(599 + 1999, appointment(now).getInt("tamount"));

        nav(home, R.id.service_ack);
        waitUntil(() -> shown(home) instanceof ServiceAcknolegment && settled() && ((ListView) view(R.id.serlist)).getChildCount() == 2);
        assertEquals("Diamond Facial", text(((ListView) view(R.id.serlist)).getChildAt(1), R.id.startedser));
    }

    @Test
    public void feedbackFromItsNotificationIsSentForTheSignedInCustomer() throws Exception {
        String mobile = newMobile(), id = newCustomer("Leela Iyer", mobile, "leela@123");
        // The registration id returned here is used to read the pushes the server sent to this
        // device.
        String regid = registerDevice(id, mobile, "Leela Iyer");
        String now = bookAtHome(id, LocalDate.now(), "18:00", "101~service~599~1~599~45");
        signIn(id);
        expertStarts(now);
        server("/app/apinew/appointment_servicecomplete.php?appointmentid=" + now + "&appointmentstatus=Completed");
        // Starting and completing the service must produce exactly two pushes. The second one
        // carries message2, and tapping it must open the feedback screen.
        JSONArray pushes = new JSONArray(server("/stub/pushes?regid=" + regid)); // service started, visit over
        assertEquals(2, pushes.length());
        assertTrue(pushes.getJSONObject(0).has("message1"));
        home = tap(push("message2", pushes.getJSONObject(1).getString("message2")));
        assertTrue(shown(home) instanceof CustomerFeedback);
        for (int answer : new int[] {R.id.vgood, R.id.yes, R.id.no1, R.id.yes2, R.id.yes7}) view(answer).performClick();
        click(view(R.id.formsubmit));
        // The wait lasts until the thank-you popup with its okay button is showing, after the form
        // has been sent.
        waitUntil(() -> settled() && ShadowDialog.getLatestDialog().findViewById(R.id.buttonokay) != null);

        JSONObject sent = new JSONArray(server("/stub/data?table=feedback&custid=" + id)).getJSONObject(0);
        assertEquals("2.00", sent.getString("ratpoint"));
        assertEquals("1.0", sent.getString("grade1"));
        assertEquals("0.0", sent.getString("grade2"));
        assertEquals("0.5", sent.getString("grade3"));
        assertEquals("0.0", sent.getString("grade4"));
        assertEquals("0.5", sent.getString("grade8"));

        Dialog popup = ShadowDialog.getLatestDialog();
        click(popup.findViewById(R.id.buttonokay));
        // The okay button must start the home activity again with an empty menuFragment extra.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("menuFragment"));
    }
}
