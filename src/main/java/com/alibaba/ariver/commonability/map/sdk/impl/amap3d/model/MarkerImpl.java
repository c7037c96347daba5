/*
 * Wraps an existing SDK Marker behind the IMarker interface and forwards each call to it. Every
 * method first checks that the wrapped marker is non-null; when it is null, setters and actions do
 * nothing, and getters fall back to null, 0, false or an empty list. Wrapper arguments are
 * unwrapped through getSDKNode and passed on only when the underlying object has the SDK type. SDK
 * results such as icons and positions are wrapped again as BitmapDescriptorImpl and LatLngImpl.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class MarkerImpl extends AMap3DSDKNode<Marker> implements IMarker<Marker> {
  /**
   * Takes a marker created elsewhere. A null marker is accepted, and it turns every method below
   * into a no-op or a default return.
   */
  public MarkerImpl(Marker sdkNode) {
    super(sdkNode);
  }

  @Override
  public void destroy() {
    if (null != mSDKNode) {
      mSDKNode.destroy();
    }
  }

  @Override
  public List<IBitmapDescriptor> getIcons() {
    // A new list is built on each call, so changing it does not touch the SDK's own list. Null
    // entries from the SDK are dropped, so the result can be shorter than the SDK's icon list.
    List<IBitmapDescriptor> result = new ArrayList<>();
    if (null != mSDKNode) {
      List<BitmapDescriptor> originResult = mSDKNode.getIcons();
      for (BitmapDescriptor item : originResult) {
        if (null != item) {
          result.add(new BitmapDescriptorImpl(item));
        }
      }
    }
    return result;
  }

  @Override
  public String getId() {
    if (null != mSDKNode) {
      return mSDKNode.getId();
    }
    return null;
  }

  @Override
  public Object getObject() {
    if (null != mSDKNode) {
      return mSDKNode.getObject();
    }
    return null;
  }

  @Override
  public ILatLng getPosition() {
    if (null != mSDKNode) {
      // The SDK position is wrapped in a new LatLngImpl on each call; a null SDK position yields
      // null rather than an empty wrapper.
      LatLng originResult = mSDKNode.getPosition();
      if (null != originResult) {
        return new LatLngImpl(originResult);
      }
    }
    return null;
  }

  @Override
  public float getRotateAngle() {
    if (null != mSDKNode) {
      return mSDKNode.getRotateAngle();
    }
    return 0;
  }

  @Override
  public String getSnippet() {
    if (null != mSDKNode) {
      return mSDKNode.getSnippet();
    }
    return null;
  }

  @Override
  public String getTitle() {
    if (null != mSDKNode) {
      return mSDKNode.getTitle();
    }
    return null;
  }

  @Override
  public float getZIndex() {
    if (null != mSDKNode) {
      return mSDKNode.getZIndex();
    }
    return 0;
  }

  @Override
  public void hideInfoWindow() {
    if (null != mSDKNode) {
      mSDKNode.hideInfoWindow();
    }
  }

  @Override
  public boolean isInfoWindowShown() {
    if (null != mSDKNode) {
      return mSDKNode.isInfoWindowShown();
    }
    return false;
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
  public void setAnimation(IAnimation iAnimation) {
    if (null != mSDKNode) {
      // A null animation is passed through as null. A non-null wrapper whose SDK node is not an
      // Animation is ignored, and the marker is left untouched.
      if (null == iAnimation) {
        mSDKNode.setAnimation(null);
      } else {
        Object object = iAnimation.getSDKNode();
        if (object instanceof Animation) {
          mSDKNode.setAnimation((Animation) object);
        }
      }
    }
  }

  @Override
  public void setFlat(boolean flat) {
    if (null != mSDKNode) {
      mSDKNode.setFlat(flat);
    }
  }

  @Override
  public void setIcon(IBitmapDescriptor iBitmapDescriptor) {
    // Unlike setAnimation, a null descriptor is not passed on. The call is skipped, as it is for a
    // descriptor whose SDK node is not a BitmapDescriptor.
    if (null != mSDKNode && null != iBitmapDescriptor) {
      Object object = iBitmapDescriptor.getSDKNode();
      if (object instanceof BitmapDescriptor) {
        mSDKNode.setIcon((BitmapDescriptor) object);
      }
    }
  }

  @Override
  public void setObject(Object object) {
    if (null != mSDKNode) {
      mSDKNode.setObject(object);
    }
  }

  @Override
  public void setPosition(ILatLng iLatLng) {
    // Follows the same unwrapping rule as setIcon: a null argument or a non-LatLng SDK node leaves
    // the position unchanged.
    if (null != mSDKNode && null != iLatLng) {
      Object object = iLatLng.getSDKNode();
      if (object instanceof LatLng) {
        mSDKNode.setPosition((LatLng) object);
      }
    }
  }

  @Override
  public void setPositionByPixels(int x, int y) {
    if (null != mSDKNode) {
      mSDKNode.setPositionByPixels(x, y);
    }
  }

  @Override
  public void setRotateAngle(float angle) {
    if (null != mSDKNode) {
      mSDKNode.setRotateAngle(angle);
    }
  }

  @Override
  public void setSnippet(String snippet) {
    if (null != mSDKNode) {
      mSDKNode.setSnippet(snippet);
    }
  }

  @Override
  public void setTitle(String title) {
    if (null != mSDKNode) {
      mSDKNode.setTitle(title);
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

  @Override
  public void showInfoWindow() {
    if (null != mSDKNode) {
      mSDKNode.showInfoWindow();
    }
  }

  /**
   * Plays the animation previously set with setAnimation on the wrapped marker.
   */
  @Override
  public void startAnimation() {
    if (null != mSDKNode) {
      mSDKNode.startAnimation();
    }
  }
}
