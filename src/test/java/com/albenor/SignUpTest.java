/*
 * Walks the sign-up flow one activity at a time: each screen is built with Robolectric, typed into
 * and clicked, and the intent it starts is read with next and opened with open. In this way the
 * chain from GetMobileNumber through OTPVerification to Registration or DrawerActivity, then
 * PersonalInfo, is followed step by step. OTPs come from the stub server's otp endpoint, and an
 * incoming SMS is simulated by broadcasting SMS_RECEIVED with a hand-built PDU. Outcomes are
 * checked through toasts, the session preferences and the stub server's customers table.
 */
package com.albenor;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The mobile verified by an OTP (typed, or read from the SMS), registration, personal info. */
public class SignUpTest extends AppTest {

    /** GetMobileNumber as the start opens it on a new install: the mobile typed, an OTP asked for. */
    private static Intent askOtp(String mobile) throws Exception {
        // setup takes the activity through create, start and resume, so its views are ready to
        // type into.
        GetMobileNumber screen = Robolectric.buildActivity(GetMobileNumber.class).setup().get();
        type(screen, R.id.mobnumber, mobile);
        click(screen.findViewById(R.id.proceed));
        // Returns the intent that proceed started: OTPVerification for an unverified number,
        // Registration once the number is verified.
        return next(screen);
    }

    /** The OTP the stand-in "sent" by SMS, as the phone's owner reads it. */
    private static String sms(String mobile) throws Exception {
        // After a resend this yields the newer code.
        return server("/stub/otp?mobile=" + mobile);
    }

    @Test
    public void typedOtpVerifiesANewMobileForRegistration() throws Exception {
        String mobile = newMobile();
        OTPVerification screen = open(askOtp(mobile), OTPVerification.class);
        // The screen shows the number with +91 in front.
        assertEquals("+91" + mobile, ((TextView) screen.findViewById(R.id.textview2)).getText().toString());
        type(screen, R.id.otp, sms(mobile)); // six digits at once: verified without the button
        Intent next = next(screen);
        assertEquals(Registration.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("mob"));
        // verified is kept in the session, which is why the next askOtp skips the OTP.
        assertEquals("yes", session().getString("verified", null));
        assertEquals(Registration.class.getName(), askOtp(mobile).getComponent().getClassName()); // verified: no OTP again
    }

    @Test
    public void wrongResentAndExpiredOtps() throws Exception {
        String mobile = newMobile();
        OTPVerification screen = open(askOtp(mobile), OTPVerification.class);
        String first = sms(mobile);
        EditText otp = (EditText) screen.findViewById(R.id.otp);
        // A wrong code is the real one plus 1 modulo 1,000,000, zero-padded to six digits: 123456
        // becomes 123457 and 999999 becomes 000000, so it always differs and keeps six digits.
        for (char digit : String.format("%06d", (Integer.parseInt(first) + 1) % 1_000_000).toCharArray()) otp.append("" + digit);
        toast("Invalid OTP!!"); // typed digit by digit: verified at the sixth
        // The verify button gives the same refusal.
        click(screen.findViewById(R.id.verify));
        toast("Invalid OTP!!");
        click(screen.findViewById(R.id.textview4)); // resend
        // Resend reopens OTPVerification with the same mob extra and a different code.
        screen = open(next(screen), OTPVerification.class);
        assertEquals(mobile, screen.getIntent().getStringExtra("mob"));
        assertNotEquals(first, sms(mobile));
        // The code fetched with expire=1 is refused as timed out.
        type(screen, R.id.otp, server("/stub/otp?expire=1&mobile=" + mobile));
        toast("Your Otp time is exceeded");
    }

    @Test
    public void otpReadFromTheSmsSignsInARegisteredCustomer() throws Exception {
        String mobile = newMobile(), id = newCustomer("Leela Nair", mobile, "leela@123");
        OTPVerification screen = open(askOtp(mobile), OTPVerification.class);
        // For a registered customer the SMS signs them straight in: DrawerActivity opens with
        // their cust_id, which is also saved in the session.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu(sms(mobile) + " is your OTP to sign in.")}).putExtra("format", "3gpp"));
        Intent next = next(screen);
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("cust_id"));
        assertEquals(id, session().getString("cust_id", null));
    }

    /** A GSM SMS-DELIVER pdu (3GPP TS 23.040) from 9810000000 with the text in UCS-2. */
    private static byte[] pdu(String text) {
        // UCS-2 text is UTF-16 big-endian, and its byte count becomes the one-byte length field,
        // so the text must encode to at most 255 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new byte[] {0x00 /* no SMSC */, 0x04 /* SMS-DELIVER */, 10, (byte) 0x81, (byte) 0x89, 0x01, 0, 0, 0 /* sender */,
                0x00 /* PID */, 0x08 /* UCS-2 */, 0x52, 0x10, 0x20, 0x21, 0x43, 0x65, 0x00 /* time */, (byte) body.length});
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    private static void fill(Registration screen, String name, String email, String password) {
        // Fills every field validly, with female gender and the terms accepted; tests then spoil
        // one field at a time.
        type(screen, R.id.name, name);
        ((RadioButton) screen.findViewById(R.id.rbfemale)).setChecked(true);
        type(screen, R.id.email, email);
        type(screen, R.id.pass, password);
        type(screen, R.id.repass, password);
        ((CheckBox) screen.findViewById(R.id.tccheck)).setChecked(true);
    }

    private static Registration registration(String mobile) {
        // Registration takes the mobile from the mob extra, the way OTPVerification passes it on.
        return Robolectric.buildActivity(Registration.class, new Intent().putExtra("mob", mobile)).setup().get();
    }

    @Test
    public void registrationThenPersonalInfoSavedLandsHome() throws Exception {
        String mobile = newMobile(), email = "nina." + mobile + "@example.com";
        Registration registration = registration(mobile);
        fill(registration, "Nina Rao", email, "nina@1234");
        click(registration.findViewById(R.id.buttonreg));
        Intent next = next(registration);
        toast("Thanks for registration");
        // Registration saves cust_id in the session and passes the same id on to PersonalInfo.
        String id = session().getString("cust_id", null);
        assertEquals(id, next.getStringExtra("cust_id"));
        PersonalInfo info = open(next, PersonalInfo.class);
        type(info, R.id.age, "34");
        ((Spinner) info.findViewById(R.id.feetspinner)).setSelection(5);
        ((Spinner) info.findViewById(R.id.inchspinner)).setSelection(5);
        type(info, R.id.weight, "61");
        click(info.findViewById(R.id.buttonreg));
        Intent home = next(info);
        toast("Thanks For Registration");
        assertEquals(DrawerActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(id, home.getStringExtra("cust_id"));
        JSONObject saved = new JSONArray(server("/stub/data?table=customers&id=" + id)).getJSONObject(0);
        assertEquals(mobile + " " + email + " Female", saved.getString("mobile") + " " + saved.getString("email") + " " + saved.getString("gender"));
        // Position 5 in the feet and inch spinners is stored as 5 ft and 4 in.
        assertEquals("34 5 4 61", saved.getString("age") + " " + saved.getString("heightft") + " " + saved.getString("heightinch") + " " + saved.getString("weight"));
    }

    @Test
    public void registrationChecksItsFieldsShowsTheTermsAndRefusesATakenEmailOrMobile() throws Exception {
        String taken = newMobile(), mobile = newMobile();
        newCustomer("Ravi Jain", taken, "ravi@1234");
        Registration registration = registration(mobile);
        View register = registration.findViewById(R.id.buttonreg);
        click(register);
        toast("Please enter your name ");
        // An email without @ fails the email check.
        fill(registration, "Anil Kapoor", "anil.example.com", "anil@1234");
        click(register);
        toast("Please enter valid email ");
        type(registration, R.id.email, "anil." + mobile + "@example.com");
        type(registration, R.id.repass, "anil@4321");
        click(register);
        toast("Password must be same");
        type(registration, R.id.pass, "anil@12");
        type(registration, R.id.repass, "anil@12");
        click(register);
        // anil@12 has 7 characters, one short of the 8 required.
        toast("Password must be in 8-digits");
        type(registration, R.id.pass, "anil@1234"); // no longer the confirmed one
        click(register);
        toast("Password must be same");
        // The existing customer's email is refused.
        fill(registration, "Anil Kapoor", taken + "@example.com", "anil@1234");
        click(register);
        toast("Email or Mobile no. already registered! Please Login");
        type(registration, R.id.email, "anil." + mobile + "@example.com");
        // Their mobile is refused too, even with a fresh email.
        type(registration, R.id.mobile, taken);
        click(register);
        toast("Email or Mobile no. already registered! Please Login");
        // Neither refused attempt left a row for the name.
        assertEquals("[]", server("/stub/data?table=customers&name=" + enc("Anil Kapoor")));

        // The terms link opens TermandCond, and its close button finishes it.
        click(registration.findViewById(R.id.tctext));
        TermandCond terms = open(next(registration), TermandCond.class);
        click(terms.findViewById(R.id.close));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void personalInfoAsksForTheAgeOrIsSkipped() throws Exception {
        String id = newCustomer("Uma Pillai", newMobile(), "uma@12345");
        PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class, new Intent().putExtra("cust_id", id)).setup().get();
        click(info.findViewById(R.id.buttonreg));
        toast("Please enter age");
        // Skip goes home without saving, so the stored row has no age field.
        click(info.findViewById(R.id.skip));
        Intent home = next(info);
        assertEquals(DrawerActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(id, home.getStringExtra("cust_id"));
        assertFalse(server("/stub/data?table=customers&id=" + id).contains("\"age\""));
    }
}
