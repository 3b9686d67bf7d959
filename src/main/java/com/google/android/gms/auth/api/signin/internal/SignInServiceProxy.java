/*
 * Makes calls on a remote sign-in service over Binder. signOut and revokeAccess differ only in the
 * code they pass to send: 102 for signOut, 103 for revokeAccess. send writes the callbacks
 * interface and then the options into a request parcel and transacts it. Nothing is read back
 * here, so any answer can only come through the callbacks object passed along.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.aidl.base.ParcelUtils;
import app.aidl.base.RemoteProxy;

/**
 * Proxy of a remote sign-in service. The codes are those of the answers SignInCallbacksStub
 * dispatches: 102 signs out, 103 revokes.
 */
final class SignInServiceProxy extends RemoteProxy implements ISignInService {
    SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    @Override
    public void revokeAccess(ISignInCallbacks callbacks, GoogleSignInOptions options) throws RemoteException {
        send(103, callbacks, options);
    }

    @Override
    public void signOut(ISignInCallbacks callbacks, GoogleSignInOptions options) throws RemoteException {
        send(102, callbacks, options);
    }

    private void send(int code, ISignInCallbacks callbacks, GoogleSignInOptions options) throws RemoteException {
        Parcel data = obtainRequestParcel();
        // The callbacks go in before the options, and the receiving side has to read them in that
        // order.
        ParcelUtils.writeInterface(data, callbacks);
        ParcelUtils.writeParcelable(data, options);
        transactAndRecycle(code, data);
    }
}
