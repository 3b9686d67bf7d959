package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import vendor.services.platform.base.auth.binder.BinderStub;
import vendor.services.platform.base.auth.binder.ParcelHelper;

public abstract class s extends BinderStub implements t {
    public s() {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean handleTransaction(int n, Parcel data, Parcel reply, int options) {
        switch (n) {
            // After the call, code 101 always throws rather than writing a reply.
            case 101:
                a(ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR), ParcelHelper.readParcelable(data, Status.CREATOR));
                throw null;
            case 102:
                a(ParcelHelper.readParcelable(data, Status.CREATOR));
                break;
            case 103:
                b(ParcelHelper.readParcelable(data, Status.CREATOR));
                break;
            default:
                // Unknown codes return false and write no reply.
                return false;
        }
        // A no-exception header is written only for codes 102 and 103.
        reply.writeNoException();
        return true;
    }
}
