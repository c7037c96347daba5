/*
 * Static factory that builds BitmapDescriptors from assets, bitmaps, files, absolute paths,
 * resource ids, views or the default marker. It asks BitmapDescriptorFactoryWrapper for a wrapper
 * and wraps the result. Each from method except fromResource rejects a null argument with
 * NullPointerException. Each from method returns null rather than a descriptor when the wrapper
 * factory gives none.
 */
package com.cytavel.map.maps.model;

import android.graphics.Bitmap;
import android.view.View;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.wrapper.BitmapDescriptorFactoryWrapper;
import com.cytavel.map.maps.wrapper.BitmapDescriptorWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds only static methods and hue constants, with no instance state.
 */
public final class BitmapDescriptorFactory {

    /**
     * 根据assets中的资源名称获取bitmap的描述
     *
     * @param assetName asset名称
     * @return bitmap的描述
     */
    @Nullable
    public static BitmapDescriptor fromAsset(@Nonnull String assetName) {
        Preconditions.checkNotNull(assetName);
        BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromAsset(assetName);
        // Returning null here keeps a missing wrapper from reaching the BitmapDescriptor
        // constructor, whose checkNotNull would throw.
        if (wrapper == null) return null;
        return new BitmapDescriptor(wrapper);
    }

    @Nullable
    public static BitmapDescriptor fromBitmap(@Nonnull Bitmap bitmap) {
        // Same pattern as fromAsset: a null check, then delegation, then null when no wrapper
        // comes back.
        Preconditions.checkNotNull(bitmap);
        BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromBitmap(bitmap);
        if (wrapper == null) return null;
        return new BitmapDescriptor(wrapper);
    }

    @Nullable
    public static BitmapDescriptor fromFile(@Nonnull String fileName) {
        Preconditions.checkNotNull(fileName);
        BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromFile(fileName);
        if (wrapper == null) return null;
        return new BitmapDescriptor(wrapper);
    }

    /**
     * 根据图片绝对路径获取bitmap的描述
     *
     * @param absolutePath 绝对路径
     * @return bitmap的描述
     */
    @Nullable
    public static BitmapDescriptor fromPath(@Nonnull String absolutePath) {
        Preconditions.checkNotNull(absolutePath);
        // fromPath passes an absolute path, while fromFile passes its fileName argument. Both
        // follow the same null-returning pattern.
        BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromPath(absolutePath);
        if (wrapper == null) return null;
        return new BitmapDescriptor(wrapper);
    }

    @Nullable
    public static BitmapDescriptor fromResource(int resourceID) {
        BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromResource(resourceID);
        if (wrapper == null) return null;
        return new BitmapDescriptor(wrapper);
    }

    @Nullable
    public static BitmapDescriptor fromView(@Nonnull View view) {
        Preconditions.checkNotNull(view);
        BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.fromView(view);
        if (wrapper == null) return null;
        return new BitmapDescriptor(wrapper);
    }

    /**
     * BitmapDescriptor的默认标记
     *
     * @return bitmap的描述
     */
    @Nonnull
    public static BitmapDescriptor defaultMarker() {
        // Unlike the from methods, this has no null branch, so a null from the wrapper factory
        // would make the constructor's checkNotNull throw.
        return new BitmapDescriptor(BitmapDescriptorFactoryWrapper.defaultMarker());
    }

    /**
     * 根据hue值获取默认标记
     *
     * @param hue hue值
     * @return bitmap的描述
     */
    @Nonnull
    public static BitmapDescriptor defaultMarker(float hue) {
        // The hue is passed through unchanged. The HUE_ constants below name common values in
        // degrees, for example HUE_GREEN is 120 and HUE_BLUE is 240.
        return new BitmapDescriptor(BitmapDescriptorFactoryWrapper.defaultMarkerWithHue(hue));
    }


    /**
     * 通过hue值，生成标记点背景bitmap的默认颜色
     * red 为 {@code 0}
     */
    public static final float HUE_RED = 0.0f;

    /**
     * 通过hue值，生成标记点背景bitmap的默认颜色
     * green 为 {@code 120}
     */
    public static final float HUE_GREEN = 120.0f;

    /**
     * 通过hue值，生成标记点背景bitmap的默认颜色
     * blue 为 {@code 240}.
     */
    public static final float HUE_BLUE = 240.0f;

    /**
     * 通过hue值，生成标记点背景bitmap的默认颜色
     * cyan 为 {@code 180}
     */
    public static final float HUE_CYAN = 180.0f;

    /**
     * 通过hue值，生成标记点背景bitmap的默认颜色
     * magenta 为 {@code 300}
     */
    public static final float HUE_MAGENTA = 300.0f;

    /**
     * 通过hue值，生成标记点背景bitmap的默认颜色
     * yellow 为 {@code 60}
     */
    public static final float HUE_YELLOW = 60.0f;

    /**
     * 通过hue值，生成标记点背景bitmap的默认颜色
     * orange 为 {@code 30}
     */
    public static final float HUE_ORANGE = 30.0f;

    /**
     * 通过hue值，生成标记点背景bitmap的默认颜色
     * rose 为 {@code 330}
     */
    public static final float HUE_ROSE = 330.0f;

    /**
     * 通过hue值，生成标记点背景bitmap的默认颜色
     * violet 为 {@code 270}
     */
    public static final float HUE_VIOLET = 270.0F;

    /**
     * 通过hue值，生成标记点背景bitmap的默认颜色
     * azure 为 {@code 210}
     */
    public static final float HUE_AZURE = 210.0F;





}
