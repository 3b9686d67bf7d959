/*
 * Orders resolved UPI apps for the chooser by looking up their upper-cased labels in
 * UpiAppRegistry.appPriority. Listed apps come before unlisted ones, and among listed apps the
 * smaller number comes first.
 */
package com.dorlera.cashfreesdk.ui.upi;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

class UpiAppComparator implements Comparator<ResolveInfo> {

    final CFUPIPaymentActivity activity;

    UpiAppComparator(CFUPIPaymentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public int compare(ResolveInfo resolveInfo, ResolveInfo t1) {
        // Labels are fetched from the package manager through the activity on every comparison.
        String appName1 = activity.getPackageManager()
                .getApplicationLabel(resolveInfo.activityInfo.applicationInfo)
                .toString().toUpperCase();

        String appName2 = activity.getPackageManager()
                .getApplicationLabel(t1.activityInfo.applicationInfo)
                .toString().toUpperCase();
        // For two listed apps the lower priority number comes first.
        if(UpiAppRegistry.appPriority.containsKey(appName1) && UpiAppRegistry.appPriority.containsKey(appName2)) {
            int appName1priority = UpiAppRegistry.appPriority.get(appName1);
            int appName2priority = UpiAppRegistry.appPriority.get(appName2);
            // Example: priorities 2 and 4 return -1; equal priorities, such as the two keys mapped
            // to 1, fall through to 0.
            if(appName1priority < appName2priority) {
                return -1;
            } else if(appName1priority > appName2priority) {
                return 1;
            }
        } else {
            if(UpiAppRegistry.appPriority.containsKey(appName1)) {
                return -1;
            } else if(UpiAppRegistry.appPriority.containsKey(appName2)) {
                return 1;
            }
        }
        return 0;
    }
}
