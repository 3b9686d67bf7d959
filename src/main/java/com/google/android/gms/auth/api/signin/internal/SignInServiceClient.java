/*
 * Connects to the sign-in service through GmsClient and turns the service's binder into an
 * ISignInService. The constructor builds the GoogleSignInOptions once. It starts from the given
 * options or a default builder, sets the log session id from SignInDefaults, and adds every scope
 * requested in the ClientSettings. getSignInOptions returns that built object.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

import vendor.services.platform.base.auth.binder.SignInDefaults;

import java.util.Iterator;

public final class SignInServiceClient extends GmsClient {
    private final GoogleSignInOptions signInOptions;

    public SignInServiceClient(Context context, Looper looper, ClientSettings settings, GoogleSignInOptions options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 91, settings, callbacks, failedListener);
        GoogleSignInOptions.Builder builder;

        // A null options argument is allowed and gives a default builder instead of a copy.
        if (options != null) {
            builder = new GoogleSignInOptions.Builder(options);
        } else {
            builder = new GoogleSignInOptions.Builder();
        }

        builder.setLogSessionId(SignInDefaults.get());
        // Requested scopes are added one call at a time; an empty set leaves the options' scopes
        // as given.
        if (!settings.getAllRequestedScopes().isEmpty()) {
            Iterator it = settings.getAllRequestedScopes().iterator();
            while (it.hasNext()) {
                Scope scope = (Scope) it.next();
                builder.requestScopes(scope);
            }
        }

        this.signInOptions = builder.build();
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // Uses the same descriptor as getServiceDescriptor. A same-process binder answers this
        // lookup only if its implementation was attached under this exact string; otherwise null
        // comes back and the proxy path is taken.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
        // The in-process implementation is returned as is. Only a remote binder is wrapped in a proxy.
        if (queryLocalInterface instanceof ISignInService) {
            return (ISignInService) queryLocalInterface;
        }
        return new SignInServiceProxy(iBinder);
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }

    public final GoogleSignInOptions getSignInOptions() {
        return this.signInOptions;
    }
}
