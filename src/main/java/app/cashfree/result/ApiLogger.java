/*
 * Wraps android.util.Log for the SDK; debug lines are gated by a flag that init sets from the
 * app's debuggable bit.
 */
package app.cashfree.result;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The SDK's log: debug lines only from a debuggable app, the rest always.
 */
public class ApiLogger {

    /**
     * Stays false until init runs, so debug lines are dropped before then.
     */
    private static boolean debuggable;

    public static void init(Context context) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String tag, String message) {
        if (debuggable) {
            Log.d(tag, message);
        }
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
