/*
 * isReadyToPay binds the Google Pay readiness service by action and package. Its PaymentsCallback
 * is both the service connection and the owner of the result task, and it sends the readiness
 * request once connected. loadPaymentData needs no binding: it starts the payment activity for a
 * result, with the request JSON as an extra.
 */
package app.gpay.inapp.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.gpay.readiness.aidl.IsReadyToPayService;
import app.gpay.readiness.aidl.ReadyToPayRequest;

/**
 * Talks to the Google Pay app: asks its readiness service whether it can pay, and sends it the
 * payment-data request, whose answer comes back to the activity's onActivityResult.
 */
public class PaymentsClient {
    static final String GOOGLE_PAY_PACKAGE = "com.google.android.apps.nbu.paisa.user";
    static final String ACTION_IS_READY_TO_PAY = "com.google.android.apps.nbu.paisa.inapp.IS_READY_TO_PAY";
    static final String ACTION_LOAD_PAYMENT_DATA = "com.google.android.apps.nbu.paisa.inapp.LOAD_PAYMENT_DATA";

    /**
     * The task ends with false when no Google Pay app takes the binding.
     */
    public Task<Boolean> isReadyToPay(Context context, String requestJson) {
        PaymentsCallback callback = new PaymentsCallback(context, new ReadyToPayRequest(requestJson));
        Intent intent = new Intent(ACTION_IS_READY_TO_PAY).setPackage(GOOGLE_PAY_PACKAGE);
        // If the bind is refused, the task ends at once with false.
        if (!context.bindService(intent, callback, Context.BIND_AUTO_CREATE)) {
            callback.resultSource.trySetResult(false);
        }
        return callback.resultSource.getTask();
    }

    public void loadPaymentData(Activity activity, String requestJson, int requestCode) {
        Intent intent = new Intent(ACTION_LOAD_PAYMENT_DATA).setPackage(GOOGLE_PAY_PACKAGE);
        intent.putExtra("paymentDataRequest", requestJson);
        activity.startActivityForResult(intent, requestCode);
    }

    static final class PaymentsCallback implements ServiceConnection {
        /**
         * The connection can try to end this task from a refused bind, a disconnect or a
         * RemoteException. The try setters ignore any attempt after the first, so the first
         * outcome stands.
         */
        final TaskCompletionSource<Boolean> resultSource = new TaskCompletionSource<>();
        private final Context context;
        private final ReadyToPayRequest request;

        PaymentsCallback(Context context, ReadyToPayRequest request) {
            this.context = context;
            this.request = request;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                IsReadyToPayService.IsReadyToPayServiceStub.asInterface(service).checkReadiness(this.request, new ReadyToPayCallbackAdapter(this));
            } catch (RemoteException e) {
                // A failed call fails the task with that exception and unbinds, since no readiness
                // answer will come.
                this.resultSource.trySetException(e);
                complete();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // A disconnect before any answer ends the task with false.
            this.resultSource.trySetResult(false);
        }

        void complete() {
            // Unbinds through the same context that made the binding.
            this.context.unbindService(this);
        }
    }
}
