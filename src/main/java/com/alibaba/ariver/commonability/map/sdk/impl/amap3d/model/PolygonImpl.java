/*
 * Wraps an SDK Polygon behind IPolygon and forwards visibility, removal, colours, stroke width,
 * z-index and vertices to it. Each call is skipped, or isVisible returns false, when the wrapped
 * polygon is null.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

public class PolygonImpl extends AMap3DSDKNode<Polygon> implements IPolygon<Polygon> {
  public PolygonImpl(Polygon sdkNode) {
    super(sdkNode);
  }

  @Override
  public boolean isVisible() {
    if (null != mSDKNode) {
      return mSDKNode.isVisible();
    }
    return false;
  }

  @Override
  public void remove() {
    if (null != mSDKNode) {
      mSDKNode.remove();
    }
  }

  @Override
  public void setFillColor(int color) {
    if (null != mSDKNode) {
      mSDKNode.setFillColor(color);
    }
  }

  @Override
  public void setPoints(List<ILatLng> list) {
    // A null list is ignored, so the polygon keeps its previous points. An empty list is forwarded
    // and replaces them with none.
    if (null == list) {
      return;
    }
    if (null != mSDKNode) {
      // Each point is unwrapped with getSDKNode and added without a type check, so the SDK
      // receives whatever objects the wrappers hold.
      List points = new ArrayList<>();
      for (ILatLng item : list) {
        points.add(item.getSDKNode());
      }
      mSDKNode.setPoints(points);
    }
  }

  @Override
  public void setStrokeColor(int color) {
    if (null != mSDKNode) {
      mSDKNode.setStrokeColor(color);
    }
  }

  @Override
  public void setStrokeWidth(float width) {
    if (null != mSDKNode) {
      mSDKNode.setStrokeWidth(width);
    }
  }

  @Override
  public void setVisible(boolean visible) {
    if (null != mSDKNode) {
      mSDKNode.setVisible(visible);
    }
  }

  @Override
  public void setZIndex(float zIndex) {
    if (null != mSDKNode) {
      mSDKNode.setZIndex(zIndex);
    }
  }
}
