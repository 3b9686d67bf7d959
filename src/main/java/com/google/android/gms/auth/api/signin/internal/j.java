package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.internal.d_2;

import vendor.services.platform.base.auth.binder.SignInDefaults;

import java.util.Iterator;

/**
 * Client for the sign-in service, with service id 91. It also holds the sign-in options sent with
 * each call.
 */
public final class j extends com.google.android.gms.common.internal.h {
    private final GoogleSignInOptions G;

    public j(Context context, Looper looper, d_2 settings, GoogleSignInOptions options, f.a_2 callbacks, f.b_2 failedListener) {
        super(context, looper, 91, settings, callbacks, failedListener);
        GoogleSignInOptions.a_2 builder;

        // Copies the options it is given when they are present, otherwise starts from defaults. In
        // both cases the defaults from SignInDefaults are applied.
        if (options != null) {
            builder = new GoogleSignInOptions.a_2(options);
        } else {
            builder = new GoogleSignInOptions.a_2();
        }

        builder.c(SignInDefaults.get());
        // Each scope from the client settings is added to the options, so they are requested as
        // well.
        if (!settings.d().isEmpty()) {
            Iterator it = settings.d().iterator();
            while (it.hasNext()) {
                Scope scope = (Scope) it.next();
                builder.a(scope);
            }
        }

        this.G = builder.a();
    }

    @Override
    protected final IInterface a(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
        // The in-process implementation is returned as is. Only a remote binder is wrapped in u.
        if (queryLocalInterface instanceof v) {
            return (v) queryLocalInterface;
        }
        return new u(iBinder);
    }

    @Override
    public final int f() {
        // The minimum service version this client requests.
        return 12451000;
    }

    @Override
    protected final String s() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    protected final String t() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }

    public final GoogleSignInOptions y() {
        return this.G;
    }
}
