package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Completes n's pending result with the status of the revocation answer.
 */
final class m extends s {
    private final n result;

    m(n result) {
        this.result = result;
    }

    @Override
    public void a(GoogleSignInAccount account, Status status) {
        // a sign-in answer is not what this callback waits for
    }

    @Override
    public void b(Status status) {
        this.result.setResult(status);
    }

    @Override
    public void a(Status status) {
        // not the revocation answer
    }
}
