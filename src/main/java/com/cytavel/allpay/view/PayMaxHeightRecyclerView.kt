/*
 * RecyclerView whose height is capped by a maxHeight read from its styleable attribute. When the
 * cap is positive, onMeasure replaces the parent's height spec with an AT_MOST spec at that cap,
 * so the list grows with its content up to the cap.
 */
package com.cytavel.allpay.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

class PayMaxHeightRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var maxHeight: Int = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayMaxHeightRecyclerView)
        // getLayoutDimension returns 0 when the attribute is unset. match_parent and wrap_content
        // map to negative values, which leave the cap turned off.
        maxHeight = typedArray.getLayoutDimension(0, maxHeight)
        typedArray.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val usedHeightSpec = if (maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, usedHeightSpec)
    }

    fun getMaxHeight(): Int = maxHeight

    fun setMaxHeight(height: Int) {
        maxHeight = height
        invalidate()
    }

}
