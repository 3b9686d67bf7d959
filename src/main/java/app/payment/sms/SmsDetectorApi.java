package app.payment.sms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface SmsDetectorApi {
    static String TAG = "SMS Detector";
    static final int REQUEST_CODE = 1021;

    /**
     * To extract the OTP from the SMS bundle.
     * @param OTPLength Length of OTP
     * @param extras Bundle The smsReceiver that was provided by Google
     * */
    public String extractOtp(int OTPLength, Bundle extras);

    /**
     * To request User consent to read SMS.
     * */
    public void requestConsent(Activity activity);

    /**
     * To register SMS Detector in current activity so that we are ready to detect any new messages.
     * */
    public void registerReceiver(Context activity);

    /**
     * To unregister SMS Detector in current activity so that stops detecting the new messages.
     * */
    public void unregisterReceiver(Context activity);
}
