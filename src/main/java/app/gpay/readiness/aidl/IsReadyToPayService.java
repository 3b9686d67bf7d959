/*
 * Binder interface that asks a remote service whether payment is ready. The caller passes a
 * request and a callback, and the answer comes back later through the callback instead of as a
 * return value. asInterface turns a raw IBinder into this interface. The nested proxy sends
 * checkReadiness as transaction code 1.
 */
package app.gpay.readiness.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import app.aidl.base.ParcelUtils;
import app.aidl.base.RemoteProxy;
import app.aidl.base.RemoteStub;

public interface IsReadyToPayService extends IInterface {
    void checkReadiness(ReadyToPayRequest request, ReadyToPayCallback readyToPayCallback) throws RemoteException;

    public abstract class IsReadyToPayServiceStub extends RemoteStub implements IsReadyToPayService {
        public static IsReadyToPayService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder is the stub itself, so its local interface is
            // returned with no parceling; any other binder is wrapped in a proxy.
            IInterface iInterface = binder.queryLocalInterface("com.google.android.apps.nbu.paisa.inapp.aidl.IIsReadyToPayService");
            if (iInterface instanceof IsReadyToPayService) {
                return (IsReadyToPayService) iInterface;
            }
            return new IsReadyToPayServiceProxy(binder);
        }

        protected IsReadyToPayServiceStub() {
            super("com.google.android.apps.nbu.paisa.inapp.aidl.IIsReadyToPayService");
        }

        public static class IsReadyToPayServiceProxy extends RemoteProxy implements IsReadyToPayService {
            IsReadyToPayServiceProxy(IBinder binder) {
                super(binder, "com.google.android.apps.nbu.paisa.inapp.aidl.IIsReadyToPayService");
            }

            public void checkReadiness(ReadyToPayRequest request, ReadyToPayCallback readyToPayCallback) throws RemoteException {
                Parcel data = obtainRequestParcel();
                ParcelUtils.writeParcelable(data, request);
                ParcelUtils.writeInterface(data, readyToPayCallback);
                // Sent one-way, so this returns before the service answers; the result arrives
                // only through readyToPayCallback.
                transactAndRecycle(1, data);
            }
        }
    }
}
