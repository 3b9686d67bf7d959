/*
 * Runs when the cancel dialog's positive button is pressed. It rewinds the web view to the start
 * of its history and logs the return.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.content.DialogInterface;

import app.cashfree.result.CashfreeConstants;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final CFPaymentActivity activity;
    CancelDialogListener(CFPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Moves back size minus one steps, which takes the view from the newest entry to the
        // first. For example, with 4 entries and the newest shown, 1 - 4 = -3 steps reaches index
        // 0.
        this.activity.webView.goBackOrForward(1 - this.activity.webView.copyBackForwardList().getSize());
        this.activity.eventLogger.addEvent(CashfreeConstants.PaymentEvent.NAV_BACK_HOME);
        if (this.activity.otpSheet != null) {
            this.activity.otpSheet.setDismissed(false);
        }
    }
}
