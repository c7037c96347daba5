package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

/**
 * The coupon row's scroll layout: a horizontal row around the scrolling coupon list; while a footer
 * tag shows, pulling the list past its end and letting go calls the load-more listener.
 */
class StickyScrollLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var footerView: View? = null
    private var loadMoreListener: (() -> Unit)? = null
    private var lastX = 0f
    private var pulled = 0f

    init {
        orientation = HORIZONTAL
    }

    fun setOnScrollLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    fun showFooterTagView(layoutRes: Int) {
        hideFooterTagView()
        footerView = LayoutInflater.from(context).inflate(layoutRes, this, false).also { addView(it) }
    }

    fun hideFooterTagView() {
        footerView?.let { removeView(it) }
        footerView = null
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> pulled = 0f
            MotionEvent.ACTION_MOVE -> {
                val list = getChildAt(0)
                if (list != null && !list.canScrollHorizontally(1) && ev.x < lastX) pulled += lastX - ev.x
            }
            MotionEvent.ACTION_UP -> if (footerView != null && pulled > width / 8f) loadMoreListener?.invoke()
        }
        lastX = ev.x
        return super.dispatchTouchEvent(ev)
    }
}
