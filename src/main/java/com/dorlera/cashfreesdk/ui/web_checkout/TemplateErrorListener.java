/*
 * Handles a failed template fetch. It logs the error, loads the payment form anyway, and sets
 * templateAvailable to false, so the OTP and customer ID panels are not shown.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.os.Bundle;

import app.payment.api.ErrorCallback;
import app.cashfree.result.CashfreeConstants.PaymentEvent;

class TemplateErrorListener implements ErrorCallback {

    final CFWebView webView;
    final Bundle bundle;

    TemplateErrorListener(CFWebView webView,Bundle bundle) {
        this.webView = webView;
        this.bundle = bundle;
    }

    @Override
    public void onError(String msg) {
        this.webView.eventLogger.addEvent(PaymentEvent.ACTION_TEMP_FETCH_ERROR);
        this.webView.loadForm(this.bundle);
        this.webView.templateAvailable = false;
    }
}
