/*
 * A horizontal RecyclerView that takes part in touch handling only when its laid-out children are
 * wider than the view. Measuring, and layout when bounds change, recompute the
 * shouldInterceptTouch flag. When the flag is false, both touch methods return false, so touches
 * go to the parent.
 */
package com.cytavel.allpay.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SmartHorizontalRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private var shouldInterceptTouch = false

    /**
     * Sums the measured widths plus left and right margins of attached children only, not every
     * adapter item. For example, three children 100px wide with 8px margins each side give 348.
     */
    private fun calculateTotalContentWidth(): Int {
        if (this.adapter == null) {
            return 0
        }
        if (this.adapter!!.itemCount == 0) {
            return 0
        }
        var width = 0
        if (this.childCount > 0) {
            for (i in 0 until this.childCount) {
                val view = this.getChildAt(i)
                if (view != null) {
                    width += view.measuredWidth
                    width += (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                        it.leftMargin + it.rightMargin
                    } ?: 0
                }
            }
        }
        return width
    }

    private fun checkIfNeedScroll() {
        val manager = this.layoutManager ?: return
        // Any layout manager other than a horizontal LinearLayoutManager gives 0, so touch
        // handling stays off.
        val totalWidth = if (manager is LinearLayoutManager && manager.orientation == LinearLayoutManager.HORIZONTAL) {
            this.calculateTotalContentWidth()
        } else {
            0
        }
        this.shouldInterceptTouch = totalWidth > this.width
        // When content fits, a non-zero scrollX resets to position 0.
        if (!this.shouldInterceptTouch && scrollX != 0) {
            this.scrollToPosition(0)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return if (this.shouldInterceptTouch) super.onInterceptTouchEvent(e) else false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            this.checkIfNeedScroll()
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // Runs after every measure, whereas onLayout rechecks only when bounds changed.
        this.checkIfNeedScroll()
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return if (this.shouldInterceptTouch) super.onTouchEvent(e) else false
    }
}
