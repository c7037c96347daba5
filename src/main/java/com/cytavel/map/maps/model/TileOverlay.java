/*
 * Thin handle over a tile layer: visibility, zIndex, removal, id and cache clearing are forwarded
 * to the delegate held by BaseOverlay, and the type is reported as OVERLAY_TYPE_TILE. No animation
 * type is accepted.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.overlay.TileOverlayDelegate;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * 瓦片图层
 *
 */
public class TileOverlay extends BaseOverlay<TileOverlay, TileOverlayDelegate> {

    /**
     * 构造函数
     */
    public TileOverlay(@Nonnull TileOverlayDelegate wrapper) {
        // A null delegate throws NullPointerException here, so every forwarding method has a
        // non-null wrapper.
        super(Objects.requireNonNull(wrapper));
    }

    /**
     * 清除TileOverlay图层缓存
     */
    public void clearTileCache(){
        wrapper.clearTileCache();
    }

    /**
     * 获取覆盖物id
     */
    @Override
    public String getId() {
        return wrapper.getId();
    }

    /***
     * 获取覆盖物类型
     */
    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_TILE;
    }

    /**
     * 获取覆盖层的zIndex。
     *
     * @return Overlay zIndex。
     */
    public float getZIndex(){
        return wrapper.getZIndex();
    }

    /**
     * 判定当前的动画 type 是否有效
     */
    @Override
    protected boolean isValidateAnimation(HLAnimation.Type animationType) {
        // Rejects every animation type, whatever is passed, including null.
        return false;
    }

    /**
     * 返回覆盖物是否可见的标志。
     */
    public boolean isVisible(){
        return wrapper.isVisible();
    }

    /**
     * 从地图中移除覆盖层。
     */
    public void remove(){
        wrapper.remove();
    }

    /**
     * Nothing is saved before an animation, since no animation type is accepted.
     */
    @Override
    protected void backup() {

    }

    /**
     * 生成属性动画的回调
     */
    @Override
    protected ValueAnimator.AnimatorUpdateListener generateUpdateListener(HLAnimation.Type animationType) {
        // No listener for any type, consistent with isValidateAnimation returning false.
        return null;
    }


    /**
     * 设置覆盖物可见性。
     *
     * @param visible 标志是否可见。
     */
    public void setVisible(boolean visible){
        wrapper.setVisible(visible);
    }

    /**
     * 设置覆盖物zIndex。用于控制标注的绘制顺序。
     *
     * @param zIndex 设置zIndex。
     */
    public void setZIndex(float zIndex){
        wrapper.setZIndex(zIndex);
    }

}
