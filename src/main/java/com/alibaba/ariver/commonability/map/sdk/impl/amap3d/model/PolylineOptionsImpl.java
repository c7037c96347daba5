/*
 * Builds the SDK's PolylineOptions through IPolylineOptions. One options object is created up
 * front, and each method adds points or sets a style on it, returning this so calls chain. Points
 * accumulate, so add and addAll append to whatever was added before rather than replacing it.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptionsImpl extends AMap3DSDKNode<PolylineOptions>
    implements IPolylineOptions<PolylineOptions> {
  public PolylineOptionsImpl() {
    super(new PolylineOptions());
  }

  @Override
  public IPolylineOptions<PolylineOptions> add(ILatLng latLng) {
    // A null point, or one whose SDK node is not a LatLng, is skipped, and the chain still
    // continues.
    if (null != latLng) {
      Object object = latLng.getSDKNode();
      if (object instanceof LatLng) {
        mSDKNode.add((LatLng) object);
      }
    }
    return this;
  }

  @Override
  public IPolylineOptions<PolylineOptions> addAll(List<ILatLng> iLatLngs) {
    if (null != iLatLngs) {
      // Unlike add, elements are unwrapped without a type check and handed to the SDK in one batch
      // in input order. A null list adds nothing.
      List latlngList = new ArrayList<>();
      for (ILatLng latLng : iLatLngs) {
        latlngList.add(latLng.getSDKNode());
      }
      mSDKNode.addAll(latlngList);
    }
    return this;
  }

  @Override
  public IPolylineOptions<PolylineOptions> color(int color) {
    mSDKNode.color(color);
    return this;
  }

  @Override
  public IPolylineOptions<PolylineOptions> colorValues(List<Integer> list) {
    mSDKNode.colorValues(list);
    return this;
  }

  @Override
  public IPolylineOptions<PolylineOptions> setCustomTexture(IBitmapDescriptor iBitmapDescriptor) {
    // Follows the same rule as add: a null descriptor or a non-BitmapDescriptor node leaves the
    // texture unset.
    if (null != iBitmapDescriptor) {
      Object object = iBitmapDescriptor.getSDKNode();
      if (object instanceof BitmapDescriptor) {
        mSDKNode.setCustomTexture((BitmapDescriptor) object);
      }
    }
    return this;
  }

  @Override
  public IPolylineOptions<PolylineOptions> setDottedLine(boolean dottedLine) {
    mSDKNode.setDottedLine(dottedLine);
    return this;
  }

  @Override
  public IPolylineOptions<PolylineOptions> width(float width) {
    mSDKNode.width(width);
    return this;
  }

  @Override
  public IPolylineOptions<PolylineOptions> zIndex(float zIndex) {
    mSDKNode.zIndex(zIndex);
    return this;
  }
}
