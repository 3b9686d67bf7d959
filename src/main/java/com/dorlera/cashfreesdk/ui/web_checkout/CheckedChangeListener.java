/*
 * Copies each checked change of a compound button into the fragment's shouldRemember field, so the
 * field follows the latest toggle.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final CustomerIdFragment fragment;

    CheckedChangeListener(CustomerIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.shouldRemember = isChecked;
    }
}
