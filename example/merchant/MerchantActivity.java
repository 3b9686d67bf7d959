/*
 * Builds an order parameter map from its launch intent plus fixed test customer details, then
 * starts the method named by the "method" extra through the PaymentSdk singleton. The result that
 * comes back through onActivityResult becomes one printed line via describe. ExampleRun also calls
 * describe when the merchant starts no screen.
 */
package merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import app.payment.PaymentSdk;

/**
 * A merchant's screen: builds the order from its intent (method, orderId, orderAmount), pays with
 * the SDK at the TEST stage and prints each extra of the result it gets back.
 */
public class MerchantActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent order = getIntent();
        Map<String, String> params = new HashMap<>();
        params.put("appId", "test-app");
        params.put("orderId", order.getStringExtra("orderId"));
        // Only a supplied amount is added, so a missing amount leaves the key out of the map
        // rather than storing null.
        if (order.getStringExtra("orderAmount") != null) {
            params.put("orderAmount", order.getStringExtra("orderAmount"));
        }
        params.put("orderNote", "Example order");
        params.put("customerName", "Example Payer");
        params.put("customerEmail", "payer@example.com");
        params.put("customerPhone", "9999999999");
        PaymentSdk sdk = PaymentSdk.getInstance();
        // Any value not listed here, such as "web", goes to web checkout.
        switch (order.getStringExtra("method")) {
            case "upi":
                sdk.payWithUpi(this, params, "example-token", "TEST");
                break;
            case "phonepe":
                sdk.payWithPhonePe(this, params, "example-token", "TEST");
                break;
            case "gpay":
                sdk.payWithGooglePay(this, params, "example-token", "TEST");
                break;
            case "amazonpay":
                sdk.payWithAmazonPay(this, params, "example-token", "TEST");
                break;
            default:
                // Every case passes the same parameters, token and TEST stage; only the SDK entry
                // point differs.
                sdk.payWithWebCheckout(this, params, "example-token", "TEST");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(describe(data));
    }

    /** txStatus first, then the other extras by name. */
    static String describe(Intent result) {
        Bundle extras = result.getExtras();
        StringBuilder line = new StringBuilder("txStatus=" + extras.getString("txStatus"));
        // For example, extras {txStatus=SUCCESS, type=t, orderId=o1, amount=10} print as
        // "txStatus=SUCCESS amount=10 orderId=o1". The type key is dropped and the other keys are
        // sorted by the TreeSet.
        for (String key : new TreeSet<>(extras.keySet())) {
            if (!key.equals("txStatus") && !key.equals("type")) {
                line.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return line.toString();
    }
}
