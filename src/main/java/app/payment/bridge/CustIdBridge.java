/*
 * Exposes four JavaScript-callable methods to a WebView page and forwards each call, with its
 * argument unchanged, to the CustIdListener given at construction; the bridge holds no other
 * state.
 */
package app.payment.bridge;

import android.webkit.JavascriptInterface;

public class CustIdBridge implements CustIdListener {
    private CustIdListener delegate;
    public CustIdBridge(CustIdListener _delegate){
        this.delegate=_delegate;
    }
    @JavascriptInterface
    public void hideActionUI() {
        delegate.hideActionUI();
    }
    @JavascriptInterface
    public void loginTriggered() {
        delegate.loginTriggered();
    }
    @JavascriptInterface
    public void onCustIDValueChange(String custId) {
        delegate.onCustIDValueChange(custId);
    }
    @JavascriptInterface
    public void showCustIdUI(String custId) {
        delegate.showCustIdUI(custId);
    }
}
