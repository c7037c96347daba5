/*
 * Declares a polyline overlay that receives its Polyline through accept. It exposes points, the
 * geodesic and dotted flags, width, one color or a list of colors, transparency, and either one
 * custom texture or a list of them, along with z-order, visibility, removal and read-back of its
 * PolylineOptions.
 */
package com.cytavel.map.maps.overlay;

import com.cytavel.map.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Polyline;
import com.cytavel.map.maps.model.PolylineOptions;

import java.util.List;

public interface PolylineOverlay extends OverlayCallback<Polyline> {

    void setPoints(List<LatLng> points);

    void setGeodesic(boolean geodesic);

    void setWidth(float width);

    void setColor(int color);

    void setZIndex(float zIndex);

    void setDottedLine(boolean dottedLine);

    float getZIndex();

    void setTransparency(float transparency);

    void setColors(List<Integer> colors);

    int getColor();

    /**
     * Takes a model BitmapDescriptor, not the wrapper type that MarkerOverlay's setIcon uses.
     */
    void setCustomTexture(BitmapDescriptor texture);

    PolylineOptions getOptions();

    String getId();

    List<LatLng> getPoints();

    void remove();

    void setCustomTextureList(List<BitmapDescriptor> textures);

    float getWidth();

    boolean isGeodesic();

    void setVisible(boolean visible);

    boolean isVisible();

    boolean isDottedLine();
}
