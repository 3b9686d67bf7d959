/*
 * Posts the given fields to the gateway's logs path at the stage's base URL. The callbacks run on
 * the main thread.
 */
package app.payment.api;

import android.content.Context;

import java.util.Map;

public class LogApi {
    /**
     * A null onSuccess leaves the answer unread.
     */
    public void sendLog(Context context, String stage, Map<String, String> body, SuccessCallback onSuccess, ErrorCallback onError) {
        GatewayRequest.send(context, stage, "POST", "logs", body, onSuccess, onError);
    }
}
