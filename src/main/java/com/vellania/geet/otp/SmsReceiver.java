/*
 * Listens for incoming SMS broadcasts and keeps only messages whose sender address contains a
 * fixed number. It strips every non-digit from the body and posts the remaining digits as an
 * OtpEvent on the default EventBus. Only the first message part is read, and exceptions inside the
 * try are printed and swallowed, so a bad broadcast produces no event.
 */
package com.vellania.geet.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.vellania.geet.entity.common.OtpEvent;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        Timber.e("on sms receiver"  );

        if (data != null) {
            try {
                SmsMessage sms;
                // From KitKat onward the framework helper parses the intent; older versions read
                // the raw "pdus" extra. Either way only element 0 is used, so a multi-part message
                // contributes just its first part.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Get the SMS message passed in
                    SmsMessage[] msgs;
                    msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                    sms = msgs[0];
                } else {
                    Object[] pdus = (Object[]) data.get("pdus");
                    sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
                }
                String sender = sms.getDisplayOriginatingAddress();
                //You must check here if the sender is your provider and not another one with same text.

                String messageBody = sms.getDisplayMessageBody();

                Timber.e("Received SMS, Sender: " + sender + ", " + context.getClass().getSimpleName());

                String sender_number = "17154";
                // Lower-casing both sides makes this a case-insensitive substring test. Any sender
                // whose displayed address contains those digits passes, and all others end the
                // method with no event.
                if (!sender.toLowerCase().contains(sender_number.toLowerCase())) {
                    //Just do nothing!
                    return;
                }

                // Removes every run of non-digits, so "Your code is 1234. Valid 5 min" becomes
                // "12345". Digits anywhere else in the text are joined onto the code.
                String verificationCode = messageBody.replaceAll("\\D+","");

                OtpEvent otpEvent = new OtpEvent();
                otpEvent.setOtp(verificationCode);
                // Delivers the code to whatever is registered with the default EventBus for
                // OtpEvent.
                EventBus.getDefault().post(otpEvent);

                Timber.e("OTP received");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getVerificationCode(String message_body, String delimiter) {
        String verificationCode;

        //Get verification code
        int delimiterLength = delimiter.length();
        Timber.e("delimiter length %s", delimiterLength);
        int index =  message_body.lastIndexOf(delimiter);

        if (index != -1) {
            Timber.e("index %s %s", message_body.charAt(index), index);
            int start = index + delimiterLength;

            Timber.e("start index %s", start);
            int verificationCodeLength = 6;
            verificationCode = message_body.substring(start, start + verificationCodeLength);
            Timber.e("code %s", verificationCode);
        } else {
            verificationCode = null;
        }
        return verificationCode;
    }
}
