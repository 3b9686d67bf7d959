package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;

import app.aidl.base.RemoteStub;

/**
 * Receives revocation callbacks. Only codes 1 and 2 are handled; any other returns false.
 */
public abstract class q extends RemoteStub implements r {

    public q() {
        super("com.google.android.gms.auth.api.signin.internal.IRevocationService");
    }

    @Override
    protected final boolean dispatchTransact(int n, Parcel data, Parcel reply, int options) {
        // Code 1 calls e() and code 2 calls d().
        if (n != 1) {
            if (n != 2) {
                return false;
            }
            d();
        } else {
            e();
        }
        return true;
    }
}
