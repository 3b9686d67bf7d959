package com.dorlera.cashfreesdk.ui.phonepe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import app.payment.storage.PaymentConfig;

import java.util.List;

public class PhonePeHelper {

    static String getPackageName(String environment) {
        // Only the exact string TEST selects the preprod package; every other stage gets the
        // production one.
        if (environment.equals("TEST")) {
            return "com.phonepe.app.preprod";
        } else {
            return "com.phonepe.app";
        }
    }

    public static boolean isPhonePeInstalled(Context context, String environment, PaymentConfig sharedPrefs) {
        String packageName = environment.equalsIgnoreCase("TEST") ? "com.phonepe.app.preprod" : "com.phonepe.app";
        PackageInfo packageInfo = null;
        long versionCode = -1;
        try {
            // Throws NameNotFoundException when the package is absent; that is logged and leaves
            // packageInfo null, so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            versionCode = packageInfo.versionCode;
            Log.d("phonePeVersionCode", String.valueOf(versionCode));
            sharedPrefs.put("phonePeVersionCode", String.valueOf(versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PHONEPE :", String.format("failed to get package info for package name = {%s}, exception message = {%s}", packageName, e.getMessage()));
        }
        if (packageInfo == null) { return false; }
        boolean isIntentHandledByPhonePe = false;
        // Example: version code 94033 fails this check and returns false without querying intents;
        // 94034 passes.
        boolean isInRequiredVersion = versionCode > 94033;
        if (isInRequiredVersion) {
            Uri url = Uri.parse(String.format("%s://%s", "upi", "pay"));
            Intent intent = new Intent();
            intent.setData(url);
            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (apps != null) {
                for (ResolveInfo info : apps) {
                    String appPackageName = info.activityInfo.packageName;
                    if (appPackageName != null && !appPackageName.isEmpty()) {
                        // matches treats the resolved package name as a regular expression that
                        // must cover the whole of packageName.
                        if (packageName.matches(appPackageName)) {
                            isIntentHandledByPhonePe = true;
                            break;
                        }
                    }
                }
            }
        }
        return isIntentHandledByPhonePe;
    }
}
