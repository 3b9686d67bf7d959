/*
 * Launches the UPI app picked in the chooser sheet. It opens the stored payLink in that exact
 * activity with request code 1 and records the package as selectedApp for result handling. It then
 * marks the launch and dismisses the sheet.
 */
package com.dorlera.cashfreesdk.ui.upi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import app.cashfree.result.ApiLogger;

import java.util.List;

class UpiItemClickListener implements AdapterView.OnItemClickListener {

    final CFUPIPaymentActivity activity;
    final List items;

    UpiItemClickListener(CFUPIPaymentActivity activity, List resolveInfos) {
        this.activity = activity;
        this.items = resolveInfos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent();

        mIntent.setAction(Intent.ACTION_VIEW);

        mIntent.setData(Uri.parse(activity.extras.getString("payLink")));

        // The position indexes the list the adapter draws from, so it names the row that was
        // tapped.
        ResolveInfo resolveInfo = (ResolveInfo) items
                .get(position);
        ActivityInfo activityInfo = resolveInfo.activityInfo;

        mIntent.setClassName(activityInfo.packageName, activityInfo.name);
        activity.extras.putString("selectedApp", resolveInfo.activityInfo.packageName);
        String appName = activity.getPackageManager()
                .getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString();
        ApiLogger.log(CFUPIPaymentActivity.TAG, "Selected app package: " + appName);
        activity.startActivityForResult(mIntent, 1);
        // Set before dismiss, so UpiDismissListener sees a launch and resets the flag instead of
        // checking the transaction status.
        activity.appLaunched = true;
        activity.bottomSheet.dismiss();
    }
}
