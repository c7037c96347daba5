/*
 * Wraps an AMap MapView as an IMapView so the rest of the map code can drive the view, its child
 * views and its lifecycle without touching AMap types. Each constructor builds the MapView itself
 * and hands it to the base class, and most methods forward straight to it. The map is exposed
 * through a lazily created AMapImpl, and loading a world vector map is handed to an optional
 * invoker looked up at call time.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxMapViewInvoker;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;

public class MapViewImpl
        extends AMap3DSDKNode<MapView>
        implements IMapView<MapView> {

    protected IAMap mMap;

    public MapViewImpl(Context context) {
        super(new MapView(context));
    }

    public MapViewImpl(Context context, AttributeSet attrs) {
        super(new MapView(context, attrs));
    }

    public MapViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new MapView(context, attrs, defStyleAttr));
    }

    public MapViewImpl(Context context, IAMapOptions<AMapOptions> aMapOptions) {
        // Unwraps the options to the SDK AMapOptions, so the view starts with settings built
        // through AMapOptionsImpl; null options throw a NullPointerException here.
        super(new MapView(context, aMapOptions.getSDKNode()));
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams lp) {
        mSDKNode.addView(view, lp);
    }

    @Override
    public View getChildAt(int index) {
        return mSDKNode.getChildAt(index);
    }

    @Override
    public int getChildCount() {
        return mSDKNode.getChildCount();
    }

    @Override
    public IAMap getMap() {
        // Only the first call wraps mSDKNode.getMap(); later calls return the same cached
        // AMapImpl, so state held in that wrapper persists across calls.
        if (mMap == null) {
            mMap = new AMapImpl(mSDKNode.getMap());
        }

        return mMap;
    }

    @Override
    public View getMapView() {
        return mSDKNode;
    }

    @Override
    public void loadWorldVectorMap(boolean bool) {
        final IMapBoxSDKFactory mapBoxSDKFactory = MapSDKProxyPool.INSTANCE.mapBoxSDKFactory.get();
        if (mapBoxSDKFactory != null) {
            IMapBoxMapViewInvoker mapViewInvoker = mapBoxSDKFactory.getMapViewInvoker();
            if (mapViewInvoker != null) {
                // Passes this wrapper rather than the raw MapView; when no factory or invoker is
                // registered, the call does nothing.
                mapViewInvoker.loadWorldVectorMap(MapViewImpl.this, bool);
            }
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // Lifecycle calls are forwarded unchanged, and the host must call them in step with its
        // own lifecycle for the AMap view to create, show and release its map.
        mSDKNode.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        mSDKNode.onDestroy();
    }

    @Override
    public void onPause() {
        mSDKNode.onPause();
    }

    @Override
    public void onResume() {
        mSDKNode.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        mSDKNode.onSaveInstanceState(bundle);
    }

    @Override
    public void removeView(View view) {
        mSDKNode.removeView(view);
    }
}
