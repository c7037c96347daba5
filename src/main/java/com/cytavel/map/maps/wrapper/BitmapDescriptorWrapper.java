/*
 * Wraps an AMap bitmap descriptor and forwards size, bitmap, recycle and parceling to it. Two
 * wrappers are equal when their delegates are equal, and copies are made by cloning the delegate
 * into a new wrapper.
 */
package com.cytavel.map.maps.wrapper;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.cytavel.map.maps.model.BitmapDescriptor;

import javax.annotation.Nonnull;

public final class BitmapDescriptorWrapper extends BaseWrapper<BitmapDescriptor, com.amap.api.maps.model.BitmapDescriptor> implements Cloneable {
    public BitmapDescriptorWrapper(@Nonnull com.amap.api.maps.model.BitmapDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Rebuilds the delegate from a parcel through the library's CREATOR, as the counterpart of
     * writeToParcel.
     */
    public BitmapDescriptorWrapper(Parcel in) {
        super(com.amap.api.maps.model.BitmapDescriptor.CREATOR.createFromParcel(in));
    }

    public void writeToParcel(Parcel dest, int flags) {
        this.getDelegate().writeToParcel(dest, flags);
    }

    public Bitmap getBitmap() {
        return this.getDelegate().getBitmap();
    }

    @Override
    @Nonnull
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public int getHeight() {
        return this.getDelegate().getHeight();
    }

    public int getWidth() {
        return this.getDelegate().getWidth();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            return !(obj instanceof BitmapDescriptorWrapper) ? false : this.getDelegate().equals(((BitmapDescriptorWrapper) obj).getDelegate());
        }
    }

    /**
     * The delegate's own hashCode is identity-based; equal delegates share width and height.
     */
    @Override
    public int hashCode() {
        // Example: width 40 and height 60 give 31 * 40 + 60 = 1300.
        return 31 * this.getWidth() + this.getHeight();
    }

    public void recycle() {
        this.getDelegate().recycle();
    }

    @Nonnull
    public BitmapDescriptorWrapper copy() {
        try {
            // Because the class implements Cloneable, Object.clone does not throw here. Its result
            // is discarded, and the copy is a new wrapper around the delegate's clone, with no
            // host set.
            super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return new BitmapDescriptorWrapper(this.getDelegate().clone());
    }
}
