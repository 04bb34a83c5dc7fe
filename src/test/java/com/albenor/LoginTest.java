/*
 * Drives the Login, ResetPassword, DrawerActivity and Splash activities against the server.
 * loginScreen prepares the session so that Login opens, logIn fills both fields and taps the
 * button, and assertHome checks the intent that leads home and the session values a successful
 * login stores. Each test registers its own customer with a fresh mobile number.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in with the e-mail or the mobile, a forgotten password, log out. */
public class LoginTest extends AppTest {

    /** Login as the start opens it after a logout. */
    private static Login loginScreen() {
        // commit writes the flags synchronously, so Login reads them as soon as it is built on the
        // next line.
        session().edit().putString("verified", "yes").putString("Logout", "yes").commit();
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private static void logIn(Login screen, String login, String password) {
        type(screen, R.id.user_name, login);
        type(screen, R.id.password, password);
        click(screen.findViewById(R.id.login));
    }

    private static void assertHome(Intent next, String id) {
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("cust_id"));
        assertEquals(id, session().getString("cust_id", null));
        // A successful login must pass the id both as an intent extra and in the session, and must
        // turn the Logout flag from the "yes" that loginScreen set to "No".
        assertEquals("No", session().getString("Logout", null));
    }

    @Test
    public void customerLogsInWithTheEmailAndLandsHome() throws Exception {
        String mobile = newMobile(), id = newCustomer("Kavya Iyer", mobile, "kavya@123");
        Login screen = loginScreen();
        // The login is the e-mail form built from the mobile number; the other tests log in with
        // the bare mobile number.
        logIn(screen, mobile + "@example.com", "kavya@123");
        assertHome(next(screen), id);
    }

    @Test
    public void missingOrWrongCredentialsAndAnInactiveCustomerStayOnLogin() throws Exception {
        String mobile = newMobile();
        newCustomer("Dev Menon", mobile, "dev@12345");
        Login screen = loginScreen();
        // The three failed attempts run on the same screen, each followed by its own toast. None
        // of them may start an activity or clear the Logout flag, as the last two checks confirm.
        logIn(screen, "", "");
        toast("You must enter login details");
        logIn(screen, mobile, "dev@54321");
        toast("Login Credentials incorrect");
        logIn(screen, "9810000002", "rahul@123"); // the stand-in's inactive customer
        toast("User status Inactive");
        assertEquals("yes", session().getString("Logout", null)); // the next start still opens Login
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetAndTheMailedOneLogsIn() throws Exception {
        String mobile = newMobile(), email = mobile + "@example.com", id = newCustomer("Sara Khan", mobile, "sara@123");
        Login screen = loginScreen();
        click(screen.findViewById(R.id.forgot_password));
        // open builds the reset screen from the intent Login started. An empty submit must only
        // toast, and a registered e-mail must lead back to Login.
        ResetPassword reset = open(next(screen), ResetPassword.class);
        click(reset.findViewById(R.id.button));
        toast("Please enter your registered Email ID");
        type(reset, R.id.mobileres, email);
        click(reset.findViewById(R.id.button));
        screen = open(next(reset), Login.class);
        toast("Please check your mail.");
        // The new password is read back from the server by the login e-mail, and it must then work
        // with the mobile number as the login.
        logIn(screen, mobile, server("/stub/password?login=" + enc(email)));
        assertHome(next(screen), id);
    }

    @Test
    public void logoutInTheDrawerAndTheNextStartOpensLogin() throws Exception {
        String id = newCustomer("Joel Thomas", newMobile(), "joel@1234");
        signIn(id);
        DrawerActivity home = Robolectric.buildActivity(DrawerActivity.class, new Intent().putExtra("cust_id", id)).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        assertEquals(Login.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // A freshly started Splash must send the user to Login, because the logout left its flag
        // in the session.
        Intent start = next(Robolectric.buildActivity(Splash.class).setup().get());
        assertEquals(Login.class.getName(), start.getComponent().getClassName());
    }
}
