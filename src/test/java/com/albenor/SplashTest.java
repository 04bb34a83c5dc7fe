/*
 * Tests that start Splash under three session states (fresh, logged out, signed in) and check
 * which activity it launches next. Each test builds Splash with setup() and reads its first
 * started Intent through nextOf.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start loads the master data and routes by the session. */
public class SplashTest extends AppTest {

    /**
     * Polls with waitUntil until the shadow reports a started activity. The one-slot array lets
     * the lambda keep the Intent it read, because a lambda cannot assign a local variable.
     */
    private Intent nextOf(Splash splash) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void freshInstallLoadsMasterDataAndAsksForTheMobile() throws Exception {
        long start = System.currentTimeMillis();
        Intent next = nextOf(Robolectric.buildActivity(Splash.class).setup().get());
        // The 6000 ms bound is loose against the 2 s in the message, so only a stalled splash
        // fails this check.
        assertTrue("splash of about 2 s", System.currentTimeMillis() - start < 6000);
        assertEquals(GetMobileNumber.class.getName(), next.getComponent().getClassName());
        // Each list named in ConnectDB.LISTS must be stored in the session as a JSON object
        // string.
        for (String list : ConnectDB.LISTS) assertTrue(list, session().getString(list, "").startsWith("{"));
        assertTrue(session().getString("citylist", "").contains("Noida"));
    }

    @Test
    public void loggedOutCustomerGoesToLogin() throws Exception {
        // Committed before the activity is built, so Splash sees it when it starts.
        session().edit().putString("Logout", "yes").commit();
        Intent next = nextOf(Robolectric.buildActivity(Splash.class).setup().get());
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void verifiedCustomerGoesHomeToTheDashboard() throws Exception {
        String id = newCustomer("Mira Sen", newMobile(), "mira@123");
        signIn(id);
        Intent next = nextOf(Robolectric.buildActivity(Splash.class).setup().get());
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("cust_id"));
        DrawerActivity home = Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
        assertTrue(shown(home) instanceof Dashboard1);
    }
}
