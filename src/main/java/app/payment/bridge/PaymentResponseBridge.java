/*
 * Turns a JSON payment response string posted by page JavaScript into a flat string map and hands
 * it to the PaymentUiCallback.
 */
package app.payment.bridge;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.cashfree.result.ApiLogger;

public class PaymentResponseBridge {
    private PaymentUiCallback listener;
    public PaymentResponseBridge(PaymentUiCallback _listener){
        this.listener=_listener;
    }
    @JavascriptInterface
    public void paymentResponse(String response) {
        Map<String, String> responseMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if(key!=null)
                {
                    // Values are flattened with toString, so {"txStatus":"SUCCESS","amount":10}
                    // becomes txStatus=SUCCESS and amount=10, and nested objects arrive as JSON
                    // text.
                    responseMap.put(key, jsonObject.get(key)
                            .toString());
                }
            }
        } catch (JSONException e) {
            ApiLogger.error("CFJSInterface", e.toString());
        }

        // Runs even after a parse error, so the listener may get a partial or empty map.
        listener.onPaymentResponse(responseMap);
    }
}
