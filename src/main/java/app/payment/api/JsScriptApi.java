package app.payment.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JsScriptApi {
    /**
     * Fetches the app's action template script; an empty answer means the app has none.
     */
    public void loadScript(Context context, String stage, String appId, SuccessCallback onSuccess, ErrorCallback onError) {
        Map<String, String> query = new HashMap<>();
        query.put("appId", appId);
        GatewayRequest.send(context, stage, "GET", "template", query, onSuccess, onError);
    }
}
