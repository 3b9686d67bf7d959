/*
 * Sets up the shared payment layout, records AMAZON_PAY as the method, logs the opened event, and
 * starts the payment unless an app launch is under way. onOrderCreated raises appLaunched when it
 * opens the redirect, and the result for request 400 clears it again.
 */
package com.dorlera.cashfreesdk.ui.amazonpay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorlera.cashfreesdk.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.cashfree.result.CashfreeConstants;
import app.payment.ui.BasePaymentActivity;

/**
 * Pays through Amazon Pay: creates the order, opens its redirect URL, then verifies the payment on
 * return.
 */
public class AmazonPayActivity extends BasePaymentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfupipayment);
        BasePaymentActivity.setupOrientation(this, getOrientation());
        setupViews();
        paymentRequest = CashfreeConstants.PaymentMethod.AMAZON_PAY;
        eventLogger.addEvent(CashfreeConstants.PaymentEvent.AMAZON_PAY_OPENED);
        // Skipped while appLaunched is set, so a payment already sent to the redirect is not
        // started again.
        if (!appLaunched) {
            startPayment(paymentRequest);
        }
    }

    @Override
    protected void onOrderCreated(JSONObject response) throws JSONException {
        // The URL is read from data.data.redirectURL in the response. If any level is missing,
        // JSONException reaches the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getJSONObject("data").getJSONObject("data").getString("redirectURL")));
        appLaunched = true;
        startActivityForResult(intent, 400);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's own request code 400 ends the wait. verifyPayment runs whatever the
        // result code or data, so verification decides the outcome.
        if (requestCode == 400) {
            hideLoader();
            appLaunched = false;
            verifyPayment();
        }
    }
}
