/*
 * Pays an order through a UPI app chosen on the device. After the base activity creates the order,
 * onOrderCreated keeps its payLink in extras and then opens a preselected package or shows a
 * bottom sheet of apps that can view the link. The sheet's listeners launch the chosen app, or
 * check the transaction status when the sheet closes without one. onActivityResult parses the
 * app's key=value reply. Based on the status, the transaction id and whether the app is in
 * UpiAppRegistry, it fails the payment, checks its status or verifies it.
 */
package com.dorlera.cashfreesdk.ui.upi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import payment.sdk.core.R;
import app.payment.api.LogApi;
import app.payment.ui.BasePaymentActivity;
import app.cashfree.result.ApiLogger;
import app.cashfree.result.CashfreeConstants;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CFUPIPaymentActivity extends BasePaymentActivity {

    final static String TAG = CFUPIPaymentActivity.class.getName();

    /**
     * Created by showUpiAppChooser; UpiItemClickListener dismisses it after launching an app.
     */
    BottomSheetDialog bottomSheet;

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void showUpiAppChooser() {
        eventLogger.addEvent(CashfreeConstants.PaymentEvent.UPI_LIST_OPENED);
        Intent bottomSheetIntent = new Intent(Intent.ACTION_VIEW);
        bottomSheetIntent.setData(Uri.parse(extras.getString("payLink")));
        // Raw list of the activities that can open the payLink. It is filtered in place and
        // sorted, then shared by the adapter and the click listener so that positions line up.
        List resolveInfos = getPackageManager()
                .queryIntentActivities(bottomSheetIntent, 0);
        if (!resolveInfos.isEmpty()) {
            Iterator ita = resolveInfos.iterator();
            while (ita.hasNext()) {
                ResolveInfo ri = (ResolveInfo) ita.next();
                // Packages whose lower-cased name contains this string are removed from the
                // chooser.
                if (ri.activityInfo.packageName.toLowerCase().contains("com.whatsapp")) {
                    ita.remove();
                }
            }
        }

        // Collections.sort is stable, so apps that compare equal keep the package manager's order.
        Collections.sort(resolveInfos, new UpiAppComparator(this));

        if (resolveInfos.size() > 0) {
                bottomSheet = new BottomSheetDialog(this);
                bottomSheet.setContentView(R.layout.bottomsheet_layout);
                BottomSheetListView listView = bottomSheet.findViewById(R.id.listViewBtmSheet);
                UpiAppListAdapter adapter = new UpiAppListAdapter(this, resolveInfos, extras);
                listView.setAdapter(adapter);
                bottomSheet.setOnDismissListener(new UpiDismissListener(this));
                bottomSheet.setOnCancelListener(new UpiCancelListener(this));
                listView.setOnItemClickListener(new UpiItemClickListener(this,resolveInfos));
                bottomSheet.show();
        } else {
            failPayment("No UPI Apps found.", false);
        }
    }

    private void launchPayment(){
        String selectedClient = extras.getString("upiClientPackage");
        if(selectedClient != null && !selectedClient.isEmpty())
            launchUpiApp(selectedClient);
        else
            showUpiAppChooser();
        // Sends the log event with an empty selectedApp, whichever path was taken.
        reportSelectedApp("");
    }

    private void launchUpiApp(String selectedClient) {
        eventLogger.addEvent(CashfreeConstants.PaymentEvent.UPI_APP_OPENED);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(extras.getString("payLink")));
        List<ResolveInfo> intentList = getPackageManager()
                .queryIntentActivities(intent, 0);

        boolean clientPackageFound = false;
        ResolveInfo selectedPackage = null;
        // Stops at the first resolved activity of the requested package; if that package cannot
        // open the link, the payment fails instead.
        for (ResolveInfo resolveInfo: intentList) {
            ApiLogger.log(TAG, resolveInfo.activityInfo.packageName);
            if (resolveInfo.activityInfo.packageName.equals(selectedClient)) {
                selectedPackage = resolveInfo;
                clientPackageFound = true;
                break;
            }
        }

        if (clientPackageFound) {
            ActivityInfo activity = selectedPackage.activityInfo;
            intent.setClassName(activity.packageName, activity.name);
            extras.putString("selectedApp", selectedPackage.activityInfo.packageName);
            String appName = getPackageManager()
                    .getApplicationLabel(selectedPackage.activityInfo.applicationInfo).toString();
            ApiLogger.log(TAG, "Pre Selected app package: " + appName);
            // Set before launching, the flag onCreate checks so it does not start the payment
            // again.
            appLaunched = true;
            startActivityForResult(intent, 1001);
        } else {
            failPayment("Upi client not found", false);
        }
    }

    private void reportSelectedApp(String appPackage) {
        HashMap<String, String> data = new HashMap<>();
        data.put("appVersion","1.4.9.5");
        data.put("appId",extras.getString("appId"));
        data.put("selectedApp",appPackage);
        data.put("paymentMode","UPI");
        LogApi logApi = new LogApi();
        logApi.sendLog(this, getStage(), data, new UpiSuccessCallback(this), new UpiFailureCallback(this));
    }

    @Override
    protected void onOrderCreated(JSONObject tokenResponse) throws JSONException {
        // Throws JSONException if the token response has no payLink, before anything is launched.
        extras.putString("payLink", tokenResponse.getString("payLink"));
        ApiLogger.log(TAG, "paylink = "+ extras.getString("payLink"));
        launchPayment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // No request code check: replies to 1001 here and to 1 from UpiItemClickListener both take
        // this path.
        super.onActivityResult(requestCode, resultCode, intent);
        appLaunched = false;

        // A reply without a response extra is treated as cancelled and goes straight to
        // verification.
        if (intent == null || intent.getExtras() == null ||
                intent.getExtras().get("response") == null) {
            ApiLogger.log(TAG, "Cancelled from UPI app");
            ApiLogger.log(TAG, "Scenario response null");
            verifyPayment();
            return;
        }

        String paymentStatus = null;
        String transactionId = null;
        String response = (String) intent.getExtras().get("response");
        String[] responseArray = new String[0];
        if (response != null) {
            // The reply is an &-separated list of URL-encoded key=value pairs. Example:
            // txnId=AB12&Status=FAILURE gives transactionId AB12 and paymentStatus FAILURE; a key
            // without = leaves its value null.
            responseArray = response.split("&");
        } else {
            failPayment("Unexpected Response", false);
        }
        try {
            for (String secondStr : responseArray) {
                String equalStr[] = secondStr.split("=");
                // URLDecoder.decode throws IllegalArgumentException on a malformed % escape, and
                // the catch below turns that into a failed payment.
                String key = URLDecoder.decode(equalStr[0], "UTF-8");
                String value = null;
                if(equalStr.length > 1){
                    value = URLDecoder.decode(equalStr[1], "UTF-8");
                }
                if ((key.equalsIgnoreCase("Status"))) {
                    paymentStatus = value;
                }
                if ((key.equalsIgnoreCase("txnId"))) {
                    transactionId = value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiLogger.log(TAG, "Payment Failed");
            ApiLogger.log(TAG, "Scenario Unable to parse application response");
            failPayment("Unable to parse application response", true);
            return;
        }

        // A missing status counts as non-success; only SUCCESS, in any case, skips this branch.
        if (paymentStatus == null || !paymentStatus.equalsIgnoreCase("SUCCESS")) {
            ApiLogger.log(TAG, "Handling all non success scenarios");
            String appPackage = extras.getString("selectedApp");

            reportSelectedApp(appPackage);
            // For a package in knownUpiPackages, a missing txnId, or a txnId equal to null or
            // undefined in any case, is read as a cancel and the status is checked. Any other
            // txnId means the app reported a failure. Unlisted apps and successes fall through to
            // verifyPayment.
            if (appPackage != null && !appPackage.isEmpty()
                    && UpiAppRegistry.knownUpiPackages.contains(appPackage)) {
                ApiLogger.log(TAG, "Known App package:"+appPackage);
                if((transactionId == null || UpiAppRegistry.invalidStatuses.contains(transactionId.toLowerCase())))
                {
                    ApiLogger.log(TAG, "Cancelled in UPI app");

                    checkTransactionStatus();
                }else{
                    ApiLogger.log(TAG, "Payment failed in UPI app");

                    failPayment("Payment failed in UPI app", false);
                }
                return;
            } else {
                ApiLogger.log(TAG, "Non popular app");
            }
        } else {
            ApiLogger.log(TAG, "Handling success or no status");
        }
        verifyPayment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfupipayment);
        paymentRequest = CashfreeConstants.PaymentMethod.UPI;
        // Skipped when appLaunched is already true, so the payment is not started again while an
        // app launch is pending.
        if(!appLaunched)
            startPayment(paymentRequest);
    }

}
