/*
 * Adapts the AMap SDK's map options object to the platform-neutral IAMapOptions interface by
 * holding it as the base class's SDK node and forwarding each setting to it. Setters return this
 * so calls can be chained, and every method checks the node for null first: setters then do
 * nothing, while getters fall back to false, 0 or null. Camera values are converted in both
 * directions: an incoming ICameraPosition is unwrapped to the SDK CameraPosition, and an outgoing
 * SDK value is wrapped in a CameraPositionImpl.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CameraPositionImpl;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.model.CameraPosition;

public class AMapOptionsImpl
        extends AMap3DSDKNode<AMapOptions>
        implements IAMapOptions<AMapOptions> {

    /**
     * Starts from a freshly created SDK options object, so the wrapper can be configured right
     * away.
     */
    public AMapOptionsImpl() {
        super(new AMapOptions());
    }

    /**
     * Wraps an existing SDK options object instead of creating one, and later calls act on that
     * object.
     */
    public AMapOptionsImpl(AMapOptions SDKNode) {
        super(SDKNode);
    }

    @Override
    public int LOGO_POSITION_BOTTOM_RIGHT() {
        // Returns the literal 2 without consulting the wrapped options; logoPosition forwards
        // whatever int it gets unchanged, so this value reaches the SDK as is.
        return 2;
    }

    @Override
    public IAMapOptions<AMapOptions> camera(ICameraPosition camera) {
        // Both the node and the argument may be null; either case leaves the options untouched but
        // still returns this for chaining.
        if (mSDKNode != null && camera != null) {
            Object sdkNodeObj = camera.getSDKNode();
            // Only a camera whose own SDK node is an AMap CameraPosition is applied; a wrapper
            // from another map SDK is ignored silently rather than throwing.
            if (sdkNodeObj instanceof CameraPosition) {
                mSDKNode.camera((CameraPosition) sdkNodeObj);
            }
        }

        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> compassEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.compassEnabled(enabled);
        }

        return this;
    }

    @Override
    public ICameraPosition getCamera() {
        if (mSDKNode != null) {
            CameraPosition cameraPosition = mSDKNode.getCamera();
            if (cameraPosition != null) {
                // A new wrapper is built on every call, so two calls give distinct objects over
                // the same SDK camera; null means there is no node or no camera is set.
                return new CameraPositionImpl(cameraPosition);
            }
        }

        return null;
    }

    @Override
    public boolean getCompassEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getCompassEnabled();
        }

        return false;
    }

    @Override
    public int getLogoPosition() {
        if (mSDKNode != null) {
            return mSDKNode.getLogoPosition();
        }

        return 0;
    }

    @Override
    public boolean getRotateGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getRotateGesturesEnabled();
        }

        return false;
    }

    @Override
    public boolean getScaleControlsEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getScaleControlsEnabled();
        }

        return false;
    }

    @Override
    public boolean getScrollGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getScrollGesturesEnabled();
        }

        return false;
    }

    @Override
    public boolean getTiltGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getTiltGesturesEnabled();
        }

        return false;
    }

    @Override
    public boolean getZoomControlsEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getZoomControlsEnabled();
        }

        return false;
    }

    @Override
    public boolean getZoomGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getZoomGesturesEnabled();
        }

        return false;
    }

    @Override
    public IAMapOptions<AMapOptions> logoPosition(int logoPosition) {
        if (mSDKNode != null) {
            mSDKNode.logoPosition(logoPosition);
        }

        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> rotateGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.rotateGesturesEnabled(enabled);
        }

        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> scaleControlsEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.scaleControlsEnabled(enabled);
        }

        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> scrollGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.scrollGesturesEnabled(enabled);
        }

        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> tiltGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.tiltGesturesEnabled(enabled);
        }

        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> zoomControlsEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.zoomControlsEnabled(enabled);
        }

        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> zoomGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.zoomGesturesEnabled(enabled);
        }

        return this;
    }
}
