/*
 * Provides an Android FrameLayout map widget that builds a MapViewWrapper, places the wrapper's
 * view inside itself, and then reads a business line and scene from XML attributes. getMap wraps
 * the delegate's map in a MapFacade the first time it is called and reuses that facade afterwards.
 * The final on* methods only forward lifecycle calls to the delegate, so the wrapped map receives
 * them only if the host calls these methods. The business line and scene can be overridden in code
 * through chainable setters.
 */
package com.cytavel.map.maps;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.cytavel.map.maps.wrapper.MapViewWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MapView extends FrameLayout {

    public static final String TAG = "MapView";
    private BusinessLine businessLine;
    private String businessScene;
    private MapFacade map;

    private final MapViewWrapper mapDelegate;

    public MapView(@Nonnull Context context) {
        this(context, null, 0, null);
    }

    public MapView(@Nonnull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, null);
    }

    public MapView(@Nonnull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    public MapView(@Nonnull Context context, HLMapOptions options) {
        this(context, null, 0, options);
    }

    /**
     * The three public constructors that take no options pass null here. The wrapper is built
     * before loadAttributes runs, so businessLine and businessScene are still unset during the
     * wrapper's construction.
     */
    private MapView(@Nonnull Context context, @Nullable AttributeSet attrs, int defStyleAttr, @Nullable HLMapOptions options) {
        super(context, attrs, defStyleAttr);
        mapDelegate = new MapViewWrapper(context, attrs, defStyleAttr, options);
        mapDelegate.addToLayout(this);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The constructor's defStyleAttr is not passed on here, so a default style supplied
        // through it does not provide these two values. Indexes 0 and 1 below refer to positions
        // in the MapView styleable array.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.MapView, 0, 0);
        try {
            // If the attribute is absent, getInt returns -1, and BusinessLine.ofValue decides what
            // that becomes.
            businessLine = BusinessLine.ofValue(a.getInt(0, -1));
            businessScene = a.getString(1);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws. The log lines run
            // in that case too, printing whatever values were set before the failure.
            a.recycle();
            Log.d(TAG, "BusinessLine=" + businessLine);
            Log.d(TAG, "BusinessScene=" + businessScene);
        }
    }

    public BusinessLine getBusinessLine() {
        return businessLine;
    }

    public String getBusinessScene() {
        return businessScene;
    }

    @Nonnull
    public MapFacade getMap() {
        // Created lazily and cached. Later calls return the same facade even if the delegate's
        // getMap would return a different object by then.
        if (map == null) {
            this.map = new MapFacade(mapDelegate.getMap());
        }
        return map;
    }

    public final void onCreate(Bundle savedInstanceState) {
        mapDelegate.onCreate(savedInstanceState);
    }

    public final void onDestroy() {
        mapDelegate.onDestroy();
    }

    public final void onPause() {
        mapDelegate.onPause();
    }

    public final void onResume() {
        mapDelegate.onResume();
    }

    public final void onSaveInstanceState(Bundle outState) {
        mapDelegate.onSaveInstanceState(outState);
    }

    /**
     * Replaces the value read from XML. It returns this so calls can be chained with
     * setBusinessScene.
     */
    public MapView setBusinessLine(BusinessLine businessLine) {
        this.businessLine = businessLine;
        return this;
    }

    public MapView setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
        return this;
    }
}
