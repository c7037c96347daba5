/*
 * Holds one identity-keyed map for each kind of AMap listener, callback or location source, all
 * tied to the single AMap given at construction. Keys are compared by reference, not by equals, so
 * two equal but distinct key objects get separate entries. The constructor also gathers all
 * sixteen maps into allRegistries so they can be walked together.
 */
package com.cytavel.map.maps.wrapper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;

import java.util.IdentityHashMap;

import javax.annotation.Nonnull;

public final class MapListenerRegistry {
  private final IdentityHashMap<Object, AMap.CancelableCallback> cancelableCallbacks = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.ImageInfoWindowAdapter> imageInfoWindowAdapters = new IdentityHashMap();
  /**
   * Its values are typed as ImageInfoWindowAdapter, the same as imageInfoWindowAdapters.
   */
  private final IdentityHashMap<Object, AMap.ImageInfoWindowAdapter> infoWindowAdapters = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnCameraChangeListener> cameraChangeListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnInfoWindowClickListener> infoWindowClickListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnMapClickListener> mapClickListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnMapLoadedListener> mapLoadedListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnMapLongClickListener> mapLongClickListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnMapScreenShotListener> screenShotListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnMapSnapshotListener> snapshotListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnMapTouchListener> mapTouchListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnMarkerClickListener> markerClickListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnMarkerDragListener> markerDragListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnMyLocationChangeListener> myLocationChangeListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, AMap.OnPolylineClickListener> polylineClickListeners = new IdentityHashMap();
  private final IdentityHashMap<Object, LocationSource> locationSources = new IdentityHashMap();
  /**
   * Lists the sixteen maps in declaration order; each element is the same instance as its field,
   * so a change made through either one is seen by both.
   */
  private final IdentityHashMap<?, ?>[] allRegistries;
  /**
   * The map these listeners belong to; it is final, so it stays for the registry's whole lifetime.
   */
  private final AMap map;

  public MapListenerRegistry(@Nonnull AMap map) {
    // Field initializers run before the constructor body, so every element here is an existing map
    // and not null.
    this.allRegistries = new IdentityHashMap[]{this.cancelableCallbacks, this.imageInfoWindowAdapters, this.infoWindowAdapters, this.cameraChangeListeners, this.infoWindowClickListeners, this.mapClickListeners, this.mapLoadedListeners, this.mapLongClickListeners, this.screenShotListeners, this.snapshotListeners, this.mapTouchListeners, this.markerClickListeners, this.markerDragListeners, this.myLocationChangeListeners, this.polylineClickListeners, this.locationSources};
    this.map = map;
  }

}
