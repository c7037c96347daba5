package com.cytavel.mapbundle.overlay;

import android.graphics.Color;

import com.amap.api.maps.model.BitmapDescriptor;

/**
 * The default look of route lines: colour, width and an optional texture.
 */
public final class OverlayStyleConfig {

    private static final OverlayStyleConfig INSTANCE = new OverlayStyleConfig();

    private int routeColor = Color.parseColor("#0088FF");
    private float routeWidth = 18F;
    private BitmapDescriptor routeTexture;

    private OverlayStyleConfig() {
    }

    public static OverlayStyleConfig getInstance() {
        return INSTANCE;
    }

    public int getRouteColor() {
        return routeColor;
    }

    public float getRouteWidth() {
        return routeWidth;
    }

    public BitmapDescriptor getRouteTexture() {
        return routeTexture;
    }

    /** A route is drawn with its texture once one is set. */
    public boolean isRouteUseTexture() {
        return routeTexture != null;
    }
}
