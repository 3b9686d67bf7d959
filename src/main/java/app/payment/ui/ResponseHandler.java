package app.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.cashfree.result.CashfreeConstants.TxStatus;

public class ResponseHandler {
    /**
     * Marks payment has failed by providing the error message
     *
     * @param errorMessage The failure message returned in the result
     */
    private void finishWithFailure(Activity activity, String errorMessage) {
        Map<String, String> map = new HashMap<>();
        map.put("txStatus", TxStatus.FAILED.name());
        map.put("txMsg", (errorMessage == null || errorMessage.isEmpty()) ? "Unable to process your request" : errorMessage);
        this.finishWithMap(activity, map);
    }

    /**
     * Finishes the Payment flow with the response code as per the response map
     *
     * @param map      The map to be sent as the result of the payment flow
     */
    private void finishWithMap(Activity activity, Map<String, String> map) {
        Intent intent = new Intent();
        intent.putExtra("type", "CashFreeResponse");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        activity.setResult(map.get("txStatus").equalsIgnoreCase(TxStatus.SUCCESS.name()) || map.get("txStatus").equalsIgnoreCase(TxStatus.INCOMPLETE.name()) || map.get("txStatus").equalsIgnoreCase(TxStatus.PENDING.name()) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        activity.finish();
    }


    /**
     * To cancel operation in the form of response to the payment flow
     */
    public void cancel(Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("txStatus", TxStatus.CANCELLED.name());
        this.finishWithMap(activity, map);
    }

    /**
     * To handle the Successful response either success or failure
     *
     * @param result   response
     */

    public void handleResult(Activity activity, Map<String, String> result) {
        if (result != null && result.containsKey("txStatus")) {
            Log.d("CFResponseHandler", "Payment " + result.get("txStatus"));
            this.finishWithMap(activity, result);
        } else {
            Log.d("CFResponseHandler", "Payment failed");
            this.finishWithFailure(activity, null);
        }
    }
}
