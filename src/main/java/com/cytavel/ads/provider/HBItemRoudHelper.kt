/*
 * Holds four corner radii plus a stroke width, radius and color for a view, read from the
 * HBItemRoudHelper styleable attributes at construction and changeable later through setters. The
 * constructor resolves each corner by precedence: its own corner attribute, then the positive top
 * or bottom value, then the left or right side value, which itself falls back to a shared default
 * radius and finally 0. Values are only stored here; the read-only item* properties expose them to
 * whatever draws the view, and calling a setter does not redraw anything.
 */
package com.cytavel.ads.provider

import android.content.Context
import android.util.AttributeSet
import com.cytavel.hellobikeatlas.R

class HBItemRoudHelper(context: Context, attrs: AttributeSet?) {
    /**
     * Values read from attributes are pixel dimensions from getDimension; the setters store
     * whatever number they receive unchanged.
     */
    private var mRadiusTopLeft: Float = 0f
    private var mRadiusTopRight: Float = 0f
    private var mRadiusBottomLeft: Float = 0f
    private var mRadiusBottomRight: Float = 0f
    private var mStrokeWidth: Float = 0f
    private var mStrokeRadius: Float = 0f
    private var mStrokeColor: Int = 0


    val itemRadiusBottomLeft: Float
        get() = mRadiusBottomLeft

    val itemRadiusBottomRight: Float
        get() = mRadiusBottomRight

    val itemRadiusTopLeft: Float
        get() = mRadiusTopLeft

    val itemRadiusTopRight: Float
        get() = mRadiusTopRight

    val itemStrokeColor: Int
        get() = mStrokeColor

    val itemStrokeRadius: Float
        get() = mStrokeRadius

    val itemStrokeWidth: Float
        get() = mStrokeWidth

    init {
        // Without attributes, every radius, the stroke width and radius, and the color stay 0
        // until a setter is called.
        if (null != attrs) {

            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.HBItemRoudHelper
            )

            // Shared fallback for the side lookups below; 0 when the attribute is absent.
            val radiusDefault = typedArray.getDimension(
                7,
                0f
            )

            val radiusLeft = typedArray.getDimension(
                6,
                radiusDefault
            )
            val radiusRight = typedArray.getDimension(
                8,
                radiusDefault
            )
            val radiusTop = typedArray.getDimension(
                10,
                radiusDefault
            )

            val radiusBottom = typedArray.getDimension(
                1,
                radiusDefault
            )

            // Example: with no corner attribute, top 12 and left 8, top-left becomes 12; with top
            // unset or 0 it becomes 8, or the default radius if left is unset too.
            mRadiusTopLeft = typedArray.getDimension(
                9,
                if (radiusTop > 0) radiusTop else radiusLeft
            )

            mRadiusTopRight = typedArray.getDimension(
                11,
                if (radiusTop > 0) radiusTop else radiusRight
            )

            // Bottom corners follow the same rule: a positive bottom value beats the left and
            // right side values.
            mRadiusBottomLeft = typedArray.getDimension(
                0,
                if (radiusBottom > 0) radiusBottom else radiusLeft
            )

            mRadiusBottomRight = typedArray.getDimension(
                2,
                if (radiusBottom > 0) radiusBottom else radiusRight
            )

            mStrokeWidth = typedArray.getDimension(
                5,
                0f
            )

            mStrokeRadius = typedArray.getDimension(
                4,
                0f
            )

            mStrokeColor = typedArray.getColor(
                3,
                0
            )

            // The TypedArray must be recycled after use; every value has already been copied into
            // a field by this point.
            typedArray.recycle()
        }
    }

    /**
     * 同时设置四个方向的圆角值
     *
     * @param radiusDp 圆角值
     */
    fun setItemRadius(radiusDp: Float) {
        // Replaces all four corners, including any values that came from attributes.
        mRadiusTopLeft = radiusDp
        mRadiusTopRight = radiusDp
        mRadiusBottomLeft = radiusDp
        mRadiusBottomRight = radiusDp
    }


    /**
     * 同时设置四个方向的圆角值
     *
     * @param radiusTopLeftDp     左上角圆角值
     * @param radiusTopRightDp    右上角圆角值
     * @param radiusBottomLeftDp  左下角圆角值
     * @param radiusBottomRightDp 右下角圆角值
     */
    fun setItemRadius(
        radiusTopLeftDp: Float,
        radiusTopRightDp: Float,
        radiusBottomLeftDp: Float,
        radiusBottomRightDp: Float
    ) {
        mRadiusTopLeft = radiusTopLeftDp
        mRadiusTopRight = radiusTopRightDp
        mRadiusBottomLeft = radiusBottomLeftDp
        mRadiusBottomRight = radiusBottomRightDp
    }

    /**
     * 同时设置底部两个圆角值
     *
     * @param radiusDp 底部圆角值
     */
    fun setItemRadiusBottom(radiusDp: Float) {
        mRadiusBottomLeft = radiusDp
        mRadiusBottomRight = radiusDp
    }

    /**
     * 底部左侧圆角值
     *
     * @param radiusDp 底部左侧圆角值
     */
    fun setItemRadiusBottomLeft(radiusDp: Float) {
        mRadiusBottomLeft = radiusDp
    }

    /**
     * 底部右侧圆角值
     *
     * @param radiusDp 底部右侧圆角值
     */
    fun setItemRadiusBottomRight(radiusDp: Float) {
        mRadiusBottomRight = radiusDp
    }

    /**
     * 同时设置左侧两个圆角值
     *
     * @param radiusDp 左侧圆角值
     */
    fun setItemRadiusLeft(radiusDp: Float) {
        mRadiusTopLeft = radiusDp
        mRadiusBottomLeft = radiusDp
    }

    /**
     * 设置右侧两个圆角值
     *
     * @param radiusDp 右侧圆角值
     */
    fun setItemRadiusRight(radiusDp: Float) {
        mRadiusTopRight = radiusDp
        mRadiusBottomRight = radiusDp
    }

    /**
     * 同时设置顶部圆角值
     *
     * @param radiusDp 顶部圆角值
     */
    fun setItemRadiusTop(radiusDp: Float) {
        mRadiusTopLeft = radiusDp
        mRadiusTopRight = radiusDp
    }

    /**
     * 设置顶部左侧圆角值
     *
     * @param radiusDp 顶部左侧圆角值
     */
    fun setItemRadiusTopLeft(radiusDp: Float) {
        mRadiusTopLeft = radiusDp
    }

    /**
     * 设置顶部右侧圆角值
     *
     * @param radiusDp 顶部右侧圆角值
     */
    fun setItemRadiusTopRight(radiusDp: Float) {
        mRadiusTopRight = radiusDp
    }


    /**
     * 设置描边数据
     *
     * @param width  宽度
     * @param radius 圆角值
     * @param color  描边颜色
     */
    fun setItemStrokeWidthColor(width: Float, radius: Float, color: Int) {
        // The three stroke values are only ever replaced together; no setter changes just one of
        // them.
        mStrokeWidth = width
        mStrokeColor = color
        mStrokeRadius = radius
    }

}
