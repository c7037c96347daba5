/*
 * Declares the operations of a circle overlay, which receives its Circle through the inherited
 * accept: center and radius geometry, fill and stroke styling, z-order, visibility, removal and a
 * test for whether a point lies inside.
 */
package com.cytavel.map.maps.overlay;

import com.cytavel.map.maps.model.Circle;
import com.cytavel.map.maps.model.DottedLineType;
import com.cytavel.map.maps.model.LatLng;

import javax.annotation.Nullable;

public interface CircleOverlay extends OverlayCallback<Circle>{

  LatLng getCenter();

  void setCenter(LatLng center);

  void setRadius(double radius);

  void setStrokeWidth(float width);

  void setFillColor(int color);

  int getFillColor();

  void setStrokeColor(int color);

  int getStrokeColor();

  void setZIndex(float zIndex);

  /**
   * Accepts null for the line type.
   */
  void setStrokeDottedLineType(@Nullable DottedLineType lineType);

  DottedLineType getStrokeDottedLineType();

  boolean contains(LatLng latLng);

  double getRadius();

  String getId();

  void remove();

  void setVisible(boolean visible);

  float getStrokeWidth();

  float getZIndex();

  boolean isVisible();

}
