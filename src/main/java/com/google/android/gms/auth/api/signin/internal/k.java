package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Completes l's pending result with the status of the sign-out answer.
 */
final class k extends s {
    private final l result;

    k(l result) {
        this.result = result;
    }

    @Override
    public void a(GoogleSignInAccount account, Status status) {
        // a sign-in answer is not what this callback waits for
    }

    @Override
    public void a(Status status) {
        this.result.setResult(status);
    }

    @Override
    public void b(Status status) {
        // not the sign-out answer
    }
}
