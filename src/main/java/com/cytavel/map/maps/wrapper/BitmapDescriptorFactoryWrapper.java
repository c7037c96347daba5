/*
 * Static factories that build AMap bitmap descriptors from a hue, resource id, bitmap, view, asset
 * name, file name or path, and wrap each in a BitmapDescriptorWrapper. Most of them turn a null
 * descriptor into a null result instead of wrapping it, because the wrapper constructor rejects
 * null. The two default-marker factories wrap their result without a check. The private
 * constructor is not called by any method here, so the class is used only through its static
 * methods.
 */
package com.cytavel.map.maps.wrapper;

import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.BitmapDescriptorFactory;

import javax.annotation.Nonnull;

public final class BitmapDescriptorFactoryWrapper extends BaseWrapper<BitmapDescriptorFactory, com.amap.api.maps.model.BitmapDescriptorFactory> {
    private BitmapDescriptorFactoryWrapper(@Nonnull com.amap.api.maps.model.BitmapDescriptorFactory bitmapDescriptorFactory) {
        super(bitmapDescriptorFactory);
    }

    /**
     * Passes the hue straight to AMap's defaultMarker; no range check happens here.
     */
    public static BitmapDescriptorWrapper defaultMarkerWithHue(float hue) {
        return new BitmapDescriptorWrapper(com.amap.api.maps.model.BitmapDescriptorFactory.defaultMarker(hue));
    }

    public static BitmapDescriptorWrapper fromResource(int resourceId) {
        BitmapDescriptor descriptor = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(resourceId);
        return descriptor == null ? null : new BitmapDescriptorWrapper(descriptor);
    }

    public static BitmapDescriptorWrapper fromBitmap(Bitmap bitmap) {
        BitmapDescriptor descriptor = com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
        return descriptor == null ? null : new BitmapDescriptorWrapper(descriptor);
    }

    public static BitmapDescriptorWrapper fromView(View view) {
        BitmapDescriptor descriptor = com.amap.api.maps.model.BitmapDescriptorFactory.fromView(view);
        return descriptor == null ? null : new BitmapDescriptorWrapper(descriptor);
    }

    public static BitmapDescriptorWrapper fromAsset(String asset) {
        // Calls AMap's fromAsset twice: the first result is only tested for null, and the second
        // is the one that gets wrapped.
        return com.amap.api.maps.model.BitmapDescriptorFactory.fromAsset(asset) == null ? null : new BitmapDescriptorWrapper(com.amap.api.maps.model.BitmapDescriptorFactory.fromAsset(asset));
    }

    public static BitmapDescriptorWrapper fromFile(String file) {
        BitmapDescriptor descriptor = com.amap.api.maps.model.BitmapDescriptorFactory.fromFile(file);
        return descriptor == null ? null : new BitmapDescriptorWrapper(descriptor);
    }

    public static BitmapDescriptorWrapper defaultMarker() {
        // Wrapped without a null check; if the library returned null, the wrapper constructor
        // would throw NullPointerException.
        return new BitmapDescriptorWrapper(com.amap.api.maps.model.BitmapDescriptorFactory.defaultMarker());
    }

    public static BitmapDescriptorWrapper fromPath(String path) {
        BitmapDescriptor descriptor = com.amap.api.maps.model.BitmapDescriptorFactory.fromPath(path);
        return descriptor == null ? null : new BitmapDescriptorWrapper(descriptor);
    }
}
