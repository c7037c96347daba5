/*
 * Base for classes that pair a non-null library delegate with a host object; subclasses pass the
 * delegate to the constructor and forward calls through getDelegate.
 */
package com.cytavel.map.maps.wrapper;

import android.util.Log;

import com.google.common.base.Preconditions;

import java.util.IdentityHashMap;

import javax.annotation.Nonnull;

public abstract class BaseWrapper<H, D> {
    /**
     * Static, so it is shared by every wrapper instance; clearRegistry on any one of them empties
     * it for all.
     */
    private static final IdentityHashMap<Object, BaseWrapper<?, ?>> registry = new IdentityHashMap();
    @Nonnull
    private final D delegate;
    private H host;

    protected BaseWrapper(@Nonnull D delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
        Log.d("HLMap", "BaseWrapper: delegate = " + delegate);
    }

    @Nonnull
    public D getDelegate() {
        return this.delegate;
    }

    /**
     * Only the first call takes effect; later calls log an error and keep the first host.
     */
    public void setHost(@Nonnull H host) {
        if (this.host == null) {
            this.host = host;
        } else {
            Log.e("HLMap", "Set host failed, host cannot be set more than once.");
        }

    }

    public void clearRegistry() {
        registry.clear();
    }
}
