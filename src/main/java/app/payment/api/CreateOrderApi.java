/*
 * Posts the bundle's fields, plus the payment method's name when one is given, to the gateway's
 * order/create path for the stage. The callbacks run on the main thread.
 */
package app.payment.api;

import android.content.Context;
import android.os.Bundle;

import app.cashfree.result.CashfreeConstants.PaymentMethod;

public class CreateOrderApi {
    public void createOrder(Context context, String stage, PaymentMethod method, Bundle bundle, SuccessCallback onSuccess, ErrorCallback onError) {
        GatewayRequest.send(context, stage, "POST", "order/create", GatewayRequest.orderFields(method, bundle), onSuccess, onError);
    }
}
