package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * The sign-in service: a() revokes access, b() signs out; each answers through the callbacks.
 */
public interface v extends IInterface {
    void a(t callbacks, GoogleSignInOptions options) throws RemoteException;

    void b(t callbacks, GoogleSignInOptions options) throws RemoteException;
}
