/*
 * Base for client-side binder proxies: a subclass gets a parcel from obtainRequestParcel, already
 * stamped with the interface descriptor, then writes its arguments and passes the parcel to
 * transactAndRecycle, which sends it one-way and frees it.
 */
package app.aidl.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    private final String descriptor;
    private final IBinder remoteBinder;

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.remoteBinder = binder;
        this.descriptor = descriptor;
    }

    public IBinder asBinder() {
        return this.remoteBinder;
    }

    protected Parcel obtainRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected void transactAndRecycle(int code, Parcel data) throws RemoteException {
        try {
            // a one-way call, with no reply parcel
            this.remoteBinder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycled in finally so the parcel is returned even if transact throws; callers must
            // not touch it afterward.
            data.recycle();
        }
    }
}
