/*
 * Base for server-side binder stubs, registered under their descriptor so lookups in the same
 * process get the stub itself. onTransact sends system codes to Binder and checks the interface
 * token on user codes. It then routes each call to the shared interceptor if one is set, or else
 * to dispatchTransact.
 */
package app.aidl.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    private static TransactInterceptor interceptor;

    protected abstract boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags);

    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    public IBinder asBinder() {
        return this;
    }

    protected boolean handleInterfaceTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // codes above the user transaction range go to the default Binder handling
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        // False means the call still needs dispatching; a token mismatch makes enforceInterface
        // throw instead.
        return false;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (handleInterfaceTransact(code, data, reply, flags)) {
            return true;
        }
        // Copied to a local so the null check and the call see one value.
        TransactInterceptor ti = interceptor;
        return ti == null ? dispatchTransact(code, data, reply, flags) : ti.intercept(this, code, data, reply, flags);
    }
}
