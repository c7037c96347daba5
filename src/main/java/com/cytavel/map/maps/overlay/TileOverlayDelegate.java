/*
 * Declares a tile overlay that receives its TileOverlay through accept, with visibility, z-order,
 * removal and clearing of its tile cache.
 */
package com.cytavel.map.maps.overlay;

import com.cytavel.map.maps.model.TileOverlay;

public interface TileOverlayDelegate extends OverlayCallback<TileOverlay>{


    String getId();

    void setVisible(boolean visible);

    void setZIndex(float zIndex);

    float getZIndex();

    boolean isVisible();

    void remove();

    void clearTileCache();

}
