package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.aidl.base.ParcelUtils;
import app.aidl.base.RemoteProxy;

/**
 * Proxy of a remote sign-in service. The codes are those of the answers s dispatches: 102 signs
 * out, 103 revokes.
 */
final class u extends RemoteProxy implements v {
    u(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    @Override
    public void a(t callbacks, GoogleSignInOptions options) throws RemoteException {
        send(103, callbacks, options);
    }

    @Override
    public void b(t callbacks, GoogleSignInOptions options) throws RemoteException {
        send(102, callbacks, options);
    }

    private void send(int code, t callbacks, GoogleSignInOptions options) throws RemoteException {
        Parcel data = obtainRequestParcel();
        ParcelUtils.writeInterface(data, callbacks);
        ParcelUtils.writeParcelable(data, options);
        transactAndRecycle(code, data);
    }
}
