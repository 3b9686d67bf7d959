/*
 * Captures a one-time password from SMS through the Play services consent API: registerReceiver
 * attaches SmsReceiver for SMS_RETRIEVED broadcasts, requestConsent starts waiting for a message,
 * and extractOtp pulls the code from the message the user approves.
 */
package app.payment.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.cashfree.result.ApiLogger;

public class SmsDetector implements SmsDetectorApi {

    /**
     * Single instance, so unregisterReceiver removes exactly what registerReceiver added.
     */
    private final BroadcastReceiver smsReceiver = new SmsReceiver(this);

    @Override
    public String extractOtp(int OTPLength, Bundle extras) {
        ApiLogger.debug(TAG, "Handling SMS response");
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        assert message != null;

        // For OTPLength 6 the pattern is \b\d{6}\b, so "Code 482913 sent" yields 482913; with no
        // match the result is the empty string.
        String pattern = "\\b\\d{"+OTPLength+"}\\b";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(message);
        String otp = "";
        if(m.find()){
            otp = message.substring(m.start(), m.end());
        }
        return otp;
    }

    @Override
    public void requestConsent(Activity activity){
        ApiLogger.debug(TAG, "Waiting for user to Approve SMS share");

        SmsRetrieverClient client = SmsRetriever.getClient(activity);
        // A null sender lets a message from any number trigger the consent prompt.
        client.startSmsUserConsent(null);
    }
    @Override
    public void registerReceiver(Context context) {
        ApiLogger.debug(TAG, "Registering for SMS Detection");
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Only broadcasts sent with the SmsRetriever send permission reach the receiver.
        context.registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
    }

    @Override
    public void unregisterReceiver(Context context) {
        // Errors, such as unregistering twice, are ignored so callers need not track whether the
        // receiver is registered.
        try {
            context.unregisterReceiver(smsReceiver);
        }catch (Exception e){
        }
    }
}
