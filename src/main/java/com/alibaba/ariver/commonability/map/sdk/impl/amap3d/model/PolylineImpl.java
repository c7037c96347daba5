/*
 * Wraps an SDK Polyline behind IPolyline and converts coordinates in both directions. getPoints
 * wraps each SDK LatLng in a new LatLngImpl, while setPoints unwraps each ILatLng through
 * getSDKNode. Every method tolerates a null wrapped polyline by doing nothing or by returning
 * false or an empty list.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class PolylineImpl extends AMap3DSDKNode<Polyline>
    implements IPolyline<Polyline> {
  public PolylineImpl(Polyline sdkNode) {
    super(sdkNode);
  }

  @Override
  public List<ILatLng> getPoints() {
    // A new list is returned on each call. Null SDK points are dropped, and a null SDK list or a
    // null polyline yields an empty list rather than null.
    List<ILatLng> result = new ArrayList<>();
    if (null != mSDKNode) {
      List<LatLng> tmpResult = mSDKNode.getPoints();
      if (null != tmpResult) {
        for (LatLng item : tmpResult) {
          if (null != item) {
            result.add(new LatLngImpl(item));
          }
        }
      }
    }
    return result;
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
  public void setCustomTexture(IBitmapDescriptor iBitmapDescriptor) {
    if (null != mSDKNode && null != iBitmapDescriptor) {
      Object tmpResult = iBitmapDescriptor.getSDKNode();
      if (tmpResult instanceof BitmapDescriptor) {
        mSDKNode.setCustomTexture((BitmapDescriptor) tmpResult);
      }
    }
  }

  @Override
  public void setPoints(List<ILatLng> list) {
    // A null list leaves the points unchanged; otherwise the unwrapped list keeps the input order
    // and replaces the current points.
    if (null != mSDKNode && null != list) {
      List tmpList = new ArrayList<>();
      for (ILatLng item : list) {
        tmpList.add(item.getSDKNode());
      }
      mSDKNode.setPoints(tmpList);
    }
  }

  @Override
  public void setVisible(boolean visible) {
    if (null != mSDKNode) {
      mSDKNode.setVisible(visible);
    }
  }
}
