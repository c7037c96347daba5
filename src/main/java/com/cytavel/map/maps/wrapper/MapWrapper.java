/*
 * Wraps an AMap instance and, at construction, creates a MapListenerRegistry bound to that same
 * map.
 */
package com.cytavel.map.maps.wrapper;

import com.amap.api.maps.AMap;
import com.cytavel.map.maps.MapFacade;

import javax.annotation.Nonnull;

public final class MapWrapper extends BaseWrapper<MapFacade,AMap> {

    private final MapListenerRegistry listenerRegistry;

    public MapWrapper(@Nonnull AMap map) {
        super(map);
        this.listenerRegistry = new MapListenerRegistry(map);
    }

    @Override
    public void clearRegistry() {
        // Clears only the shared base registry; the listener registry is left as it is.
        super.clearRegistry();
    }
}
