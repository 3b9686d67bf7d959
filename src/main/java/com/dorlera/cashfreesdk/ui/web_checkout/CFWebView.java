/*
 * A web view that loads the checkout. fetchActionTemplate downloads a script through JsScriptApi,
 * and the success or error listener stores the outcome in actionTemplate and templateAvailable
 * before calling loadForm. loadForm fills a raw HTML form resource with the stage's endpoint and
 * one hidden input per extra, then loads it as a page. The notify methods push customer ID events
 * into the loaded page. PaymentWebViewClient reads actionTemplate and referer directly.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.dorlera.cashfreesdk.R;
import app.payment.ExtraIds;
import app.payment.analytics.EventLogger;
import app.payment.api.JsScriptApi;
import app.payment.bridge.PaymentUiCallback;
import app.cashfree.result.CashfreeConstants;
import app.cashfree.result.ApiLogger;

class CFWebView extends WebView {

    /**
     * actionTemplate starts empty, so emptiness checks work before any fetch returns. While
     * referer is empty, PaymentWebViewClient sends a default Referer header instead.
     */
    String actionTemplate = "", referer = "";
    /**
     * Becomes true only after a non-empty template arrives. The activity checks it before showing
     * the OTP or customer ID panels.
     */
    boolean templateAvailable;
    EventLogger eventLogger;

    public CFWebView(Context context) {
          super(context);
    }

    public CFWebView(Context context, AttributeSet attrs) {
          super(context, attrs);
    }

    public CFWebView(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
    }

    public CFWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
          super(context, attrs, defStyle, defStyleRes);
    }

    public CFWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
          super(context, attrs, defStyle, privateBrowsing);
    }


    /**
     * The resource is read line by line and joined without line breaks; a read error leaves
     * whatever was read so far. The result is used as a format string: the first %s takes the
     * endpoint and the second takes the inputs. Keys starting with _fb are skipped, and names and
     * values are HTML-encoded. For example, orderId=A1 becomes a hidden input with name orderId
     * and value A1.
     */
    private String buildForm(Bundle bundle, String endpoint) {
        InputStream inputStream = getResources().openRawResource(ExtraIds.cashfree_pay_form);
        StringBuilder form = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            while (true) {
                String receiveString = bufferedReader.readLine();
                if (receiveString == null) {
                    break;
                }
                form.append(receiveString);
            }
        } catch (IOException e) { // ignore
        }
        StringBuilder formInputs = new StringBuilder();
        for (String string : bundle.keySet()) {
            if (!string.startsWith("_fb")) {
                  formInputs.append(String.format("<input type=\"hidden\" name=\"%s\" value=\"%s\"/>", TextUtils.htmlEncode(string), TextUtils.htmlEncode(String.valueOf(bundle.get(string)))));
            }
        }
        formInputs.append(String.format("<input type=\"hidden\" name=\"%s\" value=\"%s\"/>", "hideHeader", "1")).append(String.format("<input type=\"hidden\" name=\"%s\" value=\"%s\"/>", "appVersion", "1.4.9.5"));
        String finalForm = String.format(form.toString(), endpoint, formInputs.toString());

        Log.d("CFWebView","Form " + finalForm);

        return finalForm;
    }

    /**
     * Only an exact PROD selects the production endpoint. A null or any other stage uses the test
     * endpoint.
     */
    private String getEndpoint(String stage) {
        if ("PROD".equals(stage)) {
            return getContext().getText(R.string.endpoint_prod).toString();
        }
        return getContext().getText(R.string.endpoint_test).toString();
    }

    void loadForm(Bundle bundle) {
        // The form HTML is loaded as UTF-8 with an empty base URL and an empty history URL.
        loadDataWithBaseURL("", buildForm(bundle, getEndpoint(bundle.getString("stage"))), "text/html", Xml.Encoding.UTF_8.name(), "");
    }

    /**
     * The fetch is asynchronous. Both listeners call loadForm, so the form loads whether the fetch
     * succeeds or fails.
     */
    void fetchActionTemplate(Bundle bundle) {
        JsScriptApi scriptApi = new JsScriptApi();
        scriptApi.loadScript(getContext(), bundle.getString("stage"), bundle.getString("appId"),
              new TemplateSuccessListener(this, bundle),new TemplateErrorListener(this, bundle));
    }

    public void setEventLogger(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    void setupWebClient(PaymentUiCallback uiListener) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new PaymentWebViewClient(this, uiListener));
    }

    /**
     * The login event is logged even on platform levels below KitKat, where the page script is not
     * called.
     */
    public void notifyLogin(String custID) {
        this.eventLogger.addEvent(CashfreeConstants.PaymentEvent.NB_LOGIN_TRIG);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        ApiLogger.log("CFWebView", " loginTriggered('" + custID + "');");
        evaluateJavascript(" loginTriggered(" + JSONObject.quote(custID) + ");", null);
    }

    public void notifyCustId(String savedCustId, String url) {
        // An empty saved ID sends nothing to the page and logs no event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !savedCustId.isEmpty()) {
            ApiLogger.log("CFWebView",  " handleCustId('" + url + "');");
            this.eventLogger.addEvent(CashfreeConstants.PaymentEvent.SET_SAVED_CUST_ID);
            evaluateJavascript(" handleCustId(" + JSONObject.quote(savedCustId) + ", " + JSONObject.quote(url) + ");", null);
        }
    }

    public boolean isActionTemplateAvailable() {
        Log.d("CFWebView","actionTemplateAvailable :" + templateAvailable);
        return this.templateAvailable;
    }
}
