/*
 * Reads the paymentDataJson string extra from an intent, giving null when it is absent.
 */
package app.gpay.inapp.util;

import android.content.Intent;

public final class PaymentDataUtils {
    public static String getPaymentDataJson(Intent intent) {
        return intent.getStringExtra("paymentDataJson");
    }
}
