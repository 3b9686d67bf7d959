package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class l extends p {
    l(GoogleApiClient googleClient) {
        super(googleClient);
    }

    @Override
    protected final Result a(Status status) {
        return status;
    }

    @Override
    protected final void a(Api.AnyClient apiClient) throws RemoteException {
        ((v) ((j) apiClient).getService()).b(new k(this), ((j) apiClient).y());
    }
}
