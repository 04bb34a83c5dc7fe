package com.albenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenor.backend.Backend;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared base of the tests: the server stand-in, waiting for the app's background work, the session. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS talks to the stand-in's https port
public abstract class AppTest {

    static final Random RANDOM = new Random();

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Idles the main looper until the condition holds (AsyncTasks and server calls finish), 20 s at most. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Waits until the AsyncTasks started so far (one serial queue) have finished, onPostExecute included. */
    static void waitForTasks() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // pending clicks and fragment transactions start their tasks first
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GET to the stand-in, e.g. "/stub/otp?mobile=..." (what an SMS or mail would tell the phone's owner). */
    static String server(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + pathAndQuery).openConnection();
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    static String newMobile() {
        return "9" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** Registers a new customer with the stand-in, as an earlier sign-up would have; returns its id. */
    static String newCustomer(String name, String mobile, String password) throws Exception {
        String reply = server("/app/apinew/customer_reg1.php?loginname=" + enc(mobile + "@example.com") + "&custpassword=" + enc(password)
                + "&custname=" + enc(name) + "&custmobile=" + mobile + "&password=" + enc(password)
                + "&custdevcid=null&ctype=android&refcode=&custcountry=India&custgender=Female");
        return new org.json.JSONObject(reply).getJSONObject("custreg_info").getString("custinfoid");
    }

    /** The phone registers with the push service and sends its registration id with the profile; returns the id. */
    static String registerDevice(String custId, String mobile, String name) throws Exception {
        String regid = GoogleCloudMessaging.getInstance(RuntimeEnvironment.getApplication()).register("YOUR_GCM_SENDER_ID");
        assertEquals("Profile updated", server("/apinew/customer_update.php?custid=" + custId + "&custemail=" + mobile
                + "%40example.com&custname=" + enc(name) + "&regid=" + regid));
        return regid;
    }

    /** The push service delivers a data message; returns the notification the app posts for it. */
    static Notification push(String key, String text) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.albenor").putExtra(key, text));
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, work).create().handleIntent();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (text.equals(n.extras.getString(Notification.EXTRA_TEXT))) return n;
        throw new AssertionError("no notification for " + text);
    }

    /** The customer taps the notification: the screen it opens, once loaded. */
    static DrawerActivity tap(Notification n) throws Exception {
        assertEquals("My Wellness Notification", n.extras.getString(Notification.EXTRA_TITLE));
        n.contentIntent.send();
        DrawerActivity opened = Robolectric.buildActivity(DrawerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitForTasks();
        return opened;
    }

    static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Session", Context.MODE_PRIVATE);
    }

    /** The session of a signed-in customer, as OTP verification and login leave it. */
    static void signIn(String custId) {
        session().edit().putString("verified", "yes").putString("cust_id", custId).commit();
    }

    /** The master lists (cities, areas, offers, ...) as the start stores them. */
    static void masterData() throws Exception {
        for (String list : ConnectDB.LISTS) session().edit().putString(list, server("/app/apinew/get" + list + ".php")).commit();
    }

    /** Marks item i of a saved master list as having no picture, as the server marks one ("no_pic"). */
    static void noPicture(String list, String array, int i) throws Exception {
        org.json.JSONObject saved = new org.json.JSONObject(session().getString(list, ""));
        org.json.JSONObject item = saved.getJSONArray(array).getJSONObject(i);
        for (String key : new String[] {"mdpi", "hdpi", "xhdpi", "xxhdpi"}) if (item.has(key)) item.put(key, "no_pic");
        session().edit().putString(list, saved.toString()).commit();
    }

    /** The home screen as the start opens it for a signed-in customer. */
    static DrawerActivity home(String custId) {
        return Robolectric.buildActivity(DrawerActivity.class, new Intent().putExtra("cust_id", custId)).setup().get();
    }

    /** Taps a drawer item. */
    static void nav(DrawerActivity home, int item) {
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0));
    }

    /** True when no progress dialog of the screen's background work is up. */
    static boolean settled() {
        Dialog d = ShadowDialog.getLatestDialog();
        return !(d instanceof ProgressDialog && d.isShowing());
    }

    static Fragment shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** The texts a view shows (its TextViews', in order), joined by "|". */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
    }

    /** The next screen the activity starts (once its background work has started it), past the system's permission asks. */
    static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
        return next[0];
    }

    /** Builds the screen this intent starts, after checking which screen it is. */
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for this toast, then forgets the toasts shown so far. */
    static void toast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
