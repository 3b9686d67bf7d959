/*
 * Handles the chooser closing: without a launched app it checks the transaction status. After
 * UpiItemClickListener launches an app and dismisses the sheet, it resets appLaunched to false.
 */
package com.dorlera.cashfreesdk.ui.upi;

import android.content.DialogInterface;

class UpiDismissListener implements DialogInterface.OnDismissListener {

    final CFUPIPaymentActivity activity;

    UpiDismissListener(CFUPIPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if(!activity.appLaunched){
            activity.checkTransactionStatus();
        }else{
            activity.appLaunched = false;
        }
    }
}
