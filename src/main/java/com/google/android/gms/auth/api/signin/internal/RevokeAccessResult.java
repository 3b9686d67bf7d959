/*
 * Revokes sign-in access through the bound sign-in service. run casts the client to
 * SignInServiceClient and calls revokeAccess with its sign-in options and a RevokeAccessCallbacks.
 * That callback sets this result from the answer's status.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class RevokeAccessResult extends SignInPendingResult {
    RevokeAccessResult(GoogleApiClient googleClient) {
        super(googleClient);
    }

    @Override
    protected final Result resultOf(Status status) {
        // A Status is itself a Result, so it is returned unchanged, failures included.
        return status;
    }

    @Override
    protected final void run(Api.AnyClient apiClient) throws RemoteException {
        ((ISignInService) ((SignInServiceClient) apiClient).getService()).revokeAccess(new RevokeAccessCallbacks(this), ((SignInServiceClient) apiClient).getSignInOptions());
    }
}
