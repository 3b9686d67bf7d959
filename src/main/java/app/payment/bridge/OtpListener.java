/*
 * Receives the OTP screen request, with timer and expected OTP length, from OtpBridge.
 */
package app.payment.bridge;

public interface OtpListener {
    void onOtpScreen(int timer,int otplen);
}
