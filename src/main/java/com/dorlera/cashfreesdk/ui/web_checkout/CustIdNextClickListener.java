/*
 * Handles the Next button of the customer ID panel.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.view.View;

import app.cashfree.result.ApiLogger;

class CustIdNextClickListener implements View.OnClickListener {

    final CustomerIdFragment fragment;

    CustIdNextClickListener(CustomerIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A null or empty ID is only logged; nothing is persisted or sent. Otherwise the ID is
        // persisted first and then passed on to the listener.
        if (this.fragment.customerId == null || fragment.customerId.isEmpty()) {
            ApiLogger.log("CFCustomerIDFragment", "Cust ID value empty");
            return;
        }
        this.fragment.persistCustomerId();
        ApiLogger.log("CFCustomerIDFragment", "Nav from cur scr");
        this.fragment.listener.onCustomerIdEntered(this.fragment.customerId);
    }
}
