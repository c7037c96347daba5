/*
 * Declares a heat map layer that receives its HeatMapLayer through accept, collects points as
 * HeatMapItem entries via addItem and looks them up by point, and exposes options, radius,
 * opacity, visibility and z-order, plus clearItems and destroy.
 */
package com.cytavel.map.maps.overlay;

import com.cytavel.map.maps.model.HeatMapItem;
import com.cytavel.map.maps.model.HeatMapLayer;
import com.cytavel.map.maps.model.HeatMapLayerOptions;
import com.cytavel.map.maps.model.LatLng;

public interface HeatMapLayerOverlay extends OverlayCallback<HeatMapLayer>{


    HeatMapItem addItem(LatLng latLng);


    void setRadius(float radius);

    void setOptions(HeatMapLayerOptions new_options);

    void setVisible(boolean isVisible);

    String getId();

    HeatMapLayerOptions getOptions();

    void clearItems();

    float getOpacity();

    boolean isVisible();

    HeatMapItem getHeatMapItem(LatLng point);

    float getZIndex();

    void setZIndex(float zIndex);

    void destroy();
}
