/*
 * Routes incoming binder calls by code: 1 runs e(), 2 runs d(), and any other code returns false
 * as unhandled. The data parcel is never read and no reply is written.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;

import app.aidl.base.RemoteStub;

public abstract class RevocationServiceStub extends RemoteStub implements IRevocationService {

    public RevocationServiceStub() {
        super("com.google.android.gms.auth.api.signin.internal.IRevocationService");
    }

    @Override
    protected final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            d();
        } else {
            e();
        }
        return true;
    }
}
