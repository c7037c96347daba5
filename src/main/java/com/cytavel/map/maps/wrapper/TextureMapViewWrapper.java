/*
 * Wraps an AMap TextureMapView the same way MapViewWrapper wraps its view. It picks a constructor
 * from the options or the XML attributes, forwards lifecycle calls including onLowMemory, adds the
 * view to a FrameLayout, and builds one MapWrapper on the first getMap call. Unlike
 * MapViewWrapper, onDestroy here only destroys the view and clears no registry.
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
import com.cytavel.map.maps.TextureMapView;

import javax.annotation.Nonnull;

public final class TextureMapViewWrapper extends BaseWrapper<TextureMapView,com.amap.api.maps.TextureMapView>{
    private MapWrapper mapWrapper;
    public TextureMapViewWrapper(Context context, AttributeSet attrs, int defStyle, HLMapOptions hlMapOptions){
        this(createTextureMapView(context, attrs, defStyle, hlMapOptions));
    }

    public TextureMapViewWrapper(@Nonnull com.amap.api.maps.TextureMapView delegate) {
        super(delegate);
    }

    private static com.amap.api.maps.TextureMapView createTextureMapView(Context context, AttributeSet attrs, int defStyle, HLMapOptions hlMapOptions) {
        // Converted options take precedence; otherwise the plain constructor is used when attrs is
        // null, and the attribute-and-style constructor when it is not.
        AMapOptions aMapOptions = Converters.OptionsConverter.toAMapOptions(hlMapOptions);
        if (null != aMapOptions) {
            return new com.amap.api.maps.TextureMapView(context,aMapOptions);
        } else if (null == attrs) {
            return new com.amap.api.maps.TextureMapView(context);
        }else{
            return new com.amap.api.maps.TextureMapView(context, attrs, defStyle);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        getDelegate().onCreate(savedInstanceState);
    }

    public void addToLayout(FrameLayout layout) {
        // The map fills the layout in both dimensions.
        layout.addView((View) getDelegate(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void onSaveInstanceState(Bundle outState) {
        getDelegate().onSaveInstanceState(outState);
    }


    public MapWrapper getMap() {
        // Built on the first call from the view's map and returned unchanged after that.
        if (null == mapWrapper) {
            mapWrapper = new MapWrapper(getDelegate().getMap());
        }
        return mapWrapper;
    }
    public void onDestroy() {
        // No clearRegistry call comes before this, so the shared base registry and the map
        // wrapper's state stay as they are.
        getDelegate().onDestroy();
    }

    public void onPause() {
        getDelegate().onPause();
    }

    public void onResume() {
        getDelegate().onResume();
    }

    public void onLowMemory() {
        getDelegate().onLowMemory();
    }
}
