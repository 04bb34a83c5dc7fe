/*
 * Opens each information screen of a signed-in customer, from the drawer or a dashboard tile, and
 * checks that a known text appears in its views. It then taps the screens' booking buttons, each
 * of which must open BridalList with a service name and code, and the order-tracking tile, which
 * must fall back to the in-app TrackOrder web page.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.junit.Test;

/** The information screens, their book buttons and the order tracking. */
public class InfoScreensTest extends AppTest {

    /** Taps a book button of the shown screen; BridalList opens for that service: "name|code". */
    private static String book(DrawerActivity home, int button) {
        click(shown(home).getView().findViewById(button));
        Fragment booking = shown(home);
        assertTrue(booking instanceof BridalList);
        // The arguments are read before the back press, which pops BridalList and shows the
        // button's screen again so the next call can tap another button there.
        Bundle args = booking.getArguments();
        home.onBackPressed();
        return args.getString("service_name") + "|" + args.getString("service_code");
    }

    @Test
    public void informationScreensShowTheirTextsAndBookTheirServices() throws Exception {
        String id = newCustomer("Nina Bose", newMobile(), "nina@123");
        signIn(id);
        masterData();
        DrawerActivity home = home(id);
        Object[][] screens = {{R.id.howitwork, "How It Works|1. Choose the services"}, {R.id.tips, "Beauty Tips|Drink eight glasses"},
                {R.id.fmsg, "A message from our founder|We started"}, {R.id.contact, "Customer care|Write to us"},
                {R.id.bca, "Body composition analysis|The analysis"}, {R.id.dna, "A DNA based plan"}};
        for (Object[] screen : screens) {
            nav(home, (Integer) screen[0]);
            assertTrue(texts(shown(home).getView()).contains((String) screen[1]));
        }
        // BCA and DNA are reopened from the drawer because the loop above has moved on to other
        // screens.
        nav(home, R.id.bca);
        assertEquals("BCA|8", book(home, R.id.bookapnt));
        nav(home, R.id.dna);
        assertEquals("DNA Slim|9", book(home, R.id.book_app));

        nav(home, R.id.home);
        // The wedding screen is reached from the dashboard tile, not from the drawer. Its bridal
        // and groom buttons are both tapped on it, since book returns to it after each one.
        click(shown(home).getView().findViewById(R.id.weddinglay));
        assertTrue(texts(shown(home).getView()).contains("Bridal|Skin and hair care"));
        assertEquals("Bridal|10", book(home, R.id.bridal_book));
        assertEquals("Groom|11", book(home, R.id.groom_book));

        nav(home, R.id.home);
        click(shown(home).getView().findViewById(R.id.enroll_button)); // the order app is not installed
        assertTrue(shown(home) instanceof TrackOrder);
        // The in-app fallback must load the tracking page into its WebView, which getLastLoadedUrl
        // reports.
        assertEquals("https://shop.example/track-your-order/", shadowOf((WebView) shown(home).getView().findViewById(R.id.track_web)).getLastLoadedUrl());
        waitForTasks();
    }
}
