package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Completes a SignOutResult with the status of the sign-out answer.
 */
final class SignOutCallbacks extends SignInCallbacksStub {
    private final SignOutResult result;

    SignOutCallbacks(SignOutResult result) {
        this.result = result;
    }

    @Override
    public void onSignIn(GoogleSignInAccount account, Status status) {
        // a sign-in answer is not what this callback waits for
    }

    @Override
    public void onSignOut(Status status) {
        this.result.setResult(status);
    }

    @Override
    public void onRevokeAccess(Status status) {
        // not the sign-out answer
    }
}
