/*
 * Receives customer-ID page events that CustIdBridge forwards from page JavaScript.
 */
package app.payment.bridge;

public interface CustIdListener {
    void hideActionUI();

    void loginTriggered();

    void onCustIDValueChange(String value);

    void showCustIdUI(String rememberCustId);

}
