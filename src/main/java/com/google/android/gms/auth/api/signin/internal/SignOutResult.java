/*
 * A sign-out request whose result is the Status itself. run takes the service interface and the
 * stored sign-in options from the SignInServiceClient. It then calls signOut with a new
 * SignOutCallbacks pointing back at this object, and that callback's onSignOut sets the result.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class SignOutResult extends SignInPendingResult {
    SignOutResult(GoogleApiClient googleClient) {
        super(googleClient);
    }

    @Override
    protected final Result resultOf(Status status) {
        return status;
    }

    /**
     * apiClient is cast to SignInServiceClient, so run only works with that client type.
     */
    @Override
    protected final void run(Api.AnyClient apiClient) throws RemoteException {
        ((ISignInService) ((SignInServiceClient) apiClient).getService()).signOut(new SignOutCallbacks(this), ((SignInServiceClient) apiClient).getSignInOptions());
    }
}
