package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;

/**
 * Revocation calls from Play services: e() for code 1, d() for code 2.
 */
public interface IRevocationService extends IInterface {
    void d();

    void e();
}
