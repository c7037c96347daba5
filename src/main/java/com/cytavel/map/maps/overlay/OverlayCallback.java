/*
 * Generic callback that each overlay interface extends so it can receive its model object through
 * accept.
 */
package com.cytavel.map.maps.overlay;

public interface OverlayCallback<T> {
    void accept(T t);
}
