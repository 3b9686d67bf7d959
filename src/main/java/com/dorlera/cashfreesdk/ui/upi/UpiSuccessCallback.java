/*
 * Success callback given to LogApi.sendLog; it takes no action on the response.
 */
package com.dorlera.cashfreesdk.ui.upi;

import app.payment.api.SuccessCallback;

class UpiSuccessCallback implements SuccessCallback {

    UpiSuccessCallback(CFUPIPaymentActivity activity) {}

    @Override
    public void onSuccess(String response) {

    }
}
