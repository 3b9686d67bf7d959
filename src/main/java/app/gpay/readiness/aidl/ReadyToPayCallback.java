/*
 * Binder callback that carries the readiness answer back. The stub registers under its callback
 * descriptor, and dispatchTransact decodes code 1 as a single boolean handed to onResult.
 */
package app.gpay.readiness.aidl;

import android.os.IInterface;
import android.os.Parcel;
import app.aidl.base.ParcelUtils;
import app.aidl.base.RemoteStub;

public interface ReadyToPayCallback extends IInterface {
    void onResult(boolean ready);

    public abstract class ReadyToPayCallbackStub extends RemoteStub implements ReadyToPayCallback {
        public ReadyToPayCallbackStub() {
            super("com.google.android.apps.nbu.paisa.inapp.aidl.IIsReadyToPayServiceCallback");
        }

        protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code == 1) {
                onResult(ParcelUtils.readBoolean(data));
                return true;
            }
            // Any other code returns false, which tells Binder the call was not handled.
            return false;
        }
    }
}
