package com.dorlera.cashfreesdk.ui.web_checkout;

import android.os.Bundle;

import pay.checkout.sdk.api.events.ActionCallback;
import app.payment.api.SuccessCallback;
import pay.checkout.sdk.util.AnalyticsConstants;
import pay.checkout.sdk.util.AnalyticsConstants.PaymentEvent;

class TemplateSuccessListener implements SuccessCallback {

    final CFWebView webView;
    final Bundle bundle;

    TemplateSuccessListener(CFWebView webView, Bundle bundle) {
        this.webView = webView;
        this.bundle = bundle;
    }

    @Override
    public void onSuccess(String content) {
        this.webView.actionTemplate = content;
        ActionCallback actionCallback = this.webView.actionCallback;
        AnalyticsConstants.PaymentEvent eventName;
        if (this.webView.actionTemplate == null || this.webView.actionTemplate.isEmpty()) {
            eventName = PaymentEvent.ACTION_TEMP_DISABLED;
        } else {
            this.webView.templateAvailable = true;
            eventName = PaymentEvent.ACTION_TEMP_RECEIVED;
        }
        actionCallback.trackEvent(eventName);
        this.webView.loadForm(this.bundle);
    }
}
