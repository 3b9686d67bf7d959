/*
 * Counts down after an OTP is shown, updating the fragment's status line on each tick. When the
 * count ends, it passes the OTP to the fragment's listener unless the sheet was dismissed in the
 * meantime.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.os.CountDownTimer;

import app.cashfree.result.CashfreeConstants;

import java.util.concurrent.TimeUnit;

class OtpAutoFillTimer extends CountDownTimer {

    final OtpFragment otpFragment;

    OtpAutoFillTimer(OtpFragment otpFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.otpFragment = otpFragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(this.otpFragment.dismissed)
            return;
        try{
            // toSeconds truncates, so 4,999 ms left shows as 4 secs.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
            this.otpFragment.statusText.setText(String.format("Auto filling OTP in %s secs.", seconds));
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        if(this.otpFragment.dismissed)
            return;

        // Submits whatever otp holds when the timer ends; the fragment's listener and eventLogger
        // must already be set.
        this.otpFragment.listener.onOtpReceived(this.otpFragment.otp);
        this.otpFragment.eventLogger.addEvent(CashfreeConstants.PaymentEvent.OTP_UI_SUBMITTED);

    }
}
