package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.f;

import compat.loader.content.BackgroundTaskLoader;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Loader that counts down a semaphore before returning. onStartLoading drains permits so each load
 * waits afresh.
 */
public final class h extends BackgroundTaskLoader implements com.google.android.gms.common.api.internal.n {

    private Semaphore p;
    private Set<f> q;

    public h(Context context, Set<f> clients) {

        super(context);
        this.p = new Semaphore(0);
        this.q = clients;
    }

    private final Void A() {
        Iterator<f> it = this.q.iterator();
        if (it.hasNext()) {
            it.next().a(this);
            // Any client in the set makes this path throw. Only an empty set reaches the wait
            // below.
            throw null;
        }

        try {
            // Waits at most 5 seconds. A timeout is not treated as an error.
            this.p.tryAcquire(0, 5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.i("GACSignInLoader", "Unexpected InterruptedException", e);
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    protected final void onStartLoading() {
        this.p.drainPermits();
        forceLoad();
    }

    @Override
    public final Object loadInBackground() {
        return A();
    }
}
