/*
 * Walks a signed-in customer from a two-item cart through address, date and slot, the order
 * summary and payment. It then checks the appointment stored on the test server, the reminder
 * alarms and the emptied cart. checkout, address and dateAndSlot must run in that order, since
 * each asserts the screen the step before leads to. Every test uses the same cart, 4499 + 800 =
 * 5299, and the fixed day DAY, so totals and alarm times can be written as constants. Promo codes,
 * wallet points and the payment gateway vary between tests to cover discounts, the cash limit and
 * failed payments.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.albenor.UI.CommonClass;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

/** Checkout from the cart: address, date and slot, summary with promo code, payment and booking. */
public class CheckoutTest extends HomeServiceTest {

    /**
     * Always in the future, so the date picker accepts it, and fixed, so the expected alarm times
     * can be computed.
     */
    static final LocalDate DAY = LocalDate.of(LocalDate.now().getYear() + 1, 1, 8); // 8 January next year

    /** A customer with 50 wallet points, earned when a friend signed up with the customer's referral code. */
    static String newCustomerWithPoints() throws Exception {
        // The friend registers with the referral code that the inner server call returns for the
        // new customer. 50 wallet points are expected on the customer afterwards, as the payment
        // screen shows.
        String id = newCustomer("Nina Kapoor", newMobile(), "nina@123"), friend = newMobile();
        server("/app/apinew/customer_reg1.php?loginname=" + friend + "%40example.com&custpassword=ravi%40123&custname=Ravi&custmobile="
                + friend + "&password=ravi%40123&custdevcid=null&ctype=android&custcountry=India&custgender=Male&refcode="
                + server("/api/getrefcode.php?customerid=" + id));
        return id;
    }

    /** The catalogue, then the cart of these tests: Pre-Bridal Package ₹ 4499 and Spa Pedicure ₹ 800; checkout. */
    void checkout(String custId) throws Exception {
        // Package row 1 is the Pre-Bridal Package at 4499.
        openCatalogue(custId);
        click(packageRow(1).findViewById(R.id.addc));
        addService("Spa Pedicure");
        openCart();
        click(home.findViewById(R.id.checkout));
        assertTrue(shown(home) instanceof ServiceLocation);
    }

    /** The address form: the area typed and picked from its drop-down, a house and an apartment typed; continue. */
    void address(String area) throws Exception {
        AutoCompleteTextView field = (AutoCompleteTextView) home.findViewById(R.id.spiner1);
        field.setText(area);
        // Exactly one suggestion must match before picking, so index 0 is the typed area itself.
        waitUntil(() -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // setListSelection followed by performCompletion picks the highlighted item as a tap
        // would, filling the field and firing the item listener.
        field.setListSelection(0);
        field.performCompletion();
        type(home, R.id.flatedit, "B-7");
        type(home, R.id.apartedittext, "Lotus Apartments");
        click(home.findViewById(R.id.btn1));
    }

    /** DAY in the date picker, the 11:00 AM slot; continue to the summary. */
    void dateAndSlot() {
        assertTrue(shown(home) instanceof DateandTime);
        click(home.findViewById(R.id.date_edit));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so January is passed as 0.
        picker.updateDate(DAY.getYear(), DAY.getMonthValue() - 1, DAY.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        ((Spinner) home.findViewById(R.id.slot_spinner)).setSelection(3);
        // The slot spinner was set to index 3, which the summary is expected to show as 11:00 AM.
        click(home.findViewById(R.id.btn_continue));
        assertTrue(shown(home) instanceof Summary);
    }

    void promo(String code) {
        // Tapping the promo text and typing the code is expected to start the lookup; callers then
        // wait for its toast or dialog.
        click(home.findViewById(R.id.promocode_text));
        type(home, R.id.promo_edit, code);
    }

    /** The alarms set, by receiver class. */
    Map<String, ScheduledAlarm> alarms() {
        // Keyed by receiver class name, so a later alarm for the same receiver replaces the
        // earlier one in the map.
        Map<String, ScheduledAlarm> byReceiver = new HashMap<>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            byReceiver.put(shadowOf(a.operation).getSavedIntent().getComponent().getClassName(), a);
        return byReceiver;
    }

    /** DAY at that time. */
    static long dayAt(int hour, int minute) {
        // Converted in the JVM's default zone: dayAt(10, 30) is DAY at 10:30 local time, as epoch
        // milliseconds.
        return DAY.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    JSONArray appointments(String custId) throws Exception {
        return new JSONArray(server("/stub/data?table=appointments&custid=" + custId));
    }

    @Test
    public void cashBookingFromAddressToThankYou() throws Exception {
        String id = newCustomerWithPoints();
        checkout(id);
        address("Saket"); // New Delhi
        toast("Only available in Noida & Gurugram");
        // Sector 18 is accepted and sets the city field to Noida.
        address("Sector 18");
        assertEquals("Noida", text(R.id.city_spinner));
        dateAndSlot();
        home.onBackPressed(); // back to the date and slot as picked
        assertTrue(shown(home) instanceof DateandTime);
        assertEquals(DAY.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(R.id.date_edit));
        // The slot list still holds its 11 entries after coming back.
        assertEquals(11, ((Spinner) home.findViewById(R.id.slot_spinner)).getCount());
        click(home.findViewById(R.id.btn_continue));
        assertTrue(shown(home) instanceof Summary);

        assertEquals("@ 11:00 AM", text(R.id.time));
        TableLayout table = (TableLayout) home.findViewById(R.id.tbl_main);
        // Row 0 of the table is skipped. Rows 1 and 2 hold the cart's items as name, price,
        // quantity and line total.
        assertEquals("Pre-Bridal Package|₹ 4499|1|₹ 4499|", texts(table.getChildAt(1)));
        assertEquals("Spa Pedicure|₹ 800|1|₹ 800|", texts(table.getChildAt(2)));
        // 5299 = 4499 + 800.
        assertEquals("Total|||₹ 5299|", texts(table.getChildAt(3)));
        promo("FLT300");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Promo code is applied".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        click(home.findViewById(R.id.proceed));

        assertTrue(shown(home) instanceof Payment);
        assertEquals("₹ 5299", text(R.id.totalamout));
        // 5299 − 300 for FLT300 = 4999.
        assertEquals("₹ 4999", text(R.id.payableamout));
        assertEquals("₹ 50", text(R.id.point));
        // performClick toggles the checkbox directly; the 50 wallet points bring the payable
        // amount to 4949.
        home.findViewById(R.id.checkwallet).performClick();
        assertEquals("₹ 4949", text(R.id.payableamout));
        click(home.findViewById(R.id.radiobuttoncash));
        click(home.findViewById(R.id.proceed));
        waitUntil(() -> shown(home) instanceof ThankYou);
        assertTrue(ShadowLog.getLogsForTag("url").stream() // the booking went over https
                .anyMatch(l -> l.msg.startsWith("https://booking.example/app/apinew/appointment_insert.php?")));

        JSONArray booked = appointments(id);
        assertEquals(1, booked.length());
        JSONObject a = booked.getJSONObject(0);
        // Stored: total after the promo 4999, discount 300, points 50, amount paid 4949, and mode
        // cash.
        assertEquals("4999 300 50 4949 cash", a.get("tamount") + " " + a.get("discount") + " " + a.get("custwpoint") + " "
                + a.get("txnamount") + " " + a.get("pmode"));
        JSONArray services = a.getJSONArray("services"); // the cart, as appdtl carried it
        assertEquals("Pre-Bridal Package", services.getJSONObject(0).getString("name"));
        assertEquals("Spa Pedicure", services.getJSONObject(1).getString("name"));
        // Area, city and pincode are stored as the ids the address screen sent.
        assertEquals("B-7, Lotus Apartments, 11, 1, 201301", a.get("add1") + ", " + a.get("add2") + ", " + a.get("area") + ", "
                + a.get("city") + ", " + a.get("pincode"));
        // DAY in ISO form plus the 11:00 slot in 24-hour time.
        assertEquals(DAY + " 11:00", a.get("date") + " " + a.get("time"));

        Map<String, ScheduledAlarm> alarms = alarms();
        // One reminder at 08:00, three hours before the slot, and one at 10:30, half an hour
        // before, each within one second.
        assertEquals(dayAt(8, 0), alarms.get(AlarmReceiver1.class.getName()).getTriggerAtMs(), 1000); // Payment reads the clock twice
        assertEquals(dayAt(10, 30), alarms.get(AlarmReceiver2.class.getName()).getTriggerAtMs(), 1000);
        // After a booking, both the cart and its badge counter are zero.
        assertEquals(0, ((Controller) home.getApplication()).getCart().getCartsize());
        assertEquals(0, CommonClass.getCartCounter(home));
        // The thank-you screen returns to the dashboard by itself.
        waitUntil(() -> shown(home) instanceof Dashboard1);
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.main_fragment_container)).getChildCount()); // the home screen alone
    }

    @Test
    public void invalidPromoCodeAndNoCashFrom5000() throws Exception {
        String id = newCustomer("Lata Iyer", newMobile(), "lata@123");
        checkout(id);
        address("Sector 18");
        dateAndSlot();
        promo("ABC123");
        toast("Invalid promo code !");
        click(home.findViewById(R.id.proceed));
        assertTrue(shown(home) instanceof Payment);
        // An unknown code leaves the payable amount at the full 5299.
        assertEquals("₹ 5299", text(R.id.payableamout));
        click(home.findViewById(R.id.radiobuttoncash));
        click(home.findViewById(R.id.proceed));
        // 5299 is above the 5000 cash limit, so cash is refused and the payment screen stays.
        toast("Cash on Delivery available  upto Rs. 5000");
        assertTrue(shown(home) instanceof Payment);
        assertEquals(0, appointments(id).length());
        home.onBackPressed();
        assertTrue(shown(home) instanceof Summary);
        promo("FLT300");
        home.recreate(); // the phone turned while the code is looked up
        // The lookup finishes after the activity was rebuilt; the test passes as long as nothing
        // fails on the way.
        waitForTasks();
    }

    @Test
    public void onlinePaymentBooksOnlyWhenPaid() throws Exception {
        String id = newCustomer("Meera Das", newMobile(), "meera@123");
        checkout(id);
        address("DLF Phase 1");
        dateAndSlot();
        click(home.findViewById(R.id.proceed));
        assertTrue(shown(home) instanceof Payment);
        click(home.findViewById(R.id.proceed)); // Paytm, checked from the start: the stand-in answers unpaid
        toast("Payment Transaction Failed ");
        // A failed payment stores no appointment.
        assertEquals(0, appointments(id).length());
        Map<String, ScheduledAlarm> alarms = alarms(); // no reminders for a booking not made
        assertNull(alarms.get(AlarmReceiver2.class.getName()));
        assertNull(alarms.get(AlarmReceiver1.class.getName()));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(AlarmReceiver.class.getName()).getIntervalMs()); // the nightly pedometer upload stays

        // Replaced for this test only. The finally block sets it back to null so later tests use
        // the default gateway again.
        PaytmPGService.setServiceForTesting(new PaytmPGService() { // a gateway that pays, for this test only
            @Override
            public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumParams,
                                                PaytmPaymentTransactionCallback callback) {
                // Success is reported at once, with an empty bundle and no network.
                callback.onTransactionSuccess(new Bundle());
            }
        });
        click(home.findViewById(R.id.radiobuttoncash)); // cash, then a card after all
        click(home.findViewById(R.id.radiobuttoncredit));
        try {
            click(home.findViewById(R.id.proceed));
            waitUntil(() -> shown(home) instanceof ThankYou);
        } finally {
            PaytmPGService.setServiceForTesting(null);
        }
        Instrumentation app = ShadowInstrumentation.getInstrumentation(); // the app sent to the background at once
        app.callActivityOnPause(home);
        app.callActivityOnSaveInstanceState(home, new Bundle());
        app.callActivityOnStop(home);
        // Stored as paid: status 1, mode Credit Card, and the full 5299, since neither a promo nor
        // points were applied.
        JSONObject a = appointments(id).getJSONObject(0);
        assertEquals("1 Credit Card 5299", a.get("pstatus") + " " + a.get("pmode") + " " + a.get("txnamount"));
        assertTrue(a.getString("orderid").startsWith("ORDER"));
        assertEquals(0, ((Controller) home.getApplication()).getCart().getCartsize());
        // The 10:30 reminder is set once the online payment has succeeded.
        assertEquals(dayAt(10, 30), alarms().get(AlarmReceiver2.class.getName()).getTriggerAtMs(), 1000);
        Thread.sleep(3000); // past the thank-you screen's time
        app.callActivityOnRestart(home); // and back: home follows the thank-you screen
        app.callActivityOnStart(home);
        app.callActivityOnResume(home);
        waitUntil(() -> shown(home) instanceof Dashboard1);
    }

    @Test
    public void walletAboveTheTotalOrNotLoadedAndAFailedBooking() throws Exception {
        // This customer has no referral, so the wallet starts without the 50 points.
        String id = newCustomer("Rekha Rao", newMobile(), "rekha@123");
        checkout(id);
        address("Sector 18");
        dateAndSlot();
        session().edit().remove("ewalletp").commit(); // the home screen could not load the wallet
        click(home.findViewById(R.id.proceed));
        assertTrue(shown(home) instanceof Payment);
        // Missing points show as 0, and checking the wallet leaves the payable amount at 5299.
        assertEquals("₹ 0", text(R.id.point));
        home.findViewById(R.id.checkwallet).performClick();
        assertEquals("₹ 5299", text(R.id.payableamout));

        home.onBackPressed();
        session().edit().putString("ewalletp", "6000").commit(); // as loaded, since spent on another phone
        assertTrue(shown(home) instanceof Summary);
        click(home.findViewById(R.id.proceed));
        assertTrue(shown(home) instanceof Payment);
        // 6000 points exceed the 5299 total, so the payable amount drops to 0 and not below.
        home.findViewById(R.id.checkwallet).performClick();
        assertEquals("₹ 0", text(R.id.payableamout));
        // Unchecking restores the full amount.
        home.findViewById(R.id.checkwallet).performClick();
        assertEquals("₹ 5299", text(R.id.payableamout));
        // Checked again, so the booking asks the server for the points.
        home.findViewById(R.id.checkwallet).performClick();
        click(home.findViewById(R.id.radiobuttoncash));
        click(home.findViewById(R.id.proceed));
        toast("Due to some technical issue your request has not been completed"); // the stand-in: not that many points
        assertEquals(0, appointments(id).length());
        assertEquals(2, ((Controller) home.getApplication()).getCart().getCartsize()); // the cart stays for another try
        // A second try, with the activity rebuilt while the booking request is in flight;
        // waitForTasks lets it finish.
        click(home.findViewById(R.id.proceed));
        home.recreate(); // the phone turned while it books
        waitForTasks();
    }
}
