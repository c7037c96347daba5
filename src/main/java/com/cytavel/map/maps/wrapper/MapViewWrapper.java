/*
 * Wraps an AMap MapView: it builds or receives the view, forwards the activity lifecycle calls to
 * it, adds it to a FrameLayout, and creates one MapWrapper for its map on the first getMap call.
 * onDestroy clears the wrapper registries first and then destroys the view.
 */
package com.cytavel.map.maps.wrapper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.AMapOptions;
import com.cytavel.map.maps.HLMapOptions;
import com.cytavel.map.maps.MapView;

import javax.annotation.Nonnull;

public final class MapViewWrapper extends BaseWrapper<MapView, com.amap.api.maps.MapView> {
    private MapWrapper mapWrapper;

    public MapViewWrapper(Context context, AttributeSet attrs, int defStyleAttr, HLMapOptions options) {
        this(createMapView(context, attrs, defStyleAttr, options));
    }

    public MapViewWrapper(@Nonnull com.amap.api.maps.MapView mapView) {
        super(mapView);
    }

    private static com.amap.api.maps.MapView createMapView(Context context, AttributeSet attrs, int defStyleAttr, HLMapOptions options) {
        AMapOptions aMapOptions = Converters.OptionsConverter.toAMapOptions(options);
        // Converted options take priority; with no options and no attributes the plain constructor
        // is used, and otherwise the XML attributes and style apply. For example, a null
        // conversion with non-null attrs takes the third branch.
        return aMapOptions != null ? new com.amap.api.maps.MapView(context, aMapOptions) : (attrs == null ? new com.amap.api.maps.MapView(context) : new com.amap.api.maps.MapView(context, attrs, defStyleAttr));
    }

    public void onCreate(Bundle savedInstanceState) {
        this.getDelegate().onCreate(savedInstanceState);
    }

    public void addToLayout(FrameLayout layout) {
        // The map fills the layout in both dimensions.
        layout.addView((View) this.getDelegate(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void clearRegistry() {
        // The map wrapper exists only after getMap has been called; without this check, onDestroy
        // before any getMap would throw NullPointerException.
        if (this.mapWrapper != null) {
            this.mapWrapper.clearRegistry();
        }
        super.clearRegistry();
    }

    public void onSaveInstanceState(Bundle outState) {
        this.getDelegate().onSaveInstanceState(outState);
    }

    public MapWrapper getMap() {
        // The same MapWrapper is returned on every later call, so its listener registry is kept.
        if (this.mapWrapper == null) {
            this.mapWrapper = new MapWrapper(this.getDelegate().getMap());
        }

        return this.mapWrapper;
    }

    public void onDestroy() {
        this.clearRegistry();
        this.getDelegate().onDestroy();
    }

    public void onPause() {
        this.getDelegate().onPause();
    }

    public void onResume() {
        this.getDelegate().onResume();
    }
}
