/*
 * Holds the OTP length and timer across the 100 ms Handler delay in onOtpScreen. It then hands
 * ShowOtpRunnable to runOnUiThread to open the sheet.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

class ShowOtpDelayRunnable implements Runnable {

    final CFPaymentActivity activity;
    final int otpLength;
    final int timer;
    ShowOtpDelayRunnable(CFPaymentActivity activity, int otpLength, int timer) {
        this.activity = activity;
        this.otpLength = otpLength;
        this.timer = timer;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new ShowOtpRunnable(this));
    }
}
