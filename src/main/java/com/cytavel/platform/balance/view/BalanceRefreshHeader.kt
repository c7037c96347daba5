/*
 * Pull-to-refresh header for SmartRefreshLayout that shows only a tinted indeterminate progress
 * bar. Every constructor runs through the three-argument one, which inflates the layout, finds the
 * bar and tints it. State, drag and finish callbacks add nothing beyond the base class, so what
 * the bar does during a refresh comes only from the layout.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import com.cytavel.hellobikeatlas.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class BalanceRefreshHeader : InternalAbstract, RefreshHeader {

    private var progressBar: ProgressBar? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    /**
     * Order matters: the bar can only be found after inflation attaches the layout to this, and
     * the tint is applied only after the bar is found.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
            .inflate(R.layout.pb_view_refresh_header, this)
        // The id comes from a different R class than the layout; if the layout has no such view,
        // progressBar stays null and the tint is skipped.
        progressBar = findViewById(com.cytavel.rentcar.R.id.progressBar)
        initProgressBarColor()
    }

    /**
     * The kernel is not kept, so this header never asks the layout to do anything.
     */
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    /**
     * 设置progressBar颜色
     */
    private fun initProgressBarColor() {
        // Resources.getColor(int) resolves without a theme; valueOf builds one colour that is used
        // for every view state.
        val colorStatList = ColorStateList.valueOf(
            context.resources.getColor(
                com.cytavel.rentcar.R.color.pb_color_0088ff
            )
        )
        // Only the indeterminate drawable is tinted, which matches a spinner with no progress
        // value.
        progressBar?.indeterminateTintList = colorStatList
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(refreshLayout, success)
    }
}
