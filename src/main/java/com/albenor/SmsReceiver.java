package com.albenor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Hands the text of an incoming SMS to the OTP screen while it is showing, which takes the OTP from it.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        OTPVerification screen = OTPVerification.instance();
        if (screen == null) {
            return;
        }
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            screen.recivedSms(sms.getMessageBody());
        }
    }
}
