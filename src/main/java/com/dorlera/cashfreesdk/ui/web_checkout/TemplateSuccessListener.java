/*
 * Stores the fetched template and loads the payment form. A null or empty body counts as a
 * disabled template: templateAvailable is left as it was and a disabled event is logged. Any other
 * body sets templateAvailable, which lets the activity show its panels.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.os.Bundle;

import app.payment.api.SuccessCallback;
import app.cashfree.result.CashfreeConstants;
import app.cashfree.result.CashfreeConstants.PaymentEvent;

class TemplateSuccessListener implements SuccessCallback {

    final CFWebView webView;
    final Bundle bundle;

    TemplateSuccessListener(CFWebView webView, Bundle bundle) {
        this.webView = webView;
        this.bundle = bundle;
    }

    @Override
    public void onSuccess(String content) {
        // Stored even when empty, because PaymentWebViewClient checks emptiness before running the
        // template.
        this.webView.actionTemplate = content;
        CashfreeConstants.PaymentEvent eventName;
        if (this.webView.actionTemplate == null || this.webView.actionTemplate.isEmpty()) {
            eventName = PaymentEvent.ACTION_TEMP_DISABLED;
        } else {
            this.webView.templateAvailable = true;
            eventName = PaymentEvent.ACTION_TEMP_RECEIVED;
        }
        this.webView.eventLogger.addEvent(eventName);
        this.webView.loadForm(this.bundle);
    }
}
