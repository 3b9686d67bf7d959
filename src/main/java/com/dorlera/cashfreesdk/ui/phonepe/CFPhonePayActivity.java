/*
 * Runs a payment through the app whose package PhonePeHelper picks for the stage. onCreate checks
 * that app and starts the order through the base activity. onOrderCreated opens the returned
 * redirect URL in that app with request code 300. onActivityResult stores the reply in extras and
 * asks the base class to verify. The cancelled flag makes handleResponse defer to the base
 * implementation.
 */
package com.dorlera.cashfreesdk.ui.phonepe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import payment.sdk.core.R;
import app.payment.ui.BasePaymentActivity;
import app.cashfree.result.ApiLogger;
import app.cashfree.result.CashfreeConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CFPhonePayActivity extends BasePaymentActivity {

    /**
     * Set when the payment app returns RESULT_CANCELED and never cleared here, so it holds for the
     * rest of this activity.
     */
    private boolean cancelled = false;

    @Override
    protected void onOrderCreated(JSONObject tokenResponse) throws JSONException {
        // The URL sits at data.data.redirectURL; a missing key makes the getters throw
        // JSONException, which this method declares rather than catches.
        if(tokenResponse.getJSONObject("data") != null &&
                tokenResponse.getJSONObject("data").getJSONObject("data")  != null &&
                tokenResponse.getJSONObject("data").getJSONObject("data").getString("redirectURL")  != null){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(tokenResponse.getJSONObject("data").getJSONObject("data").getString("redirectURL")));
            // Pinning the package keeps other handlers of the URL from opening it.
            intent.setPackage(PhonePeHelper.getPackageName(getStage()));
            startActivityForResult(intent, 300);
        } else {
            failPayment("Unable to process payment.", false);
        }
    }


    @Override
    protected void handleResponse(Map<String, String> txnMap) {
        // After a cancel, the base class decides the outcome; otherwise the txStatus entry is
        // logged and the map is returned as the result.
        if(cancelled) {
            super.handleResponse(txnMap);
        } else {
            logPaymentEvent(txnMap.get("txStatus"));
            BasePaymentActivity.finishWithResult(this, txnMap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            hideLoader();
            appLaunched = false;
            // Stays empty when the reply has no extras, but becomes null if the bundle lacks
            // txnResult, which the failure branch below allows for.
            String response = "";
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    response = bundle.getString("txnResult");
                    extras.putString("phonePeResponse", bundle.getString("txnResult"));
                }
            }
            if (resultCode == Activity.RESULT_OK) {
                ApiLogger.log(tag, "Payment RESULT_OK");
                ApiLogger.log(tag, "Payment Data " + response);
            } else if(resultCode == Activity.RESULT_CANCELED) {
                ApiLogger.log(tag, "RESULT_CANCELED");
                cancelled =true;
            } else {
                failPayment(response == null ? "Unable to process payment." : response, false);
                return;
            }
            // Both RESULT_OK and RESULT_CANCELED reach verification; only other result codes fail
            // without it.
            verifyPayment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfupipayment);
        BasePaymentActivity.setupOrientation(this, getOrientation());
        setupViews();
        paymentRequest = CashfreeConstants.PaymentMethod.PHONE_PAY;
        eventLogger.addEvent(CashfreeConstants.PaymentEvent.PHONEPE_OPENED);
        if(!appLaunched){
            if(PhonePeHelper.isPhonePeInstalled(this, getStage(),paymentManager)) {
                // Reads the version code that isPhonePeInstalled has just stored in
                // paymentManager, so the check must run first.
                extras.putString("phonePeVersionCode", (String) paymentManager.get("phonePeVersionCode", ""));
                startPayment(paymentRequest);
            } else {
                failPayment("Valid PhonePe app doesn't exist.", false);
            }
        }
    }

}
