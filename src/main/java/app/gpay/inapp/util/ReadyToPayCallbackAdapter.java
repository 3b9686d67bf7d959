/*
 * Bridges the binder readiness callback to a PaymentsClient callback. The boolean is stored in the
 * result source before complete runs, so the completion sees the answer.
 */
package app.gpay.inapp.util;

import app.gpay.readiness.aidl.ReadyToPayCallback;

class ReadyToPayCallbackAdapter extends ReadyToPayCallback.ReadyToPayCallbackStub {
    final PaymentsClient.PaymentsCallback callback;

    ReadyToPayCallbackAdapter(PaymentsClient.PaymentsCallback paymentsCallback) {
        this.callback = paymentsCallback;
    }

    public void onResult(boolean ready) {
        this.callback.resultSource.setResult(ready);
        this.callback.complete();
    }
}
