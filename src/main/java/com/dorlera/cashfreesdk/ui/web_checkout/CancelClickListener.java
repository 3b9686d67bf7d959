/*
 * Handles the toolbar cancel button by calling the activity's showExitDialog.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final CFPaymentActivity activity;

    CancelClickListener(CFPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showExitDialog();
    }

}
