package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.overlay.PolygonOverlay;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

/**
 * 多边形抽象类。
 *
 */

public final class Polygon extends BaseOverlay<Polygon, PolygonOverlay> {

    /**
     * 构造函数
     */
    public Polygon(@Nonnull PolygonOverlay overlay) {
        // RequireNonNull throws NullPointerException before the base class can hold a null
        // overlay.
        super(Objects.requireNonNull(overlay));
    }

    /**
     * 判断点是否在多边形内。
     */
    public boolean contains(LatLng point){
        // All state lives in the overlay and this class only forwards to it, so every value read
        // back comes from the overlay rather than a local copy.
        return wrapper.contains(point);
    }


    /**
     * 获取多边形的的填充颜色。
     *
     * @return 多边形的填充颜色ARGB。
     */
    public int getFillColor(){
        return wrapper.getFillColor();
    }

    /**
     * 返回此多边形中的洞列表。
     *
     * @return 此多边形中的洞列表。
     */
    public List<List<LatLng>> getHoles(){
        return wrapper.getHoles();
    }

    /**
     * 获取多边形的id。
     *
     * @return 多边形的唯一id。
     */
    @Override
    public String getId(){
        return wrapper.getId();
    }
    /***
     * 获取覆盖物类型
     */
    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_POLYGON;
    }

    /**
     * 返回区域的顶点列表。
     *
     * @return 此区域的边界的顶点列表。
     */
    public List<LatLng> getPoints(){
        return wrapper.getPoints();
    }

    /**
     * 获取描边的颜色。
     *
     * @return 笔画的ARGB颜色。
     */
    public int getStrokeColor(){
        return wrapper.getStrokeColor();
    }

    /**
     * 区域的笔划宽度。
     *
     * @return 区域的笔划宽度，以像素为单位。
     */
    @Nonnegative
    public float getStrokeWidth(){
        return wrapper.getStrokeWidth();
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
     * 返回多边形是否可见的标志。
     */
    public boolean isVisible(){
        return wrapper.isVisible();
    }

    /**
     * 从地图中移除该多边形。
     */
    public void remove(){
        wrapper.remove();
    }

    /**
     * 设置多边形的填充颜色。
     *
     * @param color 多边形的填充颜色ARGB。
     */
    public void setFillColor(int color){
        wrapper.setFillColor(color);
    }

    /**
     * 设置 list 中的洞列表。
     *
     * @param holes 要设置的新洞列表。
     */
    public void setHoles(@Nonnull List<? extends List<LatLng>> holes){
        wrapper.setHoles(holes);
    }

    /**
     * 为多边形设置顶点列表。
     *
     * @param points   要设置的点的新列表; 可以是空的，但不应该是{@code null}。
     */
    public void setPoints(@Nonnull List<LatLng> points){
        wrapper.setPoints(points);
    }

    /**
     * 设置描边的颜色。
     *
     * @param color 部分的颜色ARGB。
     */
    public void setStrokeColor(int color){
        wrapper.setStrokeColor(color);
    }

    /**
     * 设置形状的笔划宽度。
     *
     * @param width 区域的笔画宽度，以像素为单位。
     */
    public void setStrokeWidth(@Nonnegative float width){
        wrapper.setStrokeWidth(width);
    }

    /**
     * 设置此新的多边形是否应该可见的标志。如果可见，它将绘制在地图上。
     *
     * @param visible 标志多边形可见。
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


    /**
     * 判定当前的动画 type 是否有效
     */
    @Override
    protected boolean isValidateAnimation(HLAnimation.Type type){
        // Only alpha is accepted, which must stay in step with generateUpdateListener building a
        // listener for that type alone.
        return type == HLAnimation.Type.TYPE_ALPHA;
    }

    @Override
    protected void backup(){

    }

    /**
     * 生成属性动画的回调
     *
     * @param animationType 当前动画 type 类型
     * @return 该动画 type 对应的属性动画对象的属性回调监听
     */
    @Override
    protected ValueAnimator.AnimatorUpdateListener generateUpdateListener(HLAnimation.Type animationType){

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
        // The animated value must be a Float or the cast throws. It is combined with the current
        // stroke colour by ColorUtils.setAlphaComponent, and each frame writes the result back as the stroke colour.
        setStrokeColor(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(getStrokeColor(), ((Float) animator.getAnimatedValue()).floatValue()));
    }
}
