// Stand-in for the lifecycle-scope interop (com.lifecycle.scope), which no registry serves: only
// the members that the app calls.
package com.lifecycle.scope.interop;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.ScopeProvider;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * An AutoDispose scope from an AndroidX lifecycle: it ends when the lifecycle reaches the end
 * event matching its state at subscription (created: destroy, started: stop, resumed: pause),
 * or, for scopeUntil, the given event.
 */
public final class LifecycleSource {

    private LifecycleSource() {
    }

    public static ScopeProvider scopeOf(final LifecycleOwner owner) {
        return () -> until(owner, null);
    }

    public static ScopeProvider scopeUntil(final LifecycleOwner owner, final Lifecycle.Event event) {
        return () -> until(owner, event);
    }

    static Lifecycle.Event endOf(Lifecycle.State state) {
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            return Lifecycle.Event.ON_PAUSE;
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            return Lifecycle.Event.ON_STOP;
        }
        return Lifecycle.Event.ON_DESTROY;
    }

    private static Completable until(final LifecycleOwner owner, final Lifecycle.Event event) {
        return Completable.create(emitter -> {
            final Lifecycle lifecycle = owner.getLifecycle();
            final Lifecycle.Event end = event != null ? event : endOf(lifecycle.getCurrentState());
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                emitter.onComplete();
                return;
            }
            LifecycleEventObserver observer = (source, e) -> {
                if (e == end || e == Lifecycle.Event.ON_DESTROY) {
                    emitter.onComplete();
                }
            };
            lifecycle.addObserver(observer);
            emitter.setCancellable(() -> AndroidSchedulers.mainThread().scheduleDirect(() -> lifecycle.removeObserver(observer)));
        }).subscribeOn(AndroidSchedulers.mainThread());
    }
}
