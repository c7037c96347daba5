/*
 * A FrameLayout that builds a TextureMapViewWrapper and registers itself as its host. It then
 * reads a business line and scene from XML attributes. Those two values can be changed later
 * through chained setters. The owner must forward its lifecycle callbacks to the view, and each
 * one is passed straight to the wrapper. getMap lazily builds a single MapFacade around the
 * wrapper's map and caches it.
 */
package com.cytavel.map.maps;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.cytavel.map.maps.wrapper.TextureMapViewWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TextureMapView extends FrameLayout {

    public static final String TAG = "TextureMapView";

    private final TextureMapViewWrapper mapDelegate;

    private MapFacade map;

    private BusinessLine businessLine;
    private String businessScene;

    public TextureMapView(@Nonnull Context context) {
        this(context, (AttributeSet) null);
    }

    public TextureMapView(@Nonnull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TextureMapView(@Nonnull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, null);
    }

    /**
     * Every public constructor ends here; the wrapper is created and hosted before the attributes
     * are read.
     */
    private TextureMapView(@Nonnull Context context, @Nullable AttributeSet attributeSet, int defStyle, @Nullable HLMapOptions map3Option) {
        super(context, attributeSet, defStyle);
        this.mapDelegate = new TextureMapViewWrapper(context, attributeSet, defStyle, map3Option);
        mapDelegate.setHost(this);
        readAttributes(context, attributeSet, defStyle);
    }

    /**
     * With no attribute set, readAttributes falls back to defaults: the business line comes from
     * -1 and the scene is null.
     */
    public TextureMapView(@Nonnull Context context, HLMapOptions options) {
        this(context, null, 0, options);
    }

    private void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attributeSet, com.cytavel.hellobikeatlas.R.styleable.TextureMapView, 0, 0);
        try {
            // index 0: business line, index 1: business scene
            businessLine = BusinessLine.ofValue(ta.getInt(0, -1));
            businessScene = ta.getString(1);
        } finally {
            // Recycling in finally returns the TypedArray even if BusinessLine.ofValue throws, and
            // the logging still runs in that case.
            ta.recycle();
            Log.d(TAG, "BusinessLine=" + businessLine);
            Log.d(TAG, "BusinessScene=" + businessScene);
        }
    }

    public BusinessLine getBusinessLine() {
        return businessLine;
    }

    /**
     * Returns this so calls can chain; this overrides whatever value came from the XML attribute.
     */
    public TextureMapView setBusinessLine(BusinessLine businessLine) {
        this.businessLine = businessLine;
        return this;
    }

    public String getBusinessScene() {
        return businessScene;
    }

    public TextureMapView setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
        return this;

    }

    public MapFacade getMap() {
        // Built on first call and then reused; MapFacade throws if the wrapper's getMap returns
        // null.
        if (map == null) {
            map = new MapFacade(mapDelegate.getMap());
        }
        return map;
    }

    /**
     * Each lifecycle call is forwarded only to the wrapper; this view keeps no lifecycle state of
     * its own.
     */
    public final void onCreate(Bundle bundle) {
        mapDelegate.onCreate(bundle);
    }

    public final void onDestroy() {
        mapDelegate.onDestroy();
    }

    public void onLowMemory() {
        mapDelegate.onLowMemory();
    }

    public final void onPause() {
        mapDelegate.onPause();
    }

    public final void onResume() {
        mapDelegate.onResume();
    }

    public final void onSaveInstanceState(Bundle bundle) {
        mapDelegate.onSaveInstanceState(bundle);
    }


}
