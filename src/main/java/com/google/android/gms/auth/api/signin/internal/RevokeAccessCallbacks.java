package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Completes a RevokeAccessResult with the status of the revocation answer.
 */
final class RevokeAccessCallbacks extends SignInCallbacksStub {
    private final RevokeAccessResult result;

    RevokeAccessCallbacks(RevokeAccessResult result) {
        this.result = result;
    }

    @Override
    public void onSignIn(GoogleSignInAccount account, Status status) {
        // a sign-in answer is not what this callback waits for
    }

    @Override
    public void onRevokeAccess(Status status) {
        this.result.setResult(status);
    }

    @Override
    public void onSignOut(Status status) {
        // not the revocation answer
    }
}
