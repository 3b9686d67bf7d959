/*
 * Waits in the background for sign-ins started through a set of GoogleApiClient objects.
 * loadInBackground asks each client to maybeSignIn with this loader as listener and counts the
 * ones that start. It then blocks up to five seconds for that many onComplete releases, and always
 * returns null.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

import androidx.loader.content.AsyncTaskLoader;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class h extends AsyncTaskLoader implements SignInConnectionListener {

    private Semaphore p;
    private Set<GoogleApiClient> q;

    public h(Context context, Set<GoogleApiClient> clients) {

        super(context);
        this.p = new Semaphore(0);
        this.q = clients;
    }

    private final Void A() {
        Iterator<GoogleApiClient> it = this.q.iterator();
        // Each client that starts a sign-in calls onComplete once, so its permit is waited for.
        int signingIn = 0;
        while (it.hasNext()) {
            if (it.next().maybeSignIn(this)) {
                signingIn++;
            }
        }

        try {
            // The boolean result is ignored, so after five seconds the load ends even if some
            // sign-ins never completed; with zero clients signing in, it returns at once.
            this.p.tryAcquire(signingIn, 5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.i("GACSignInLoader", "Unexpected InterruptedException", e);
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    public final void onComplete() {
        this.p.release();
    }

    @Override
    protected final void onStartLoading() {
        // Clears permits left from earlier loads, so a new wait counts only completions from this
        // run.
        this.p.drainPermits();
        forceLoad();
    }

    @Override
    public final Object loadInBackground() {
        return A();
    }
}
