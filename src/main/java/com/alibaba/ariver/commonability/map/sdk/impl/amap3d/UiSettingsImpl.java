/*
 * Exposes the AMap UiSettings of a map through the platform-neutral IUiSettings interface. Queries
 * and switches for controls and gestures forward to the wrapped settings object when it exists;
 * otherwise setters do nothing and queries report false. Setting the logo center works
 * differently: it never touches the wrapped object and instead goes through an optional invoker
 * from MapSDKProxyPool, fetched anew on every call.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedUiSettingsInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps.UiSettings;

public class UiSettingsImpl
        extends AMap3DSDKNode<UiSettings>
        implements IUiSettings<UiSettings> {

    /**
     * Log tag for errors caught and dropped in setLogoCenter.
     */
    private static final String TAG = "UiSettingsImpl";

    public UiSettingsImpl(UiSettings SDKNode) {
        super(SDKNode);
    }

    @Override
    public boolean isCompassEnabled() {
        // Every query here reports false when there is no wrapped settings object, so that case
        // cannot be told apart from a switch that is really off.
        if (mSDKNode != null) {
            return mSDKNode.isCompassEnabled();
        }

        return false;
    }

    @Override
    public boolean isMyLocationButtonEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.isMyLocationButtonEnabled();
        }

        return false;
    }

    @Override
    public boolean isScaleControlsEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.isScaleControlsEnabled();
        }

        return false;
    }

    @Override
    public boolean isZoomControlsEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.isZoomControlsEnabled();
        }

        return false;
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setAllGesturesEnabled(enabled);
        }
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setCompassEnabled(enabled);
        }
    }

    @Override
    public void setGestureScaleByMapCenter(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setGestureScaleByMapCenter(enabled);
        }
    }

    @Override
    public void setLogoCenter(int offsetX, int offsetY) {
        // The factory is fetched from MapSDKProxyPool on each call rather than cached; with no
        // factory or no invoker, the call does nothing.
        final ILimitedMapSDKFactory limitedMapSDKFactory = MapSDKProxyPool.INSTANCE.limitedMapSDKFactory.get();
        if (limitedMapSDKFactory != null) {
            ILimitedUiSettingsInvoker uiSettingsInvoker = limitedMapSDKFactory.getUiSettingsInvoker();
            if (uiSettingsInvoker != null) {
                try {
                    // Passes this wrapper rather than the raw UiSettings, with the offsets
                    // unchanged.
                    uiSettingsInvoker.setLogoCenter(UiSettingsImpl.this, offsetX, offsetY);
                } catch (final Throwable e) {
                    // Any Throwable, errors included, is logged and dropped, so a failing invoker
                    // never propagates to the caller.
                    RVLogger.e(TAG, e);
                }
            }
        }
    }

    @Override
    public void setLogoPosition(int position) {
        if (mSDKNode != null) {
            // The position int goes to the SDK as given, with no range check here.
            mSDKNode.setLogoPosition(position);
        }
    }

    @Override
    public void setMyLocationButtonEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setMyLocationButtonEnabled(enabled);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setRotateGesturesEnabled(enabled);
        }
    }

    @Override
    public void setScaleControlsEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setScaleControlsEnabled(enabled);
        }
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setScrollGesturesEnabled(enabled);
        }
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setTiltGesturesEnabled(enabled);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setZoomControlsEnabled(enabled);
        }
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setZoomGesturesEnabled(enabled);
        }
    }

    @Override
    public void setZoomInByScreenCenter(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setZoomInByScreenCenter(enabled);
        }
    }
}
