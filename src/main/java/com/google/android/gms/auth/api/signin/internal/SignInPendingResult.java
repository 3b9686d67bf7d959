/*
 * Base for sign-in requests that finish through a callback rather than a return value. A
 * subclass's run issues the service call on the connected client, and resultOf wraps a Status in
 * the result type. createFailedResult reuses resultOf, so a failed request yields the same kind of
 * result as a completed one.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * A pending result that is run against the sign-in client; its callback sets the result.
 */
abstract class SignInPendingResult extends BasePendingResult<Result> {
    SignInPendingResult(GoogleApiClient googleClient) {
        super(googleClient);
    }

    protected abstract Result resultOf(Status status);

    protected abstract void run(Api.AnyClient apiClient) throws RemoteException;

    @Override
    protected Result createFailedResult(Status status) {
        return resultOf(status);
    }
}
