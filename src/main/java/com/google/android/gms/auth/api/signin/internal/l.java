package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;

final class l extends p {
    l(f googleClient) {
        super(googleClient);
    }

    @Override
    protected final com.google.android.gms.common.api.l a(Status status) {
        return status;
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a_2.b_2 apiClient) {
        ((v) ((j) apiClient).r()).b(new k(this), ((j) apiClient).y());
    }
}
