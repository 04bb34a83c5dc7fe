/*
 * Drives the app's push and reminder paths under Robolectric and checks them by what the screens,
 * the local message store and the stub server's push queue show. The helpers push, tap and shown
 * come from AppTest and feed in a push, tap its notification and read the fragment on screen. A
 * customer is signed in before any push is sent. In the booking test the Payment flow must reach
 * ThankYou before the alarms are read and fired.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Pushes stored, notified and opened; appointment reminders. */
public class NotificationTest extends AppTest {

    /**
     * The Robolectric application, used both for the local database helper and for the alarm
     * service lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads column 1 of each row that getMessages yields, in cursor order, and closes the cursor
     * so repeated calls in one test do not hold it open.
     */
    private List<String> stored() {
        List<String> messages = new ArrayList<>();
        Cursor c = new DatabaseHelper(app).getMessages();
        while (c.moveToNext()) messages.add(c.getString(1));
        c.close();
        return messages;
    }

    /**
     * Builds each adapter row with a null convert view and reads its textViewdetail, so the result
     * is what the adapter renders, not what happens to be laid out.
     */
    private static List<String> rows(Fragment tab) {
        ListView list = tab.getView().findViewById(R.id.listViewnotice);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewdetail)).getText().toString());
        return rows;
    }

    @Test
    public void pushIsStoredNotifiedAndOpensTheNotifications() throws Exception {
        signIn(newCustomer("Nisha Rao", newMobile(), "nisha@123"));
        push("message", "Your facial is tomorrow at 10:00.");
        DrawerActivity opened = tap(push("message", "Your expert is on the way."));
        assertEquals(List.of("Your facial is tomorrow at 10:00.", "Your expert is on the way."), stored());

        // The tapped push opens the notification tabs, and the two pages are told apart by type
        // rather than by their order among the child fragments.
        Fragment tabs = shown(opened);
        assertTrue(tabs instanceof NotificationTabActivity);
        List<Fragment> pages = tabs.getChildFragmentManager().getFragments();
        Fragment latest = pages.get(0) instanceof NotificationFragment ? pages.get(0) : pages.get(1);
        Fragment all = pages.get(0) instanceof MessageFragment ? pages.get(0) : pages.get(1);
        // The latest tab holds only the newest push, while the all tab mirrors the whole store.
        assertEquals(List.of("Your expert is on the way."), rows(latest));
        assertEquals(stored(), rows(all));
        // Clearing the latest tab also empties the store, which is why stored() is checked empty
        // next; clearing the all tab must then still work on an empty list.
        click(latest.getView().findViewById(R.id.btnclear));
        assertEquals(List.of(), rows(latest));
        assertEquals(List.of(), stored());
        click(all.getView().findViewById(R.id.btnclear));
        assertEquals(List.of(), rows(all));
    }

    @Test
    public void eachPushKindOpensItsScreen() throws Exception {
        signIn(newCustomer("Tara Sen", newMobile(), "tara@123"));
        Notification started = push("message1", "Your service has been started.");
        Notification over = push("message2", "Tell us how your visit went."); // the later push leaves the earlier one's tap working
        // message1 opens ServiceAcknolegment and message2 opens CustomerFeedback, even though both
        // were posted before either was tapped.
        assertTrue(shown(tap(started)) instanceof ServiceAcknolegment);
        assertTrue(shown(tap(over)) instanceof CustomerFeedback);
        assertEquals(List.of("Your service has been started.", "Tell us how your visit went."), stored());
    }

    @Test
    public void bookingRemindsThreeHoursAndHalfAnHourBefore() throws Exception {
        String mobile = newMobile(), id = newCustomer("Uma Pillai", mobile, "uma@123");
        // The regid is the key for reading this device's queued pushes from the stub server at the
        // end.
        String regid = registerDevice(id, mobile, "Uma Pillai");
        signIn(id);
        DrawerActivity home = home(id);
        waitForTasks();

        // a cash booking for 8 January next year, 10:00, as the cart and Summary hand it to Payment
        ((Controller) app).getCart().setProducts(new Cart("p.png", "Gold Radiance Facial", 1, 1299, "60", "102", "service", ""));
        // Adding one to the year keeps 8 January in the future whatever today's date is, so both
        // reminder times still lie ahead.
        LocalDate day = LocalDate.of(LocalDate.now().getYear() + 1, 1, 8);
        Bundle summary = new Bundle();
        for (String[] kv : new String[][] {{"name", "Uma Pillai"}, {"mobile", mobile}, {"date", day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))},
                {"time1", "10:00"}, {"flat_str", "12 A"}, {"apar_tstr", "Lake View"}, {"sec_tstr", "Park Road"}, {"area_str", "Sector 18"}})
            summary.putString(kv[0], kv[1]);
        Payment payment = new Payment();
        payment.setArguments(summary);
        // Payment is put in the main container with a back stack entry, the way Summary hands over
        // to it.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, payment).addToBackStack("summary").commit();
        click(shown(home).getView().findViewById(R.id.radiobuttoncash));
        click(payment.getView().findViewById(R.id.proceed));
        waitUntil(() -> shown(home) instanceof ThankYou);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Epoch milliseconds of 10:00 on the booking day in the device's time zone, the reference
        // for both reminder times.
        long at = day.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<String> expected = new ArrayList<>();
        // Each alarm other than the nightly one is checked and fired in the order AlarmManager
        // lists them, and that order also fills expected.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            if (receiver.equals(AlarmReceiver.class.getName())) continue;   // the nightly pedometer upload
            // AlarmReceiver1 must fire 180 × 60,000 = 10,800,000 ms before the appointment, and
            // the other receiver 30 × 60,000 = 1,800,000 ms before, each within one second.
            assertEquals(at - (receiver.equals(AlarmReceiver1.class.getName()) ? 180 : 30) * 60_000L, alarm.triggerAtTime, 1000); // Payment reads the clock twice
            expected.add(receiver.equals(AlarmReceiver1.class.getName()) ? "3 hours" : "30 minutes");
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();   // the alarms' broadcasts arrive
        waitForTasks();
        JSONArray queued = new JSONArray(server("/stub/pushes?regid=" + regid));
        // Exactly two queued pushes means each fired reminder sent exactly one.
        assertEquals(2, queued.length());
        // Pushes are matched by their endings against expected, in firing order.
        for (int i = 0; i < 2; i++)
            assertTrue(queued.getJSONObject(i).getString("message").endsWith("at 10:00 is in " + expected.get(i) + "."));
        waitUntil(() -> shown(home) instanceof Dashboard1);   // the thank-you page returns home
        waitForTasks();
    }
}
