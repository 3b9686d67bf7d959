/*
 * Builds or reuses the customer ID panel on the UI thread. It shows the bottom layout, then finds
 * the fragment by tag or adds a new one. It gives the fragment the page URL, storage and event
 * logger, asks it to restore a saved ID, sets its remember label, and commits the transaction.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorlera.cashfreesdk.R;
import app.cashfree.result.CashfreeConstants;
import app.cashfree.result.ApiLogger;

class CustIdUiRunnable implements Runnable {
    final CustIdDelayRunnable outer;

    CustIdUiRunnable(CustIdDelayRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        ApiLogger.log("CFPaymentActivity", "showCustIdUI called");
        FragmentManager fragmentManager = outer.activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Looking the fragment up by tag first means a repeated request reuses the attached
        // fragment instead of adding a second one to the bottom layout.
        outer.activity.custIdFragment = (CustomerIdFragment) fragmentManager.findFragmentByTag("CustomerIdFragment");
        if (outer.activity.custIdFragment == null) {
            outer.activity.custIdFragment = new CustomerIdFragment();
            fragmentTransaction.add(R.id.bottom_layout, outer.activity.custIdFragment, "CustomerIdFragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The fragment is configured before the transaction commits. restoreCustomerId is given
        // the activity.
        outer.activity.custIdFragment.setUrl(outer.activity.webView.getUrl());
        outer.activity.custIdFragment.setStorage(outer.activity.paymentManager);
        outer.activity.custIdFragment.setEventLogger(outer.activity.eventLogger);
        outer.activity.custIdFragment.restoreCustomerId(outer.activity);
        outer.activity.custIdFragment.setRememberLabel(outer.custId);
        fragmentTransaction.commit();
        outer.activity.eventLogger.addEvent(CashfreeConstants.PaymentEvent.CUST_ID_UI_SHOWN);
    }
}
