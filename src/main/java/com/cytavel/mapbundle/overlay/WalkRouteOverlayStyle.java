package com.cytavel.mapbundle.overlay;

import android.graphics.Color;

/**
 * How walking routes are drawn: dotted or solid, their width and colour. The app sets it once at
 * start; route overlays read it.
 */
public final class WalkRouteOverlayStyle {

    private static final WalkRouteOverlayStyle INSTANCE = new WalkRouteOverlayStyle();

    private boolean dotted = true;
    private float width = 10F;
    private int color = Color.BLUE;

    private WalkRouteOverlayStyle() {
    }

    public static WalkRouteOverlayStyle getInstance() {
        return INSTANCE;
    }

    public WalkRouteOverlayStyle setDotted(boolean dotted) {
        this.dotted = dotted;
        return this;
    }

    public WalkRouteOverlayStyle setWidth(float width) {
        this.width = width;
        return this;
    }

    public WalkRouteOverlayStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public boolean isDotted() {
        return dotted;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
