/*
 * Converts between screen pixels and geographic coordinates for the platform-neutral map API by
 * forwarding to an AMap Projection. Results from the SDK are wrapped in LatLngImpl or
 * VisibleRegionImpl, and incoming coordinates are unwrapped to AMap LatLng. A null at any step
 * yields null instead of an exception.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.IProjection;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IVisibleRegion;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.VisibleRegionImpl;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public class ProjectionImpl
        extends AMap3DSDKNode<Projection>
        implements IProjection<Projection> {

    public ProjectionImpl(Projection SDKNode) {
        super(SDKNode);
    }

    @Override
    public ILatLng fromScreenLocation(Point point) {
        // Returns null when the node or point is null or the SDK returns no coordinate; otherwise
        // each call builds a fresh LatLngImpl.
        if (mSDKNode != null && point != null) {
            LatLng latLng
                    = mSDKNode.fromScreenLocation(point);
            if (latLng != null) {
                return new LatLngImpl(latLng);
            }
        }

        return null;
    }

    @Override
    public IVisibleRegion getVisibleRegion() {
        if (mSDKNode != null) {
            VisibleRegion visibleRegion
                    = mSDKNode.getVisibleRegion();
            if (visibleRegion != null) {
                return new VisibleRegionImpl(visibleRegion);
            }
        }

        return null;
    }

    @Override
    public Point toScreenLocation(ILatLng iLatLng) {
        if (mSDKNode != null && iLatLng != null) {
            Object sdkLatLng = iLatLng.getSDKNode();
            // Only an ILatLng backed by an AMap LatLng can be projected; one from another SDK
            // returns null, as does a null input.
            if (sdkLatLng instanceof LatLng) {
                return mSDKNode.toScreenLocation((LatLng) sdkLatLng);
            }
        }

        return null;
    }
}
