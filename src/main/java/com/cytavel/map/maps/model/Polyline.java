package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.overlay.PolylineOverlay;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 一条联系的线
 *
 */
public final class Polyline extends BaseOverlay<Polyline, PolylineOverlay> {

    /**
     * 构造函数
     */
    public Polyline(@Nonnull PolylineOverlay overlay) {
        // RequireNonNull throws NullPointerException before the base class can hold a null
        // overlay.
        super(Objects.requireNonNull(overlay));
    }

    /**
     * 获取线的颜色。
     */
    public int getColor(){
        return wrapper.getColor();
    }

    /**
     * 获取线的id。每个线ID都是唯一的。
     *
     * @return Overlay id.
     */
    @Override
    public String getId(){
        return wrapper.getId();
    }

    /**
     * 提供一个关于线属性的视图。
     *
     * @return 该线的 PolylineOptions。
     */
    public PolylineOptions getOptions(){
        return wrapper.getOptions();
    }

    /***
     * 获取覆盖物类型
     */
    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_POLYLINE;
    }

    /**
     * 返回组成聚线的点的列表。
     *
     * @return 组成聚线的点的列表。
     */
    public List<LatLng> getPoints(){
        return wrapper.getPoints();
    }

    /**
     * 获取聚线宽度。
     *
     * @return 聚线宽度, 单位像素。
     */
    @Nonnegative
    public float getWidth(){
        return wrapper.getWidth();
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
     * 返回线条是否为虚线的标志。
     *
     * @return 如果线是虚线返回true，否则返回false。
     */
    public boolean isDottedLine(){
        return wrapper.isDottedLine();
    }

    /**
     * 返回是否在线段中插值点的标志。
     *
     * @return 如果geoidesic为真，false是rhumb。
     */
    public boolean isGeodesic(){
        return wrapper.isGeodesic();
    }

    /**
     * 判定当前的动画 type 是否有效
     *
     * @param type 动画 type
     * @return true 有效动画，false 无效动画
     */
    @Override
    protected boolean isValidateAnimation(@Nonnull HLAnimation.Type type){
        // Only alpha is accepted, matching the single case generateUpdateListener handles.
        return type == HLAnimation.Type.TYPE_ALPHA;
    }

    /**
     * 返回线是否可见的标志。
     */
    public boolean isVisible(){
        return wrapper.isVisible();
    }

    /**
     * 从map中移除该线。
     */
    public void remove(){
        wrapper.remove();
    }


    /**
     * 设置聚线的颜色。
     */
    public void setColor(int color){
        wrapper.setColor(color);
    }

    /**
     * 设置聚线自定义纹理图的方法（线型图片）。
     *
     */
    public void setCustomTexture(@Nullable BitmapDescriptor customTexture){
        wrapper.setCustomTexture(customTexture);
    }

    /**
     * 设置聚线自定义纹理图的方法（线型图片）。
     * 属性 index 是纹理的顺序，方向是从起点到终点的方向。
     *
     * @param indexList 自定义图片idx的colorValues列表。 可能是{@code null}。
     */
    public void setCustomTextureIndex(@Nullable List<Integer> indexList){
        // The index list goes to the overlay's setColors; null is passed through unchanged.
        wrapper.setColors(indexList);
    }

    /**
     * 设置聚线自定义纹理图的方法（线型图片）。纹理图的顺序是从起点到终点的方向。
     *
     * @param customTextureList 自定义纹理位图 列表。 可能是{@code null}。
     */
    public void setCustomTextureList(@Nullable List<BitmapDescriptor> customTextureList){
        wrapper.setCustomTextureList(customTextureList);
    }

    /**
     * 设置线条是否显示为虚线的标记。
     *
     * @param dottedLine 设置聚线为虚线型。
     */
    public void setDottedLine(boolean dottedLine){
        wrapper.setDottedLine(dottedLine);
    }

    /**
     * 设置聚线是否为GeoDesic，插值点上的点。
     */
    public void setGeodesic(boolean isGeodesic){
        wrapper.setGeodesic(isGeodesic);
    }

    /**
     * 设置线条上的点列表。可以为空，但不能为{@code null}。
     *
     * @param points   要设置的点的新列表。 可以是空的，但不应该是{@code null}。
     *
     * @throws NullPointerException  {@code points}是null。
     */
    public void setPoints(@Nonnull List<LatLng> points){
        // Null fails here with NullPointerException before reaching the overlay, while an empty
        // list is passed on.
        Preconditions.checkNotNull(points);
        wrapper.setPoints(points);
    }

    /**
     * 设置线的透明度。透明度在0（完全透明）到1（完全不透明）的范围内。
     */
    public void setTransparency(@Nonnegative float transparency){
        wrapper.setTransparency(transparency);
    }

    /**
     * 设置线的可见性。
     *
     * @param visible 标记是否可见。
     */
    public void setVisible(boolean visible){
        wrapper.setVisible(visible);
    }

    /**
     * 设置聚线宽度。
     *
     * @param width 聚线宽度，以像素为单位。
     */
    public void setWidth(@Nonnegative float width){
        wrapper.setWidth(width);
    }

    /**
     * 设置覆盖物zIndex。用于控制标注的绘制顺序。
     *
     * @param zIndex 设置zIndex。
     */
    public void setZIndex(float zIndex){
        wrapper.setZIndex(zIndex);
    }

    /**
     * 返回PolylineOverlay
     */
    @Nonnull
    public PolylineOverlay getWrapper() {
        // Exposes the underlying overlay itself, so calls made on it bypass this class.
        return wrapper;
    }

    @Override
    protected void backup(){

    }

    /**
     * 生成属性动画的回调
     * @param animationType 当前动画 type 类型
     * @return 该动画 type 对应的属性动画对象的属性回调监听
     */
    @Override
    @Nullable
    protected ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type animationType) {

        // A null type yields no listener; switching on a null enum would throw
        // NullPointerException.
        if (animationType == null) {
            return null;
        }

        switch (animationType) {

            case TYPE_ALPHA: {
                return animator -> alphaUpdateCallback(animator);
            }
            default:
                return null;
        }
    }

    /**
     * alpha 属性动画的回调
     */
    private void alphaUpdateCallback(ValueAnimator animator){
        // Each frame hands the animated Float straight to setTransparency, so the animator's
        // values should lie between 0 and 1. The cast throws if it produces another type.
        setTransparency((Float) animator.getAnimatedValue());
    }
}
