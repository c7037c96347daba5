/*
 * BitmapDescriptor is a Parcelable handle over a BitmapDescriptorWrapper that holds the image.
 * Each accessor, recycle and parceling call forwards to or returns that wrapper, and the wrapper
 * gets a back reference to its host on creation.
 */
package com.cytavel.map.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.wrapper.BitmapDescriptorWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class BitmapDescriptor implements Parcelable, Cloneable {

    private final BitmapDescriptorWrapper wrapper;

    public BitmapDescriptor(@Nonnull BitmapDescriptorWrapper wrapper) {
        Preconditions.checkNotNull(wrapper);
        this.wrapper = wrapper;
        // Both constructors tell the wrapper its host, so the wrapper points back at the
        // descriptor that owns it.
        this.wrapper.setHost(this);
    }

    @Nonnull
    @Override
    public BitmapDescriptor clone() {
        try {
            // The superclass clone is called only so Cloneable rules are checked. Its result is
            // dropped, and the clone is built around the wrapper returned by copy().
            super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return new BitmapDescriptor(wrapper.copy());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @SuppressWarnings("NullableProblems")
    public boolean equals(@Nullable Object obj) {
        // Equality and hashCode both rest on the wrapper, so two descriptors match exactly when
        // their wrappers do.
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BitmapDescriptor)) {
            return false;
        }
        BitmapDescriptor another = (BitmapDescriptor) obj;
        return wrapper.equals(another.wrapper);
    }

    @Override
    public int hashCode() {
        return wrapper.hashCode();
    }

    public Bitmap getBitmap() {
        return wrapper.getBitmap();
    }

    @Nonnull
    public Object getDelegate() {
        return wrapper.getDelegate();
    }

    public int getHeight() {
        return wrapper.getHeight();
    }

    public int getWidth() {
        return wrapper.getWidth();
    }

    @Nonnull
    public BitmapDescriptorWrapper getWrapper() {
        return wrapper;
    }

    public void recycle() {
        wrapper.recycle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        wrapper.writeToParcel(dest, flags);
    }

    /**
     * Android looks up this field by name to rebuild descriptors from a Parcel.
     */
    public static final Parcelable.Creator<BitmapDescriptor> CREATOR = new Parcelable.Creator<BitmapDescriptor>() {
        @Override
        public BitmapDescriptor createFromParcel(Parcel in) {
            return new BitmapDescriptor(in);
        }

        @Override
        public BitmapDescriptor[] newArray(int size) {
            return new BitmapDescriptor[size];
        }
    };

    /**
     * Reads state written by wrapper.writeToParcel, so both sides must keep the same order. This
     * path does not call checkNotNull.
     */
    private BitmapDescriptor(Parcel in) {
        wrapper = new BitmapDescriptorWrapper(in);
        wrapper.setHost(this);
    }
}
