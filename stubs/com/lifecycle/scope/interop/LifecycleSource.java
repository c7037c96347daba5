// Stand-in for the lifecycle-scope interop (com.lifecycle.scope), which no registry serves: only
// the members that the app calls.
package com.lifecycle.scope.interop;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.uber.autodispose.ScopeProvider;

import io.reactivex.Completable;

/**
 * Turns an RxLifecycle provider into an AutoDispose scope: the scope ends when the lifecycle
 * reaches its matching end event (scopeOf) or the given event (scopeUntil).
 */
public final class LifecycleSource {

    private LifecycleSource() {
    }

    public static <E> ScopeProvider scopeOf(final LifecycleProvider<E> provider) {
        return () -> Completable.never().compose(provider.bindToLifecycle());
    }

    public static <E> ScopeProvider scopeUntil(final LifecycleProvider<E> provider, final E event) {
        return () -> Completable.never().compose(provider.bindUntilEvent(event));
    }
}
