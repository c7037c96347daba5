/*
 * Holds the one shared MapStyleConfig that MapManager reads only in setupMap, so a later setStyle
 * does not restyle existing maps.
 */
package com.cytavel.mapbundle;

public class MapStyleManager {

    private static final class InstanceHolder {
        private static final MapStyleManager INSTANCE = new MapStyleManager();
    }

    public static MapStyleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MapStyleConfig style = new MapStyleConfig();

    public void setStyle(MapStyleConfig style) {
        this.style = style;
    }

    public MapStyleConfig getStyle() {
        return style;
    }
}
