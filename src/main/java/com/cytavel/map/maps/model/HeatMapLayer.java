/*
 * HeatMapLayer is a handle over a HeatMapLayerOverlay that forwards visibility, z-order, options,
 * point lookup and destruction to the wrapper. It opts out of animation: isValidateAnimation
 * returns false for every type. As a result, setAnimation always clears the stored animation and
 * startAnimation never starts one.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.overlay.HeatMapLayerOverlay;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 热力图图层
 */
public class HeatMapLayer extends BaseOverlay<HeatMapLayer, HeatMapLayerOverlay> {

    public HeatMapLayer(@Nonnull HeatMapLayerOverlay wrapper) {
        super(wrapper);
    }

    /**
     * Empty because no animation can start, so there is no state to snapshot.
     */
    @Override
    protected void backup() {

    }

    @Override
    @Nullable
    protected ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type) {
        // Never reached through setAnimation, since every type is rejected first.
        return null;
    }

    @Override
    public String getId() {
        return wrapper.getId();
    }

    @Override
    protected boolean isValidateAnimation(@Nonnull HLAnimation.Type type) {
        return false;
    }

    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_HEATMAP;
    }

    /**
     * 获取指定坐标点对应的热力图数据
     *
     * @param point 坐标点
     * @return HeatMapItem 数据点，热力图数据单位
     */
    public HeatMapItem getHeatMapItem(LatLng point) {
        // The lookup is done by the wrapper, and this class adds no checks on point.
        return wrapper.getHeatMapItem(point);
    }

    /**
     * 获取当前的HeatMapLayerOptions
     *
     * @return HeatMapLayerOptions
     */
    public HeatMapLayerOptions getOptions() {
        return wrapper.getOptions();
    }


    /**
     * 获取绘制图层的叠加显示的优先级
     *
     * @return 叠加显示的优先级
     */
    public float getZIndex() {
        return wrapper.getZIndex();
    }

    /**
     * 判断热力图图层是否显示，true表示显示，false表示隐藏
     *
     * @return 是否显示
     */
    public boolean isVisible() {
        return wrapper.isVisible();
    }

    /**
     * 更新热力图图层HeatMapLayerOptions
     */
    public void setOptions(HeatMapLayerOptions layerOptions) {
        wrapper.setOptions(layerOptions);
    }

    /**
     * 设置该热力图图层是否显示。true表示显示，false表示隐藏
     *
     * @param visible 是否显示
     */
    public void setVisible(boolean visible) {
        wrapper.setVisible(visible);
    }

    /**
     * 设置热力图图层的叠加顺序
     *
     * @param drawOrder zIndex值
     */
    public void setZIndex(float drawOrder) {
        wrapper.setZIndex(drawOrder);
    }


    /**
     * 销毁热力图图层
     */
    public void destroy() {
        // Teardown is left to the wrapper. This class has no remove method, unlike Circle and Arc.
        wrapper.destroy();
    }
}
