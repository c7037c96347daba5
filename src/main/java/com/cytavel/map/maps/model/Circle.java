/*
 * Circle is a handle over a CircleOverlay that forwards its properties to that wrapper and
 * animates them. It accepts alpha, scale and translate animations and sets of them. Before start,
 * the base class calls backup, which copies every current property into a CircleOptions. The
 * per-frame callbacks then fade the stroke and fill colors, scale the radius from the saved value,
 * or move the center to the animated point.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.blankj.utilcode.util.ColorUtils;
import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.overlay.CircleOverlay;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 这个类表示覆盖在地图上的圆。
 */
public final class Circle extends BaseOverlay<Circle, CircleOverlay> {

    /**
     * 备份
     */
    private CircleOptions mBackup;

    public Circle(@Nonnull CircleOverlay wrapper) {
        super(wrapper);
    }

    @Override
    protected void backup() {
        // A fresh snapshot is made on each start, so scaling is relative to the radius at the
        // moment that animation began.
        mBackup = new CircleOptions();
        mBackup.setStrokeDottedLineType(getStrokeDottedLineType());
        mBackup.strokeColor(getStrokeColor());
        mBackup.fillColor(getFillColor());
        mBackup.center(getCenter());
        mBackup.zIndex(getZIndex());
        mBackup.visible(isVisible());
        mBackup.radius(getRadius());
        mBackup.strokeWidth(getStrokeWidth());
    }

    /**
     * 判断圆是否包含指定坐标点。
     *
     * @param point 指定坐标点
     * @return true：包含该点，false：不包含该点
     */
    public boolean contains(@Nullable LatLng point) {
        // Containment is computed by the wrapper, and a null point is passed through to it.
        return wrapper.contains(point);
    }

    @Nullable
    @Override
    protected ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type) {
        if (type == null) {
            return null;
        }
        // TYPE_SET falls to default and gets no listener here, because the base class visits each
        // child of the set instead.
        switch (type) {
            case TYPE_ALPHA:
                return this::alphaUpdateCallback;
            case TYPE_SCALE:
                return this::scaleUpdateCallback;
            case TYPE_TRANSLATE:
                return this::translateUpdateCallback;
            default:
                return null;
        }
    }

    /**
     * 获取圆形的圆心位置经纬度
     *
     * @return 圆心经纬度
     */
    @Nonnull
    public LatLng getCenter() {
        return wrapper.getCenter();
    }

    /**
     * 获取绘制圆形的填充颜色
     *
     * @return 填充颜色
     */
    public int getFillColor() {
        return wrapper.getFillColor();
    }

    @Override
    public String getId() {
        return wrapper.getId();
    }

    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_CIRCLE;
    }

    /**
     * 获取圆形的半径
     *
     * @return 半径
     */
    @Nonnegative
    public double getRadius() {
        return wrapper.getRadius();
    }

    /**
     * 获取绘制圆形的边框线颜色
     *
     * @return 边框线颜色
     */
    public int getStrokeColor() {
        return wrapper.getStrokeColor();
    }

    /**
     * 获取绘制线段的形状样式
     *
     * @return 形状样式
     */
    @Nonnull
    public DottedLineType getStrokeDottedLineType() {
        return wrapper.getStrokeDottedLineType();
    }

    /**
     * 获取绘制圆形的边框线宽度
     *
     * @return 边框线宽度
     */
    @Nonnegative
    public float getStrokeWidth() {
        return wrapper.getStrokeWidth();
    }

    /**
     * 获取绘制图层的叠加显示的优先级
     *
     * @return 叠加显示的优先级
     */
    public float getZIndex() {
        return wrapper.getZIndex();
    }

    @Override
    protected boolean isValidateAnimation(@Nonnull HLAnimation.Type type) {
        return type == HLAnimation.Type.TYPE_ALPHA
                || type == HLAnimation.Type.TYPE_SCALE
                || type == HLAnimation.Type.TYPE_TRANSLATE
                || type == HLAnimation.Type.TYPE_SET;
    }

    /**
     * 判断该圆是否显示，true表示显示，false表示隐藏
     *
     * @return 是否显示
     */
    public boolean isVisible() {
        return wrapper.isVisible();
    }

    /**
     * 删除该圆
     */
    public void remove() {
        wrapper.remove();
    }

    /**
     * 设置圆形的圆心位置经纬度
     *
     * @param center 圆心经纬度
     */
    public void setCenter(@Nonnull LatLng center) {
        // Both the translate callback and direct callers go through this check, so a null animated
        // point throws NullPointerException.
        Preconditions.checkNotNull(center);
        wrapper.setCenter(center);
    }

    /**
     * 设置绘制圆形的填充颜色
     *
     * @param color 填充颜色
     */
    public void setFillColor(int color) {
        wrapper.setFillColor(color);
    }

    /**
     * 设置圆形的半径
     *
     * @param radius 半径
     */
    public void setRadius(@Nonnegative double radius) {
        // The radius is passed through without a range check; @Nonnegative is only an annotation.
        wrapper.setRadius(radius);
    }

    /**
     * 设置绘制圆形的边框线颜色
     *
     * @param color 边框线颜色
     */
    public void setStrokeColor(int color) {
        wrapper.setStrokeColor(color);
    }

    /**
     * 设置绘制线段的形状样式，实线，虚线
     *
     * @param strokeDottedLineType 形状样式
     */
    public void setStrokeDottedLineType(@Nonnull DottedLineType strokeDottedLineType) {
        Preconditions.checkNotNull(strokeDottedLineType);
        wrapper.setStrokeDottedLineType(strokeDottedLineType);
    }

    /**
     * 设置绘制圆形的边框线宽度
     *
     * @param width 边框线宽度
     */
    public void setStrokeWidth(@Nonnegative float width) {
        wrapper.setStrokeWidth(width);
    }

    /**
     * 设置该圆是否显示。true表示显示，false表示隐藏
     *
     * @param visible 是否显示
     */
    public void setVisible(boolean visible) {
        wrapper.setVisible(visible);
    }

    /**
     * 设置覆盖物的叠加顺序。zIndex值较大的覆盖物会覆盖在较小的上面
     *
     * @param zIndex zIndex值
     */
    public void setZIndex(float zIndex) {
        wrapper.setZIndex(zIndex);
    }

    private void scaleUpdateCallback(ValueAnimator animation) {
        // The animated value is a Float factor on the saved radius: with a saved radius of 200, a
        // value of 0.5 gives 100 and 1.5 gives 300. Using the live radius instead would compound
        // every frame. mBackup is set only by backup, so this relies on startAnimation having run
        // first.
        float radiusFraction = (float) animation.getAnimatedValue();
        setRadius(radiusFraction * mBackup.getRadius());
    }

    private void translateUpdateCallback(ValueAnimator animation) {
        // The animator must produce LatLng values; any other type fails the cast.
        LatLng latLng = (LatLng) animation.getAnimatedValue();
        setCenter(latLng);
    }

    private void alphaUpdateCallback(ValueAnimator animation) {
        float alphaFraction = (float) animation.getAnimatedValue();
        // The stroke and fill flags are read from mAnimation, the stored top-level animation,
        // which for a set is the set itself. Each color keeps its RGB and gets the new alpha
        // applied to its live value.
        if (mAnimation.isChangeStrokeColor()) {
            setStrokeColor(ColorUtils.setAlphaComponent(getStrokeColor(), alphaFraction));
        }
        if (mAnimation.isChangeFillColor()) {
            setFillColor(ColorUtils.setAlphaComponent(getFillColor(), alphaFraction));
        }
    }
}
