package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * The sign-in service's answers: a sign-in (code 101), a sign-out (102) and a revocation (103).
 */
public interface ISignInCallbacks extends IInterface {
    void onSignIn(GoogleSignInAccount account, Status status);

    void onSignOut(Status status);

    void onRevokeAccess(Status status);
}
