/*
 * A RecyclerView whose height is capped at a value read from layout attributes; with no cap set it
 * measures like a plain RecyclerView.
 */
package com.cytavel.advertbundle.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

/**
 * 最大高度的RecyclerView
 */
class AdMaxHeightRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    var maxHeight = 0

    init {
        initialize(context, attrs)
    }

    @SuppressLint("ObtainStyledAttributes")
    private fun initialize(context: Context, attrs: AttributeSet?) {

        val a = context.obtainStyledAttributes(attrs,
            R.styleable.AdMaxHeightRecyclerView)

        // Reads index 0 of the styleable array. When the attribute is absent, the current
        // maxHeight of 0 is kept, which disables the cap.
        maxHeight =
                a.getLayoutDimension(0,
                    maxHeight)

        a.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        if (maxHeight > 0) {
            // AT_MOST lets the list shrink to its content but never exceed the cap, and it
            // replaces the parent's own height limit. With maxHeight 600 and 900 px of rows, the
            // list measures 600 and scrolls.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, heightSpec)
    }
}
