package com.dorlera.cashfreesdk.ui.web_checkout;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pay.checkout.sdk.Ids;
import pay.checkout.sdk.util.AnalyticsConstants;
import app.cashfree.result.ApiLogger;

class CustIdUiRunnable implements Runnable {
    final CustIdDelayRunnable outer;

    CustIdUiRunnable(CustIdDelayRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.findViewById(Ids.bottom_layout).setVisibility(View.VISIBLE);
        ApiLogger.log("CFPaymentActivity", "showCustIdUI called");
        FragmentManager fragmentManager = outer.activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.a();
        outer.activity.custIdFragment = (CustomerIdFragment) fragmentManager.findFragmentByTag("OtpFragment");
        if (outer.activity.custIdFragment == null) {
            outer.activity.custIdFragment = new CustomerIdFragment();
            fragmentTransaction.a(Ids.bottom_layout, outer.activity.custIdFragment, "OtpFragment");
            fragmentTransaction.a(4097);
        }
        fragmentTransaction.a(4097);
        outer.activity.custIdFragment.setUrl(outer.activity.webView.getUrl());
        outer.activity.custIdFragment.restoreCustomerId(outer.activity.config);
        outer.activity.custIdFragment.setEventLogger(outer.activity.actionCallback);
        outer.activity.custIdFragment.setListener(outer.activity);
        outer.activity.custIdFragment.setRememberLabel(outer.custId);
        fragmentTransaction.a();
        outer.activity.actionCallback.trackEvent(AnalyticsConstants.PaymentEvent.CUST_ID_UI_SHOWN);
    }
}
