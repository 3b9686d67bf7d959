/*
 * Runs a web checkout. onCreate sets up the toolbar and the web view, registers three JavaScript
 * bridges, and asks the web view to fetch an action template; once that fetch ends, the web view
 * loads the payment form. Page scripts then call back through the bridges to request an OTP bottom
 * sheet or a customer ID panel, to report the final payment result, or to hide those native
 * panels. The otpVisible and custIdVisible flags record which panel is up, so that hideActionUI
 * knows what to take down. Native input goes back into the page through evaluateJavascript calls
 * on the web view.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.json.JSONObject;

import java.util.Map;

import com.dorlera.cashfreesdk.R;
import app.payment.bridge.CustIdBridge;
import app.payment.bridge.CustIdListener;
import app.payment.bridge.OtpBridge;
import app.payment.bridge.OtpListener;
import app.payment.bridge.PaymentResponseBridge;
import app.payment.bridge.PaymentUiCallback;
import app.payment.ui.BaseCheckoutActivity;
import app.payment.ui.ResponseHandler;
import app.cashfree.result.CashfreeConstants;
import app.cashfree.result.ApiLogger;

public class CFPaymentActivity extends BaseCheckoutActivity implements PaymentUiCallback, OtpListener, OtpFragment.OtpListener, CustIdListener, CustomerIdFragment.CustomerIdListener {

    /**
     * Set in initViews and read directly by the listeners, runnables and chrome client in this
     * package, so it must stay package-visible.
     */
    CFWebView webView;
    OtpFragment otpSheet;
    CustomerIdFragment custIdFragment;
    /**
     * True while an OTP sheet is shown. showOtpFragment checks it before building a sheet, so
     * repeated page requests do not stack sheets. hideActionUI and onActivityResult clear it.
     */
    boolean otpVisible;
    /**
     * Set as soon as the page asks for the customer ID panel, even when no template is loaded and
     * no panel gets built. A later hideActionUI therefore still hides the bottom layout.
     */
    boolean custIdVisible;
    ProgressBar progressBar;
    protected ToolbarStyler toolbarStyler;


    @Override
    public void onOtpScreen(int timer, int otpLength) {
        ApiLogger.log("CFPaymentActivity", "showOTPUI called");
        if (webView.isActionTemplateAvailable()) {
            // Scheduling a delayed runnable to show the OTP bottom sheet after 100ms
            new Handler().postDelayed(new ShowOtpDelayRunnable(this, otpLength, timer), 100);
        }
    }

    @Override
    public void onOtpReceived(String otp) {
        ApiLogger.log("CFPaymentActivity", "submitOTP called");
        // The sheet is hidden before the version check, so it is dismissed even on platform levels
        // that then return without calling the page.
        hideActionUI();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        // JSONObject.quote turns the OTP into a JavaScript string literal with quotes and
        // backslashes escaped. For example, 123456 yields handleOTP("123456").
        webView.evaluateJavascript("handleOTP(" + JSONObject.quote(otp) + ")", null);
    }


    @Override
    public void onBackPressed() {
        // The default back action runs when there are no extras, no paymentOption key, a non-empty
        // paymentOption, or no web view or URL yet. Otherwise, a URL off the gateway domain asks
        // for cancel confirmation and logs the press. On that domain, the view steps back in page
        // history only when two steps back exist; if not, the default back action runs.
        if (this.extras == null || !this.extras.containsKey("paymentOption") || !this.extras.getString("paymentOption").isEmpty() || this.webView == null || this.webView.getUrl() == null) {
            super.onBackPressed();
        } else if (!this.webView.getUrl().contains("paygate.example")) {
            showCancelDialog();
            this.eventLogger.addEvent(CashfreeConstants.PaymentEvent.NAV_BACK_PRESS);
        } else if (this.webView.canGoBackOrForward(-2)) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initViews looks them up. The loader stays visible until
        // ProgressChromeClient sees progress reach 100.
        setContentView(R.layout.activity_cashfree_payment);
        initViews();
        this.eventLogger.addEvent(CashfreeConstants.PaymentEvent.WEBVIEW_CHECKOUT_OPENED);
        this.responseHandler = new ResponseHandler();
        // The web client and response handler are set before fetchActionTemplate, because both
        // template callbacks load the form right away and navigation then reaches the client.
        this.webView.setupWebClient(this);
        this.webView.setEventLogger(this.eventLogger);
        if (findViewById(R.id.loader).getVisibility() != View.VISIBLE) {
            findViewById(R.id.loader).setVisibility(View.VISIBLE);
        }
        this.webView.fetchActionTemplate(this.extras);
    }


    @Override
    public void onCustIDValueChange(String custID) {
        ApiLogger.log("CFPaymentActivity", "onCustIDValueChange called " + custID);
        // Forwards a value typed in the page into the native panel. This expects custIdFragment to
        // have been created already by CustIdUiRunnable.
        this.custIdFragment.setCustomerId(custID);
    }

    /** @noinspection deprecation*/
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void showCustIdUI(String rememberCustId) {
        // Setting the customer ID visibility to true
        this.custIdVisible = true;
        if (this.webView.isActionTemplateAvailable()) {
            // Unlike the OTP path, which waits 100 ms, this posts with no delay before building
            // the panel on the UI thread.
            new Handler().post(new CustIdDelayRunnable(this, rememberCustId));
        }
    }

    /**
     * Depends on extras and paymentManager from the base class being ready when onCreate calls it.
     * The three interface names passed to addJavascriptInterface are the names page scripts use to
     * reach the bridges.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.cf_toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        View cancelBtn = toolbar.findViewById(R.id.cancel_button);
        this.webView = findViewById(R.id.web_view_main);
        this.progressBar = findViewById(R.id.progress_web_view);
        cancelBtn.setOnClickListener(new CancelClickListener(this));
        this.progressBar.setVisibility(View.VISIBLE);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        PaymentResponseBridge jsInterface = new PaymentResponseBridge(this);
        this.webView.addJavascriptInterface(jsInterface, "PaymentJSInterface");
        OtpBridge smsBridge = new OtpBridge(this);
        this.webView.addJavascriptInterface(smsBridge, "SMSBridge");
        CustIdBridge nbBridge = new CustIdBridge(this);
        this.webView.addJavascriptInterface(nbBridge, "NBBridge");
        this.webView.setWebChromeClient(new ProgressChromeClient(this));
        this.toolbarStyler = new ToolbarStyler(toolbar);
        // Missing colors default to empty strings, which applyTheme treats as keeping the layout's
        // own colors. A missing hideOrderId defaults to true.
        this.toolbarStyler.applyTheme(this.paymentManager.get("color1", "").toString(), this.paymentManager.get("color2", "").toString(), (boolean) this.paymentManager.get("hideOrderId", true));
        this.toolbarStyler.bindOrderDetails(this.extras);
    }

    @Override
    public void onCustomerIdRestored(String savedCustomerID, String url) {
        ApiLogger.log("CFPaymentActivity", "setCustomerID called : " + url);
        // CFWebView sends nothing to the page when the saved ID is empty.
        this.webView.notifyCustId(savedCustomerID, url);
    }

    void showOtpFragment(int otpLength, int timer) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The visible flag is set only after show, so any request that comes while a sheet is
        // already up is ignored.
        if (!this.otpVisible) {
            this.otpSheet = new OtpFragment(otpLength, timer);
            this.otpSheet.setListener(this);
            this.otpSheet.setEventLogger(this.eventLogger);
            this.otpSheet.show(fragmentManager, "OtpFragment");
            this.otpVisible = true;
        }
    }

    @Override
    public void onCustomerIdEntered(String custID) {
        ApiLogger.log("CFPaymentActivity", "navFromCustIDScr called : " + custID);
        // Logs the login event and calls the page's loginTriggered with the quoted ID.
        this.webView.notifyLogin(custID);
    }

    @Override
    public void onPaymentResponse(Map<String, String> result) {
        // The result map is handed to ResponseHandler, which decides what the checkout returns.
        this.responseHandler.handleResult(this, result);
        // A response without a status ends as FAILED in the handler, and is logged so.
        logPaymentEvent(result.containsKey("txStatus") ? result.get("txStatus") : CashfreeConstants.TxStatus.FAILED.name());
    }

    @Override
    public void hideActionUI() {
        ApiLogger.log("CFPaymentActivity", "hideActionUI called");
        if (this.otpVisible) {
            this.otpVisible = false;
            if (this.otpSheet != null) {
                this.otpSheet.dismiss();
            }
        }
        if (this.custIdVisible) {
            this.custIdVisible = false;
            if (this.custIdFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(this.custIdFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            }
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void loginTriggered() {
        //Handle persist customer id
        ApiLogger.log("CFPaymentActivity", "loginTriggered called : ");
        // Expects custIdFragment to exist, as it does once the customer ID panel has been shown.
        this.custIdFragment.persistCustomerId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the OTP sheet, then the flag is cleared so the next OTP
        // request can build a fresh sheet.
        this.otpSheet.onActivityResult(requestCode, resultCode, data);
        this.otpVisible = false;
    }

    protected void showCancelDialog() {
        // "No" only dismisses the dialog. "Yes" runs CancelDialogListener, which rewinds the web
        // view to its first history entry.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Cancel payment").setMessage("Are you sure you want to cancel payment?").setPositiveButton("Yes", new CancelDialogListener(this));
        alertDialog.setNegativeButton("No", null).show();
    }
}
