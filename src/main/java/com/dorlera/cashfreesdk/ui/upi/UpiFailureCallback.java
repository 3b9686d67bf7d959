/*
 * Error callback given to LogApi.sendLog; it takes no action on the error.
 */
package com.dorlera.cashfreesdk.ui.upi;

import app.payment.api.ErrorCallback;

class UpiFailureCallback implements ErrorCallback {

    UpiFailureCallback(CFUPIPaymentActivity activity) {}

    @Override
    public void onError(String error) {

    }
}
