/*
 * Static lookup data for the UPI flow: packages whose non-success replies get special handling,
 * txnId values treated as empty, and chooser priorities.
 */
package com.dorlera.cashfreesdk.ui.upi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UpiAppRegistry {
    final static List<String> knownUpiPackages = new ArrayList<>(Arrays.asList("com.google.android.apps.nbu.paisa.user", "net.one97.paytm", "com.phonepe.app", "in.org.npci.upiapp", "in.amazon.mShop.android.shopping"));

    final static List invalidStatuses = new ArrayList<>(Arrays.asList("null", "undefined"));

    /**
     * Keys are upper-case because UpiAppComparator upper-cases labels before lookup; a lower
     * number sorts earlier.
     */
    static HashMap<String, Integer> appPriority = new HashMap<String, Integer>();
    static {
        appPriority.put("TEZ", 1);
        appPriority.put("GOOGLE PAY", 1);
        appPriority.put("BHIM", 2);
        appPriority.put("PHONEPE", 3);
        appPriority.put("PAYTM", 4);
        appPriority.put("WHATSAPP", 5);
    }
}
