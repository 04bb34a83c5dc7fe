/*
 * Checks Share and Earn: two friends register with the customer's referral code through the stub
 * server, then the screen is opened from the drawer, and its invite count, code text and share
 * intent are read.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Share and earn. */
public class ShareTest extends AppTest {

    /** A friend signs up with the code, as the sign-up screen sends it. */
    private static void friendSignsUpWith(String code) throws Exception {
        String mobile = newMobile();
        // The code goes in refcode, the same field the sign-up screen sends; %40 is the encoded @
        // of the login name.
        JSONObject reply = new JSONObject(server("/app/apinew/customer_reg1.php?loginname=" + mobile + "%40example.com&custpassword=pw123456"
                + "&custname=Friend&custmobile=" + mobile + "&password=pw123456&custdevcid=null&ctype=android&refcode=" + code
                + "&custcountry=India&custgender=Male"));
        assertEquals("success", reply.getJSONObject("custreg_info").getString("custreg_status"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void shareAndEarnShowsTheCodeAndInvitesLeftAndShares() throws Exception {
        String id = newCustomer("Devi Menon", newMobile(), "devi@123");
        // The code is taken from the customer's stored row, not from the screen.
        String code = new JSONArray(server("/stub/data?table=customers&id=" + id)).getJSONObject(0).getString("refcode");
        friendSignsUpWith(code);
        friendSignsUpWith(code);
        signIn(id);
        DrawerActivity home = home(id);
        waitForTasks();
        nav(home, R.id.refer);
        assertTrue(shown(home) instanceof ShareandEarn);
        View screen = shown(home).getView();
        // With two sign-ups made, the screen must show 23 invites left once its request answers,
        // hence the wait.
        waitUntil(() -> text(screen, R.id.inviteleft).equals("23 Invites left"));
        assertEquals("SHARE YOUR INVITE CODE \n " + code, text(screen, R.id.sharecode));

        click(screen.findViewById(R.id.invitefriend));
        // Invite starts a chooser that wraps an ACTION_SEND intent whose text ends with the code
        // after RefCode=.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.albenor  RefCode=" + code, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
