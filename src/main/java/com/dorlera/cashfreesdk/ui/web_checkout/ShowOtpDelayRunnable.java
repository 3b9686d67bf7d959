package com.dorlera.cashfreesdk.ui.web_checkout;

class ShowOtpDelayRunnable implements Runnable {

    final CFPaymentActivity activity;
    final int first;
    final int second;
    ShowOtpDelayRunnable(CFPaymentActivity activity, int first, int second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new ShowOtpRunnable(this));
    }
}
