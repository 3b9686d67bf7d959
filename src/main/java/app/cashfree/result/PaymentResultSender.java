/*
 * Reports a failed payment to the caller by setting a CashFreeResponse intent with status FAILED
 * and the message as the activity result, then finishing the activity. The failure is carried in
 * txStatus, not in the result code.
 */
package app.cashfree.result;

import android.app.Activity;
import android.content.Intent;

public class PaymentResultSender {

    public static void sendFailure(Activity activity, String message) {
        Intent intent = new Intent();
        intent.putExtra("type", "CashFreeResponse");
        intent.putExtra("txStatus", CashfreeConstants.TxStatus.FAILED.name());
        intent.putExtra("txMsg", message);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
