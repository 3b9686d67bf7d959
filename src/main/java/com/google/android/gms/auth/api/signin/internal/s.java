package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import app.aidl.base.RemoteStub;
import app.aidl.base.ParcelUtils;

public abstract class s extends RemoteStub implements t {
    public s() {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransact(int n, Parcel data, Parcel reply, int options) {
        switch (n) {
            case 101:
                a(ParcelUtils.readParcelable(data, GoogleSignInAccount.CREATOR), ParcelUtils.readParcelable(data, Status.CREATOR));
                break;
            case 102:
                a(ParcelUtils.readParcelable(data, Status.CREATOR));
                break;
            case 103:
                b(ParcelUtils.readParcelable(data, Status.CREATOR));
                break;
            default:
                // Unknown codes return false and write no reply.
                return false;
        }
        // A no-exception header is written for each known code.
        reply.writeNoException();
        return true;
    }
}
