/*
 * Declares the marker operations, with the Marker supplied through the inherited accept: position,
 * title and snippet, icon and anchor, rotation, the flat and draggable flags, info window control
 * and offset, z-order, alpha, visibility, an attached value of any type, and frame animation over
 * a list of icons.
 */
package com.cytavel.map.maps.overlay;

import com.cytavel.map.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Marker;
import com.cytavel.map.maps.wrapper.BitmapDescriptorWrapper;

import java.util.ArrayList;

public interface MarkerOverlay extends OverlayCallback<Marker> {
    String getId();

    void setIcon(BitmapDescriptorWrapper descriptor);

    void setRotateAngle(float degree);

    void setAnchor(float anchorU, float anchorV);

    void setTitle(String title);

    void setSnippet(String snippet);

    LatLng getPosition();

    void setPosition(LatLng latLng);

    String getTitle();

    String getSnippet();

    void setDraggable(boolean true_for_draggable);

    void showInfoWindow();

    void hideInfoWindow();

    void setFlat(boolean flat);

    float getAnchorU();

    float getAnchorV();

    void setVisible(boolean isVisible);

    boolean isRemoved();

    boolean isVisibleMarker();

    boolean isInfoWindowShown();

    void setZIndex(float zIndex);

    float getZIndex();

    void setClickable(boolean clickable);

    boolean isDraggable();

    void remove();

    float getRotateAngle();

    boolean isInfoWindowEnable();

    void setInfoWindowEnable(boolean enabled);

    /**
     * setObject and getObject carry a caller-defined value of any type alongside the marker.
     */
    void setObject(Object object);

    Object getObject();

    void setAlpha(float alpha);

    float getAlpha();

    boolean isFlat();

    boolean isClickable();

    /**
     * Icons go in as wrapper objects, but getIcons reads them back as model BitmapDescriptor
     * objects.
     */
    void setIcons(ArrayList<BitmapDescriptorWrapper> wrapperArrayList);

    void setPeriod(int period);

    int getPeriod();

    ArrayList<BitmapDescriptor> getIcons();

    void startAnimation();

    boolean isAnimating();

    void stopAnimation();

    void setInfoWindowOffset(int offsetX, int offsetY);
}
