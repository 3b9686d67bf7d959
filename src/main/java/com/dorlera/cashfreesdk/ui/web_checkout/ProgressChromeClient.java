/*
 * Mirrors page load progress into the activity's progress bar and loader view. At 100 both are
 * hidden. Any lower value shows both again, so each new navigation brings the indicators back.
 */
package com.dorlera.cashfreesdk.ui.web_checkout;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorlera.cashfreesdk.R;

class ProgressChromeClient extends WebChromeClient {

    final CFPaymentActivity activity;

    ProgressChromeClient(CFPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.activity.progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.findViewById(R.id.loader).setVisibility(View.GONE);
            return;
        }
        if (this.activity.progressBar.getVisibility() == View.GONE) {
            this.activity.progressBar.setVisibility(View.VISIBLE);
        }
        if (this.activity.findViewById(R.id.loader).getVisibility() != View.VISIBLE) {
            this.activity.findViewById(R.id.loader).setVisibility(View.VISIBLE);
        }
    }
}
