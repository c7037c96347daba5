/*
 * Arc is a handle over an ArcOverlay. Its getters and setters pass straight to that wrapper. It
 * joins the base class's animation flow by accepting alpha animations, alone or inside a set, and
 * fading the stroke color on each animator frame.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.blankj.utilcode.util.ColorUtils;
import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.overlay.ArcOverlay;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 圆弧类
 */
public final class Arc extends BaseOverlay<Arc, ArcOverlay> {

    public Arc(@Nonnull ArcOverlay wrapper) {
        super(wrapper);
    }

    /**
     * Alpha frames read the live stroke color instead of a snapshot, so nothing needs saving
     * before start.
     */
    @Override
    protected void backup() {
        // Do nothing
    }

    /**
     * Equality is decided by the wrappers' equals, while hashCode still comes from the base class
     * and uses the id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Arc)) return false;
        Arc other = (Arc) obj;
        return wrapper.equals(other.wrapper);
    }

    @Nullable
    @Override
    protected ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type) {
        if (type == null) {
            return null;
        }
        // Only TYPE_ALPHA gets a listener here. A TYPE_SET yields null because the base class
        // walks into the set and asks again for each child.
        switch (type) {
            case TYPE_ALPHA:
                return this::alphaUpdateCallback;
            default:
                return null;
        }
    }

    @Nonnull
    @Override
    public String getId() {
        return wrapper.getId();
    }

    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_ARC;
    }

    /**
     * 获取绘制圆弧的边框线颜色
     *
     * @return 边框线颜色
     */
    public int getStrokeColor() {
        return wrapper.getStrokeColor();
    }

    /**
     * 获取绘制圆弧的边框线宽度
     *
     * @return 边框线宽度
     */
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
                || type == HLAnimation.Type.TYPE_SET;
    }

    /**
     * 判断该圆弧是否显示，true表示显示，false表示隐藏
     *
     * @return 是否显示
     */
    public boolean isVisible() {
        return wrapper.isVisible();
    }

    /**
     * 删除该圆弧
     */
    public void remove() {
        wrapper.remove();
    }

    /**
     * 设置圆弧的边框线颜色；
     *
     * @param color 边框线颜色
     */
    public void setStrokeColor(int color) {
        wrapper.setStrokeColor(color);
    }

    /**
     * 设置圆弧的边框线宽度
     *
     * @param width 边框线宽度
     */
    public void setStrokeWidth(float width) {
        wrapper.setStrokeWidth(width);
    }

    /**
     * 设置该圆弧是否显示。true表示显示，false表示隐藏
     *
     * @param visible 是否显示
     */
    public void setVisible(boolean visible) {
        wrapper.setVisible(visible);
    }

    /**
     * 设置圆弧覆盖物的叠加顺序。zIndex值较大的覆盖物会覆盖在较小的上面
     *
     * @param zIndex zIndex值
     */
    public void setZIndex(float zIndex) {
        wrapper.setZIndex(zIndex);
    }


    /**
     * The animated value must be a Float fraction, or the cast throws. ColorUtils replaces only
     * the alpha byte, so 0.5 on opaque red gives red with alpha about 128 of 255 and the same RGB.
     */
    private void alphaUpdateCallback(ValueAnimator animation) {
        setStrokeColor(ColorUtils.setAlphaComponent(getStrokeColor(), (float) animation.getAnimatedValue()));
    }
}
