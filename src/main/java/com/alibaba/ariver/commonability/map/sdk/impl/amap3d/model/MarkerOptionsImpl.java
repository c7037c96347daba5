/*
 * Builds the SDK's MarkerOptions through the IMarkerOptions interface. The constructor creates one
 * options object, and each method writes a single property to it and returns this so calls chain.
 * Wrapper arguments are unwrapped through getSDKNode and applied only when the underlying object
 * has the expected SDK type.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class MarkerOptionsImpl extends AMap3DSDKNode<MarkerOptions> implements IMarkerOptions<MarkerOptions> {
  /**
   * Unlike MarkerImpl, the wrapped object is created here and is never null, so the methods below
   * call it without a null check.
   */
  public MarkerOptionsImpl() {
    super(new MarkerOptions());
  }

  @Override
  public IMarkerOptions<MarkerOptions> anchor(float anchorU, float anchorV) {
    mSDKNode.anchor(anchorU, anchorV);
    return this;
  }

  @Override
  public IMarkerOptions<MarkerOptions> draggable(boolean draggable) {
    mSDKNode.draggable(draggable);
    return this;
  }

  @Override
  public IMarkerOptions<MarkerOptions> icon(IBitmapDescriptor iBitmapDescriptor) {
    // A null descriptor, or one whose SDK node is not a BitmapDescriptor, leaves the icon unset.
    // The method still returns this, so a chain continues without error.
    if (null != iBitmapDescriptor) {
      Object object = iBitmapDescriptor.getSDKNode();
      if (object instanceof BitmapDescriptor) {
        mSDKNode.icon((BitmapDescriptor) object);
      }
    }
    return this;
  }

  @Override
  public IMarkerOptions<MarkerOptions> position(ILatLng iLatLng) {
    if (null != iLatLng) {
      Object object = iLatLng.getSDKNode();
      if (object instanceof LatLng) {
        mSDKNode.position((LatLng) object);
      }
    }
    return this;
  }

  @Override
  public IMarkerOptions<MarkerOptions> setFlat(boolean flat) {
    mSDKNode.setFlat(flat);
    return this;
  }

  @Override
  public IMarkerOptions<MarkerOptions> snippet(String snippet) {
    mSDKNode.snippet(snippet);
    return this;
  }

  @Override
  public IMarkerOptions<MarkerOptions> title(String title) {
    mSDKNode.title(title);
    return this;
  }

  @Override
  public IMarkerOptions<MarkerOptions> visible(boolean visible) {
    mSDKNode.visible(visible);
    return this;
  }

  @Override
  public IMarkerOptions<MarkerOptions> zIndex(float zIndex) {
    mSDKNode.zIndex(zIndex);
    return this;
  }
}
