/*
 * Sets up the shared layout, records GPAY as the method and logs the opened event. Unless an app
 * launch is under way, it reads the raw in-app config and asks the client whether Google Pay is
 * ready. Only a true answer leads to startPayment; anything else fails the payment. The order
 * response goes to the app under request code 500. The app's answer is stored as paymentDataJson
 * in extras before verifyPayment runs.
 */
package com.dorlera.cashfreesdk.ui.gpay;

import android.content.Intent;
import android.os.Bundle;

import com.dorlera.cashfreesdk.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

import app.cashfree.result.CashfreeConstants;
import app.gpay.inapp.util.ClientProvider;
import app.gpay.inapp.util.InAppApiConfig;
import app.gpay.inapp.util.PaymentDataUtils;
import app.payment.ui.BasePaymentActivity;

/**
 * Pays through the Google Pay app: asks whether it is ready, creates the order, sends it the
 * payment-data request, keeps its answer with the order and verifies the payment.
 */
public class GooglePayActivity extends BasePaymentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfupipayment);
        BasePaymentActivity.setupOrientation(this, getOrientation());
        setupViews();
        paymentRequest = CashfreeConstants.PaymentMethod.GPAY;
        eventLogger.addEvent(CashfreeConstants.PaymentEvent.GPAY_OPENED);
        if (!appLaunched) {
            InputStream config = getResources().openRawResource(InAppApiConfig.google_pay_inapp_api_config);
            Scanner scanner = new Scanner(config, "UTF-8");
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // resource as one string.
            String request = scanner.useDelimiter("\\A").next();
            scanner.close();
            // The listener is tied to this activity, so it is removed when the activity stops.
            ClientProvider.getClient().isReadyToPay(this, request).addOnCompleteListener(this, task -> {
                // A failed task, a false result and a null result all lead to failPayment.
                if (task.isSuccessful() && Boolean.TRUE.equals(task.getResult())) {
                    startPayment(paymentRequest);
                } else {
                    failPayment("Google Pay is not ready to pay.", false);
                }
            });
        }
    }

    @Override
    protected void onOrderCreated(JSONObject response) {
        appLaunched = true;
        // The whole order response is sent as the payment-data request, and the app's answer comes
        // back under request code 500.
        ClientProvider.getClient().loadPaymentData(this, response.toString(), 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500) {
            hideLoader();
            appLaunched = false;
            // With null data no paymentDataJson is stored, but verification still runs.
            if (data != null) {
                extras.putString("paymentDataJson", PaymentDataUtils.getPaymentDataJson(data));
            }
            verifyPayment();
        }
    }
}
