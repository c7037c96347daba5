/*
 * Wraps a non-null MapWrapper and registers itself as that wrapper's host, so each is linked to
 * the other.
 */
package com.cytavel.map.maps;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.wrapper.MapWrapper;

import javax.annotation.Nonnull;

public final class MapFacade {

    private final MapWrapper delegate;

    MapFacade(@Nonnull MapWrapper delegate) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
        delegate.setHost(this);
    }


}
