/*
 * Unpacks incoming sign-in callback transactions and forwards them to the abstract
 * ISignInCallbacks methods.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import app.aidl.base.RemoteStub;
import app.aidl.base.ParcelUtils;

public abstract class SignInCallbacksStub extends RemoteStub implements ISignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 101:
                // Values are read in the order the sender wrote them: for 101 the account comes
                // before the status, and swapping the reads would misparse both.
                onSignIn(ParcelUtils.readParcelable(data, GoogleSignInAccount.CREATOR), ParcelUtils.readParcelable(data, Status.CREATOR));
                break;
            case 102:
                onSignOut(ParcelUtils.readParcelable(data, Status.CREATOR));
                break;
            case 103:
                onRevokeAccess(ParcelUtils.readParcelable(data, Status.CREATOR));
                break;
            default:
                // Unknown codes return false and leave the reply untouched.
                return false;
        }
        // A no-exception header is written for each known code.
        reply.writeNoException();
        return true;
    }
}
