/*
 * Drives the home activity under Robolectric against the server the tests talk to. Each test signs
 * a customer in and builds DrawerActivity with AppTest's helpers, then taps drawer items,
 * dashboard tiles, toolbar actions, dialogs or deep-link extras. It then checks which fragment is
 * shown, which intent is started and what ends up in the session or in the server's records. The
 * class keeps no fields, so tests share nothing through it; the helpers offer, timers, book,
 * todayAction and shownDialog read the live screen, the running threads or the server's replies.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, its drawer and its dashboard. */
public class HomeTest extends AppTest {

    @Test
    public void drawerShowsTheCustomerKeepsItsPointsSetsTheNightlyUploadAndOpensEveryScreen() throws Exception {
        String id = newCustomer("Mira Sen", newMobile(), "mira@123"), friend = newMobile();
        // A second customer registers with the first one's referral code, fetched from the server,
        // before the sign-in. This sets up the wallet points that the home screen later stores in
        // the session, where the check after waitForTasks expects "50".
        server("/app/apinew/customer_reg1.php?loginname=" + friend + "%40example.com&custpassword=ravi%40123&custname=Ravi&custmobile=" + friend
                + "&password=ravi%40123&custdevcid=null&ctype=android&custcountry=India&custgender=Male&refcode=" + server("/api/getrefcode.php?customerid=" + id));
        signIn(id);
        DrawerActivity home = home(id);
        TextView name = (TextView) home.findViewById(R.id.cname);
        ImageView photo = (ImageView) home.findViewById(R.id.imageView);
        // The name arrives from a background load, so waitUntil polls until the view holds any
        // text before its value is compared.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Mira Sen", name.getText().toString());
        // Each poll advances the main looper's clock by 100 ms, so the wait ends as soon as the
        // delayed image delivery is due rather than after a fixed sleep.
        waitUntil(() -> { // Picasso delivers after a delay on the looper clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return photo.getDrawable() != null;
        });
        // The wallet points are read only after the home screen's tasks have finished, so the
        // session holds the value they wrote.
        waitForTasks();
        assertEquals("50", session().getString("ewalletp", null));

        // Only the next alarm the shadow AlarmManager holds is read. It must be a wake-up alarm
        // that repeats daily at 23:55 local time and whose saved intent targets AlarmReceiver with
        // the customer's id.
        ShadowAlarmManager.ScheduledAlarm upload = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(upload.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, upload.type);
        assertEquals(AlarmManager.INTERVAL_DAY, upload.interval);
        // Hour and minute are joined without zero padding: 23 and 55 give "23:55", but a time of
        // 9:05 would read "9:5".
        assertEquals("23:55", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        assertEquals(AlarmReceiver.class.getName(), shadowOf(upload.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(id, shadowOf(upload.operation).getSavedIntent().getStringExtra("custid"));

        // Each pair maps a drawer item to the fragment class it must show. The last item returns
        // to Dashboard1, so the container check that follows sees the home screen alone.
        Object[][] screens = {{R.id.athome, ServicePackageTab.class}, {R.id.atcenter, BookAppointmentFragment.class}, {R.id.my_booking, MyBooking.class},
                {R.id.notification, NotificationTabActivity.class}, {R.id.refer, ShareandEarn.class}, {R.id.howitwork, HowitWork.class},
                {R.id.fmsg, FounderMessage.class}, {R.id.tips, BeautyTips.class}, {R.id.bca, BCAFragment.class}, {R.id.dna, DnaFragment.class},
                {R.id.contact, ContactUs.class}, {R.id.bmi, BMICalculator.class}, {R.id.calorie_burn, CalorieBurn.class},
                {R.id.service_ack, ServiceAcknolegment.class}, {R.id.home, Dashboard1.class}};
        for (Object[] screen : screens) {
            nav(home, (Integer) screen[0]);
            assertEquals(screen[1], shown(home).getClass());
        }
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.main_fragment_container)).getChildCount()); // one home screen, the stack emptied
        nav(home, R.id.track_order);
        // Track order starts an external view intent instead of swapping a fragment, so it is read
        // from the activity's started intents.
        Intent browser = next(home);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/track-your-order/", browser.getDataString());
        // Logout must start Login, store "yes" under Logout in the session and finish the home
        // activity, all from one drawer tap.
        nav(home, R.id.logout);
        assertEquals(Login.class.getName(), next(home).getComponent().getClassName());
        assertEquals("yes", session().getString("Logout", null));
        assertTrue(home.isFinishing());
        waitForTasks();
    }

    /** An offer page as the slider shows it (the adapter's own page and click). */
    private static View offer(DrawerActivity home, int position) {
        // instantiateItem builds the page into a throwaway FrameLayout, so the offer image and the
        // adapter's click listener can be reached for any position, including pages the real pager
        // has not laid out.
        ViewPager pager = (ViewPager) shown(home).getView().findViewById(R.id.pager);
        return ((View) pager.getAdapter().instantiateItem(new FrameLayout(home), position)).findViewById(R.id.image);
    }

    /** The offer slider's timers running (java.util.Timer threads). */
    private static long timers() {
        // Counts live threads whose names start with "Timer-", the default naming of
        // java.util.Timer. This is a process-wide snapshot, so callers compare it with a baseline
        // rather than with a fixed number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    @Test
    public void dashboardSlidesOffersAndTestimonialsAndEveryTileOpensItsScreen() throws Exception {
        signIn(newCustomer("Ina Roy", newMobile(), "ina@1234"));
        masterData();
        // signIn stores the customer's id under cust_id, and the home activity is opened with the
        // id read back from there.
        DrawerActivity home = home(session().getString("cust_id", null));
        View dashboard = shown(home).getView();
        // The baseline is taken with the first dashboard showing, before any tile is opened and
        // closed.
        long running = timers();
        ViewPager testimonials = (ViewPager) dashboard.findViewById(R.id.viewpager);
        assertTrue(testimonials.getAdapter() instanceof SamplePagerAdapter);
        assertEquals(1, testimonials.getCurrentItem());
        assertTrue(texts(testimonials).contains("Neha Verma") && texts(testimonials).contains("Ms. Rekha Joshi"));
        // The indicator child counts must match the page counts the test expects: two for the
        // testimonials and three for the offers pager.
        assertEquals(2, ((ViewGroup) dashboard.findViewById(R.id.indicator)).getChildCount());
        assertEquals(3, ((ViewPager) dashboard.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) dashboard.findViewById(R.id.indicator1)).getChildCount());

        click(offer(home, 0)); // Bridal Makeover Offer, rflag 1: booked at a centre
        Fragment bridal = shown(home);
        assertTrue(bridal instanceof BridalList);
        // The three arguments are joined with "|" so that one assertion checks name, code and type
        // together.
        assertEquals("Bridal Makeover Offer|1|offer", bridal.getArguments().getString("service_name") + "|"
                + bridal.getArguments().getString("service_code") + "|" + bridal.getArguments().getString("ser_type"));
        // Back pops the opened screen, so the next offer is read from the dashboard that is shown
        // again.
        home.onBackPressed();
        click(offer(home, 1)); // Monsoon Facial Offer, rflag 0: the home-service catalogue
        assertTrue(shown(home) instanceof ServicePackageTab);
        assertEquals("home", shown(home).getArguments().getString("from"));
        home.onBackPressed();

        // Registering the binder for StepService lets the pedometer tile's bind to it receive a
        // real service binder under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService( // the system binds the step counter
                new ComponentName(home, StepService.class), Robolectric.setupService(StepService.class).onBind(null));
        Object[][] tiles = {{R.id.athome, ServicePackageTab.class}, {R.id.atcenter, BookAppointmentFragment.class},
                {R.id.weddinglay, WeddingFragment.class}, {R.id.pedometer, Padometer.class}, {R.id.calculator, Calculators.class}};
        for (Object[] tile : tiles) {
            // The tile is looked up on whichever dashboard is shown at that moment, because each
            // back press shows the dashboard again with a new view.
            click(shown(home).getView().findViewById((Integer) tile[0]));
            assertEquals(tile[1], shown(home).getClass());
            home.onBackPressed();
        }
        waitUntil(() -> timers() <= running);   // each dashboard shown again slides with one timer, the left one's stopped
        click(shown(home).getView().findViewById(R.id.product_lay));
        Intent shop = next(home);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/shop/?utm_source=app&utm_medium=display&utm_campaign=mobileapp", shop.getDataString());
        waitForTasks();
    }

    /**
     * The home-booking endpoint takes the date with its dashes swapped for slashes, while the
     * centre endpoint takes the ISO form LocalDate prints. Either way the appointment id comes
     * from the first app_info entry of the reply.
     */
    private static String book(String id, boolean atHome, LocalDate day, String time) throws Exception {
        String reply = atHome
                ? server("/app/apinew/appointment_insert.php?customerid=" + id + "&appdate=" + day.toString().replace('-', '/') + "&aptime=" + time
                        + "&appdtl=101~service~599~1~599~45")
                : server("/apinew/appointment_insertcenter.php?customerid=" + id + "&appdate=" + day + "&aptime=" + time + "&appdtl=8~null~0~0~0~0&centerid=101");
        return new org.json.JSONObject(reply).getJSONArray("app_info").getJSONObject(0).getString("appontid");
    }

    /**
     * Returns the toolbar item with the id R.id.notification, which this test treats as
     * today's-appointment action, once background work has finished.
     */
    private static MenuItem todayAction(DrawerActivity home) throws Exception {
        waitForTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the toolbar rebuilds its menu on the next frame
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.notification);
    }

    @Test
    public void todaysAppointmentActionOnlyForAnAtHomeAppointmentTodayNotYetCompleted() throws Exception {
        String id = newCustomer("Uma Das", newMobile(), "uma@1234");
        LocalDate today = LocalDate.now();
        // None of the first three bookings qualifies: one is at a centre, one is for tomorrow and
        // one is at home today but already completed. The action must therefore stay hidden.
        book(id, false, today, "10:00");
        book(id, true, today.plusDays(1), "10:00");
        // The 09:00 home booking is marked Completed on the server through the id that book
        // returns.
        server("/app/apinew/appointment_servicecomplete.php?appointmentstatus=Completed&appointmentid=" + book(id, true, today, "09:00"));
        signIn(id);
        DrawerActivity home = home(id);
        assertFalse(todayAction(home).isVisible());

        book(id, true, today, "18:00");
        // Going to the dashboard again makes it pick up the pending 18:00 home booking; the
        // activity itself is not rebuilt.
        nav(home, R.id.home);
        MenuItem action = todayAction(home);
        assertTrue(action.isVisible());
        // The click goes to the item's action view, not to the menu item, and it must open
        // MyBooking.
        click(action.getActionView());
        assertTrue(shown(home) instanceof MyBooking);
        waitForTasks();
    }

    private static Dialog shownDialog() {
        // Robolectric keeps every dialog ever shown, so isShowing filters out the closed ones; the
        // result is null when none is open.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return d;
        return null;
    }

    @Test
    public void updateDialogOnlyWhenTheStorePublishesANewerVersion() throws Exception {
        signIn(newCustomer("Lata Rao", newMobile(), "lata@123"));
        // The server's published version is saved here so that the finally block restores it for
        // later tests even when an assertion fails.
        String published = server("/stub/version");
        try {
            for (String older : new String[] {"0.9", "1.0"}) { // the app is 1.0
                server("/stub/version?set=" + older);
                // A new home activity is built for each version, so each check runs against the
                // version that was just set. Both the older and the equal version must produce no
                // dialog, and the version is passed as the assertNull message so a failure names
                // it.
                home(session().getString("cust_id", null));
                waitForTasks();
                assertNull(older, shownDialog());
            }
            server("/stub/version?set=1.1");
            DrawerActivity home = home(session().getString("cust_id", null));
            waitForTasks();
            android.app.AlertDialog update = (android.app.AlertDialog) shownDialog();
            assertEquals("Please update application", shadowOf(update).getMessage().toString());
            // The update dialog's positive button must open the app's store page as the next
            // started intent.
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.albenor", next(home).getDataString());
        } finally {
            server("/stub/version?set=" + published);
        }
    }

    @Test
    public void notificationDeepLinksOpenTheirScreens() throws Exception {
        signIn(newCustomer("Gita Jain", newMobile(), "gita@123"));
        Object[][] links = {{"favoritesMenuItem", NotificationTabActivity.class}, {"favoritesMenuItem2", ServiceAcknolegment.class},
                {"favoritesMenuItem3", CustomerFeedback.class}};
        for (Object[] link : links) { // a push's PendingIntent: no cust_id
            // Each activity is built with only the menuFragment extra, so the screen shown is
            // chosen from that extra alone.
            DrawerActivity home = Robolectric.buildActivity(DrawerActivity.class, new Intent().putExtra("menuFragment", (String) link[0])).setup().get();
            assertEquals(link[1], shown(home).getClass());
            waitForTasks();
        }
    }
}
