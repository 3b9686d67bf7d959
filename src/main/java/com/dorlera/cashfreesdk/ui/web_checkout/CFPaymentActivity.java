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

import pay.checkout.sdk.Ids;
import pay.checkout.sdk.Layouts;
import pay.checkout.sdk.bridge.web.BackPressCallback;
import pay.checkout.sdk.bridge.web.NbBridge;
import pay.checkout.sdk.bridge.web.PaymentFlowCallback;
import pay.checkout.sdk.bridge.web.PaymentJsInterface;
import pay.checkout.sdk.bridge.web.PaymentUiCallback;
import pay.checkout.sdk.bridge.web.SmsBridge;
import pay.checkout.sdk.ui.BaseCheckoutActivity;
import pay.checkout.sdk.ui.ResultHandler;
import pay.checkout.sdk.util.AnalyticsConstants;
import app.cashfree.result.ApiLogger;

public class CFPaymentActivity extends BaseCheckoutActivity implements PaymentUiCallback, PaymentFlowCallback, OtpFragment.OtpListener, BackPressCallback, CustomerIdFragment.CustomerIdListener {

    CFWebView webView;
    OtpFragment otpSheet;
    CustomerIdFragment custIdFragment;
    boolean otpVisible;
    boolean custIdVisible;
    ProgressBar progressBar;
    protected ToolbarStyler toolbarStyler;


    @Override
    public void showOtpUI(int timeout, int resendTimeout) {
        ApiLogger.log("CFPaymentActivity", "showOTPUI called");
        if (webView.isActionTemplateAvailable()) {
            // Scheduling a delayed runnable to show the OTP bottom sheet after 100ms
            new Handler().postDelayed(new ShowOtpDelayRunnable(this, timeout, resendTimeout), 100);
        }
    }

    @Override
    public void onOtpReceived(String otp) {
        ApiLogger.log("CFPaymentActivity", "submitOTP called");
        hideActionUI();
        if (Build.VERSION.SDK_INT < 19) return;
        webView.evaluateJavascript("handleOTP(" + JSONObject.quote(otp) + ")", null);
    }


    @Override
    public void onBackPressed() {
        if (this.extras == null || !this.extras.containsKey("paymentOption") || !this.extras.getString("paymentOption").isEmpty() || this.webView == null || this.webView.getUrl() == null) {
            super.onBackPressed();
        } else if (!this.webView.getUrl().contains("paygate.example")) {
            showCancelDialog();
            this.actionCallback.trackEvent(AnalyticsConstants.PaymentEvent.NAV_BACK_PRESS);
        } else if (this.webView.canGoBackOrForward(-2)) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_cashfree_payment);
        initViews();
        this.actionCallback.trackEvent(AnalyticsConstants.PaymentEvent.WEBVIEW_CHECKOUT_OPENED);
        this.resultHandler = new ResultHandler();
        this.webView.setupWebClient(this);
        this.webView.setActionCallback(this.actionCallback);
        if (findViewById(Ids.loader).getVisibility() != 0) {
            findViewById(Ids.loader).setVisibility(0);
        }
        this.webView.fetchActionTemplate(this.extras);
    }


    @Override
    public void onCustIDValueChange(String custID) {
        ApiLogger.log("CFPaymentActivity", "onCustIDValueChange called " + custID);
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
            new Handler().post(new CustIdDelayRunnable(this, rememberCustId));
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(Ids.cf_toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().d(true);
        this.getSupportActionBar().e(false);
        View cancelBtn = toolbar.findViewById(Ids.cancel_button);
        this.webView = findViewById(Ids.web_view_main);
        this.progressBar = findViewById(Ids.progress_web_view);
        cancelBtn.setOnClickListener(new CancelClickListener(this));
        this.progressBar.setVisibility(View.VISIBLE);
        this.extras = getIntent().getExtras();
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        PaymentJsInterface jsInterface = new PaymentJsInterface(this);
        this.webView.addJavascriptInterface(jsInterface, "PaymentJSInterface");
        SmsBridge smsBridge = new SmsBridge(this);
        this.webView.addJavascriptInterface(smsBridge, "SMSBridge");
        NbBridge nbBridge = new NbBridge(this);
        this.webView.addJavascriptInterface(nbBridge, "NBBridge");
        this.webView.setWebChromeClient(new ProgressChromeClient(this));
        this.toolbarStyler = new ToolbarStyler(toolbar);
        this.toolbarStyler.applyTheme(this.config.get("color1", "").toString(), this.config.get("color2", "").toString(), (boolean) this.config.get("hideOrderId", true));
        this.toolbarStyler.bindOrderDetails(this.extras);
    }

    @Override
    public void onCustomerIdRestored(String savedCustomerID, String remberCustomer) {
        ApiLogger.log("CFPaymentActivity", "setCustomerID called : " + remberCustomer);
        this.webView.notifyCustId(savedCustomerID, remberCustomer);
    }

    void showOtpFragment(int timeout, int resendTimeout) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!this.otpVisible) {
            this.otpSheet = new OtpFragment(timeout, resendTimeout);
            this.otpSheet.setListener(this);
            this.otpSheet.setEventLogger(this.actionCallback);
            this.otpSheet.a(fragmentManager, "OtpFragment");
            this.otpVisible = true;
        }
    }

    @Override
    public void onCustomerIdEntered(String custID) {
        ApiLogger.log("CFPaymentActivity", "navFromCustIDScr called : " + custID);
        this.webView.notifyLogin(custID);
    }

    @Override
    public void onPaymentComplete(Map<String, String> result) {
        this.resultHandler.handleResult(this, result);
        handleTxStatus(result.get("txStatus"));
    }

    @Override
    public void hideActionUI() {
        ApiLogger.log("CFPaymentActivity", "hideActionUI called");
        if (this.otpVisible) {
            this.otpVisible = false;
            if (this.otpSheet != null) {
                this.otpSheet.na();
            }
        }
        if (this.custIdVisible) {
            this.custIdVisible = false;
            if (this.custIdFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
                fragmentTransaction.a(this.custIdFragment);
                fragmentTransaction.a(8194);
            }
            findViewById(Ids.bottom_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void loginTriggered() {
        //Handle persist customer id
        ApiLogger.log("CFPaymentActivity", "loginTriggered called : ");
        this.custIdFragment.persistCustomerId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.otpSheet.handleActivityResult(requestCode, resultCode, data);
        this.otpVisible = false;
    }

    protected void showCancelDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Cancel payment").setMessage("Are you sure you want to cancel payment?").setPositiveButton("Yes", new CancelDialogListener(this));
        alertDialog.setNegativeButton("No", null).show();
    }
}
