/*
 * An ImageView that can force a fixed aspect ratio. When ratio is positive, it takes the size of
 * one reference edge from the parent's measure spec, derives the other edge from the ratio and
 * measures both exactly. Ratio and reference edge come from layout attributes or setRatio, and a
 * ratio of 0 leaves measuring to AppCompatImageView.
 */
package com.cytavel.advertbundle.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.hellobikeatlas.R

class AdvertImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var ratio = 0f      // 参照边 / 另一边

    /**
     * Any value other than WIDTH is treated as height-referenced in onMeasure.
     */
    private var referEdge: Int = WIDTH

    private var ratioW = 0

    private var ratioH = 0

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdvertImageView, defStyleAttr, 0)
        ratio = a.getFloat(0, 0.0f)
        referEdge = a.getInt(1, WIDTH)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        if (ratio > 0) {
            if (referEdge == WIDTH) {
                ratioW = MeasureSpec.getSize(widthMeasureSpec)
                // E.g. width 1080 and ratio 2.0 give height 540; the division result is truncated
                // toward zero.
                ratioH = (ratioW / ratio).toInt()
            } else {
                ratioH = MeasureSpec.getSize(heightMeasureSpec)
                ratioW = (ratioH / ratio).toInt()
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(ratioW, MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(ratioH, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 根据传入比例设置控件宽高比例
     *
     * @param ratio      比例
     * @param referEdge  参照边，WIDTH 或 HEIGHT
     */
    fun setRatio(ratio: Float, referEdge: Int = WIDTH) {
        // The new values are used at the next measure pass.
        this.ratio = ratio
        this.referEdge = referEdge
    }

    companion object {

        const val WIDTH = 0x01

        const val HEIGHT = 0x02
    }

}
