/*
 * Declares the operations of an arc overlay, which receives its Arc through the inherited accept:
 * stroke styling, start angle, height, visibility, z-order and removal.
 */
package com.cytavel.map.maps.overlay;

import com.cytavel.map.maps.model.Arc;

public interface ArcOverlay extends OverlayCallback<Arc> {

  void setStrokeWidth(float width);

  void setStrokeColor(int color);

  int getStrokeColor();

  float getHeight();

  void setStartAngle(float angle);

  float getStrokeWidth();

  String getId();

  void remove();

  void setVisible(boolean visible);

  boolean isVisible();

  float getZIndex();

  void setZIndex(float zIndex);
}
