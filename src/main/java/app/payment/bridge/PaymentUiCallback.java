/*
 * Host callbacks for a parsed payment result map and for hiding action controls.
 */
package app.payment.bridge;

import java.util.Map;

public interface PaymentUiCallback {
    void onPaymentResponse(Map<String, String> responseMap);

    void hideActionUI();
}
