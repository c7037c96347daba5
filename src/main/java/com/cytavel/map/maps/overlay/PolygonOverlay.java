/*
 * Declares a polygon overlay that receives its Polygon through accept and has an outline of points
 * plus holes, where each hole is itself a point list. It also exposes fill and stroke styling,
 * z-order, visibility, removal and a point containment test.
 */
package com.cytavel.map.maps.overlay;

import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Polygon;

import java.util.List;

public interface PolygonOverlay extends OverlayCallback<Polygon> {

  void setPoints(List<LatLng> points);

  List<LatLng> getPoints();

  void setHoles(List<? extends List<LatLng>> holes);

  List<List<LatLng>> getHoles();

  void setStrokeWidth(float width);

  void setFillColor(int color);

  int getFillColor();

  void setStrokeColor(int color);

  int getStrokeColor();

  void setZIndex(float zIndex);

  boolean contains(LatLng latLng);

  String getId();

  void remove();

  void setVisible(boolean visible);

  float getStrokeWidth();

  float getZIndex();

  boolean isVisible();
}
