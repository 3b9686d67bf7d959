/*
 * Handles a cancelled app chooser: if no app was launched it asks the activity to check the
 * transaction status, otherwise it only clears appLaunched.
 */
package com.dorlera.cashfreesdk.ui.upi;

import android.content.DialogInterface;

class UpiCancelListener implements DialogInterface.OnCancelListener {

    final CFUPIPaymentActivity activity;

    UpiCancelListener(CFUPIPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(!activity.appLaunched){
            activity.checkTransactionStatus();
        }else{
            activity.appLaunched = false;
        }
    }
}
