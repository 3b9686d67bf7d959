package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * The sign-in service: revokeAccess() and signOut(); each answers through the callbacks.
 */
public interface ISignInService extends IInterface {
    void revokeAccess(ISignInCallbacks callbacks, GoogleSignInOptions options) throws RemoteException;

    void signOut(ISignInCallbacks callbacks, GoogleSignInOptions options) throws RemoteException;
}
