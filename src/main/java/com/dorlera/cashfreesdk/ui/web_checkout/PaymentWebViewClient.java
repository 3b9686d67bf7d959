/*
 * Drives navigation in the checkout web view. Each history update hides any native panel, and for
 * URLs outside the gateway's own prefixes it runs the action template followed by checkAction on
 * that URL. The client loads every link itself, adding a Referer header and upgrading http to
 * https.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;

import app.payment.bridge.PaymentUiCallback;
import app.cashfree.result.ApiLogger;

class PaymentWebViewClient extends WebViewClient {

    final CFWebView webView;
    final PaymentUiCallback paymentListener;

    PaymentWebViewClient(CFWebView webView, PaymentUiCallback paymentUiCallback) {
        this.webView = webView;
        this.paymentListener = paymentUiCallback;
    }

    /**
     * The template text is prepended on every call, so its definitions exist in the current page
     * before checkAction runs. Nothing runs while the template is empty.
     */
    private void runActionCheck(String str) {
        if ((!str.startsWith("https://www.paygate.example/") &&
                !str.startsWith("https://payments.paygate.example/")) && !this.webView.actionTemplate.isEmpty()) {
            ApiLogger.log("CFWebView", "checkAction called on " + str);
            this.webView.evaluateJavascript(this.webView.actionTemplate + " checkAction(" + JSONObject.quote(str) + ");", null);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        ApiLogger.log("CFWebView", "doUpdateVisitedHistory : " + url);
        this.paymentListener.hideActionUI();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            runActionCheck(url);
            // The app version is sent only to pages under the payments prefix.
            if (url.startsWith("https://payments.paygate.example/")) {
                this.webView.evaluateJavascript(" setAPPVersion('1.4.9.5');", null);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ApiLogger.log("CFWebView", "Log: onPageFinished : " + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", this.webView.referer.isEmpty() ? "https://www.paygate.example/" : this.webView.referer);
        if (url.startsWith("http://")) {
            url = url.replace("http://", "https://");
        }
        this.webView.loadUrl(url, headers);
        return true;
    }

}
