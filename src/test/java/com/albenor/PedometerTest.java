/*
 * Exercises the step counter end to end: accelerometer events are sent through the shadow
 * SensorManager to whatever listener StepService registers, and the Padometer screen's texts and
 * charts are read back. stepService plays the system by creating StepService and handing its
 * binder to the next bind, so it runs before the screen is opened or counting is restarted. The
 * now field is a sensor clock that accelerate advances, which keeps the events in each test in
 * time order. Nightly uploads are driven by firing the scheduled AlarmManager alarm and checked in
 * the stub server's pedometer table.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

/** The pedometer counts steps, starts, stops and resets, charts the days, and uploads each night. */
public class PedometerTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * Starts at zero in each test, since JUnit makes a new instance per test, and it only grows.
     */
    private long now;   // sensor time, ms

    @Before
    public void phoneHasAnAccelerometer() {
        shadowOf(sensors).addSensor(accelerometer);
    }

    /** Plays the system's part: creates StepService and hands its binder to the app's next bind. */
    private ServiceController<StepService> stepService() {
        // Created but not started: the tests call startCommand themselves after checking that the
        // app asked to start it.
        ServiceController<StepService> service = Robolectric.buildService(StepService.class).create();
        // The binder from onBind is what the app's bindService call receives for this component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, StepService.class), service.get().onBind(null));
        return service;
    }

    /**
     * Moves the sensor clock by afterMs and sends one event with x and y fixed; the timestamp goes
     * out in nanoseconds, so now = 500 ms is sent as 500,000,000.
     */
    private void accelerate(float z, long afterMs) {
        now += afterMs;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0.3f, 0.4f, z}).setTimestamp(now * 1_000_000L).build());
    }

    /** Steps half a second apart: a peak of about 12.5 m/s² falling back to about 9.8. */
    private void walk(int steps) {
        // Each step takes 500 ms of sensor time, a peak 400 ms after the previous event and a fall
        // 100 ms later, so walk(50) spans 25 s.
        for (int i = 0; i < steps; i++) {
            accelerate(12.5f, 400);
            accelerate(9.8f, 100);
        }
        // Idling the main looper lets posted UI updates reach the step text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Padometer screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** The texts the chart draws: y labels, then the day labels, then the bar values. */
    private static String drawn(Padometer screen, int id) {
        // The chart is the container's only child; it is laid out and drawn off screen at 480×320
        // so that ShadowCanvas records every text drawn.
        View chart = ((ViewGroup) screen.getView().findViewById(id)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
        chart.layout(0, 0, 480, 320);
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        StringBuilder s = new StringBuilder();
        // Texts are joined in draw order, each followed by a space, which is why the assertions
        // match endings such as "0 0 ".
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) s.append(drawn.getDrawnTextEvent(i).text).append(' ');
        return s.toString();
    }

    private static String day(int daysAgo) {
        // English month abbreviations keep the day labels the same whatever the machine's locale.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH));
    }

    private Padometer openPedometer(DrawerActivity home) throws Exception {
        click(shown(home).getView().findViewById(R.id.pedometer));
        Padometer screen = (Padometer) shown(home);
        // The screen counts as ready once both chart containers hold exactly one child, that is,
        // once both chart requests have been answered.
        waitUntil(() -> ((ViewGroup) screen.getView().findViewById(R.id.chart)).getChildCount() == 1
                && ((ViewGroup) screen.getView().findViewById(R.id.chart1)).getChildCount() == 1);
        return screen;
    }

    @Test
    public void pedometerCountsStepsStopsStartsAndResets() throws Exception {
        signIn(newCustomer("Asha Roy", newMobile(), "asha@123"));
        DrawerActivity home = home(session().getString("cust_id", null));
        waitForTasks();
        ServiceController<StepService> service = stepService();
        Padometer screen = openPedometer(home);
        // Opening the screen must start StepService, and startCommand then delivers that start the
        // way the system would.
        assertEquals(StepService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        service.startCommand(0, 1);
        // Exactly one bind has reached the binder handed over by stepService.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        walk(3);
        accelerate(12.5f, 100);   // a jolt 0.2 s after a step is no step
        accelerate(9.8f, 100);
        accelerate(11.0f, 400);   // nor a swing that stays under 11.5 m/s²
        accelerate(9.8f, 100);
        walk(50);
        // 53 = 3 + 50: neither the early jolt nor the low swing counted.
        assertEquals("53", text(screen, R.id.stepstext));
        // 53 × 0.7 m = 0.0371 km, × 70 × 0.5 gives 1.2985, shown as 1.
        assertEquals("1", text(screen, R.id.calorie_text));   // 70 kg x 53 x 0.7 m x 0.5 kcal/kg/km

        View startStop = screen.getView().findViewById(R.id.start);
        click(startStop);
        // The button toggles: once counting stops its tag reads start, and the service has been
        // both stopped and unbound.
        assertEquals("start", startStop.getTag());
        assertEquals(StepService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        service.destroy();   // stopped and unbound, the system ends it
        walk(2);
        // With no service alive the two steps are not counted and the text keeps 53.
        assertEquals("53", text(screen, R.id.stepstext));

        // A fresh service must be ready before the restart binds to it.
        service = stepService();
        click(startStop);
        assertEquals("stop", startStop.getTag());
        assertEquals(StepService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        service.startCommand(0, 1);
        walk(4);
        // The restarted service counts from zero, so 4 is shown rather than 57.
        assertEquals("4", text(screen, R.id.stepstext));
        click(screen.getView().findViewById(R.id.reset));
        // Idling lets the reset reach the step text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(screen, R.id.stepstext));
        walk(1);
        assertEquals("1", text(screen, R.id.stepstext));

        // The two-day chart labels yesterday and today and draws 0 for both, even though steps are
        // counted live today: only uploaded days appear as bars.
        assertTrue(drawn(screen, R.id.chart).endsWith(day(1) + " " + day(0) + " 0 0 "));
        // The seven-day chart likewise shows seven day labels and seven zero bars.
        assertTrue(drawn(screen, R.id.chart1).endsWith(day(6) + " " + day(5) + " " + day(4) + " " + day(3) + " " + day(2) + " "
                + day(1) + " " + day(0) + " 0 0 0 0 0 0 0 "));
        service.destroy();
    }

    @Test
    public void nightlyUploadResetsTheCountAndShowsInTheNextCharts() throws Exception {
        String id = newCustomer("Kiran Bose", newMobile(), "kiran@123");
        signIn(id);
        DrawerActivity home = home(id);
        waitForTasks();
        ServiceController<StepService> service = stepService();
        Padometer screen = openPedometer(home);
        walk(120);
        assertEquals("120", text(screen, R.id.stepstext));
        // 120 × 0.7 m = 0.084 km, × 70 × 0.5 gives 2.94, shown as 2, so the fraction is dropped
        // and not rounded.
        assertEquals("2", text(screen, R.id.calorie_text));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm is the nightly upload: it goes to AlarmReceiver and repeats
        // once a day.
        ShadowAlarmManager.ScheduledAlarm nightly = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(nightly.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, nightly.interval);
        server("/stub/offline?set=1");   // no connection at midnight: the count waits for the next upload
        // The finally block brings the server back online even if firing throws, so the rest of
        // the test is not refused.
        try {
            alarms.fireAlarm(nightly);
            waitForTasks();
        } finally {
            server("/stub/offline?set=0");
        }
        // A failed upload keeps the count and stores no row.
        assertEquals("120", text(screen, R.id.stepstext));
        assertEquals("[]", server("/stub/data?table=pedometer&custid=" + id));
        // The next firing succeeds: the count drops to 0 and exactly one row with 120 steps and 2
        // calories is stored.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitUntil(() -> text(screen, R.id.stepstext).equals("0"));
        JSONArray stored = new JSONArray(server("/stub/data?table=pedometer&custid=" + id));
        assertEquals(1, stored.length());
        assertEquals("120", stored.getJSONObject(0).getString("steps"));
        assertEquals("2", stored.getJSONObject(0).getString("calories"));

        // Reopening the screen makes it fetch its charts again, and now today's bar reads 120 in
        // both charts.
        home.getSupportFragmentManager().popBackStack();
        Padometer next = openPedometer(home);
        assertTrue(drawn(next, R.id.chart).endsWith(day(1) + " " + day(0) + " 0 120 "));
        assertTrue(drawn(next, R.id.chart1).endsWith(day(0) + " 0 0 0 0 0 0 120 "));
        service.destroy();
    }

    @Test
    public void nightlyUploadInAProcessThatNeverShowedThePedometer() throws Exception {
        String id = newCustomer("Tara Sen", newMobile(), "tara@123");
        signIn(id);
        home(id);
        waitForTasks();
        Padometer.stepstext = null;   // the alarm starts the app anew: the pedometer screen's views were never made
        Padometer.calorie_text = null;
        Padometer.mService = null;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing with those statics null must still upload one row.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitForTasks();
        assertEquals(1, new JSONArray(server("/stub/data?table=pedometer&custid=" + id)).length());
    }

    @Test
    public void leavingThePedometerBeforeItsChartsArrive() throws Exception {
        signIn(newCustomer("Anil Rao", newMobile(), "anil@123"));
        DrawerActivity home = home(session().getString("cust_id", null));
        waitForTasks();
        ServiceController<StepService> service = stepService();
        click(shown(home).getView().findViewById(R.id.pedometer));
        home.getSupportFragmentManager().executePendingTransactions();   // the screen asks for its charts
        assertTrue(home.getSupportFragmentManager().popBackStackImmediate());   // and is left before they arrive
        // Replies that arrive after the screen has left must leave home on Dashboard1.
        waitForTasks();
        assertTrue(shown(home) instanceof Dashboard1);
        service.destroy();
    }
}
