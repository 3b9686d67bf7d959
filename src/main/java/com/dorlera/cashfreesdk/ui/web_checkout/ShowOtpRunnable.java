/*
 * UI-thread step that opens the OTP sheet with the length and timer carried by the delay runnable.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

class ShowOtpRunnable implements Runnable {

    final ShowOtpDelayRunnable runnable;
    ShowOtpRunnable(ShowOtpDelayRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        this.runnable.activity.showOtpFragment(this.runnable.otpLength, this.runnable.timer);
    }
}
