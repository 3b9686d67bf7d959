package com.dorlera.cashfreesdk.ui.web_checkout;

/**
 * Carries the activity and the remember label through the Handler post from showCustIdUI. It then
 * hands CustIdUiRunnable to runOnUiThread, where the customer ID panel is built.
 */
class CustIdDelayRunnable implements Runnable {

    final CFPaymentActivity activity;
    final String custId;

    CustIdDelayRunnable(CFPaymentActivity activity, String custId) {
        this.activity = activity;
        this.custId = custId;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new CustIdUiRunnable(this));
    }
}
