/*
 * Lets page JavaScript request the OTP screen; showOTPScreen passes its countdown timer and OTP
 * length unchanged to OtpListener.onOtpScreen.
 */
package app.payment.bridge;

import android.webkit.JavascriptInterface;

public class OtpBridge {
    private OtpListener listener;
    public OtpBridge(OtpListener _listener){
        this.listener=_listener;
    }
    @JavascriptInterface
    public void showOTPScreen(int timer,int otplen) {
        this.listener.onOtpScreen(timer,otplen);
    }
}
