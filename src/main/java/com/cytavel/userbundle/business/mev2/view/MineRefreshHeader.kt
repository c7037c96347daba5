/*
 * Provides a pull-to-refresh header for the SmartRefreshLayout library that shows an indeterminate
 * progress bar tinted with one fixed color. The layout is inflated once in init, then the tint is
 * applied. onFinish and onMoving defer to InternalAbstract, while initialization and state changes
 * are ignored. The spinner therefore looks the same at every drag offset and in every refresh
 * state.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import com.cytavel.rentcar.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class MineRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    var progressBar: ProgressBar? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_me_v2_refresh_header, this)
        progressBar = findViewById(R.id.progressBar)
        initProgressBarColor()
    }

    /**
     * Runs from init after progressBar is looked up, since the tint is set through that reference.
     */
    fun initProgressBarColor() {
        val progressTintList = ColorStateList.valueOf(
            context.resources.getColor(
                R.color.user_color_008bff
            )
        )
        progressBar?.indeterminateTintList = progressTintList
    }

    /**
     * The returned int is the delay in milliseconds the refresh layout waits before closing the
     * header; this keeps the base class value.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(layout, success)
    }

    /**
     * The kernel is not stored, so this header never calls back into the refresh layout.
     */
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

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

    /**
     * State changes are ignored, so the header shows the same content while pulling, releasing and
     * refreshing.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }


}
