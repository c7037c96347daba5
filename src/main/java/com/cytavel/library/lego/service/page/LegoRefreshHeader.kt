/*
 * A SmartRefreshLayout header that inflates lego_refresh_header into itself and tints its
 * indeterminate progress bar with lego_color_008bff. InternalAbstract supplies the defaults.
 * onFinish and onMoving defer to it, while onInitialized and onStateChanged do nothing, so the
 * header looks the same at every drag offset and refresh state.
 */
package com.cytavel.library.lego.service.page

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

internal class LegoRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    var progressBar : ProgressBar ?= null


    init {
        LayoutInflater.from(context).inflate(R.layout.lego_refresh_header, this)
        // findViewById returns null if the layout has no progressBar id, and the tint call is then
        // skipped through ?.
        progressBar = findViewById(com.cytavel.rentcar.R.id.progressBar)

        tintProgressBar()
    }

    private fun tintProgressBar() {
        val tint = ColorStateList.valueOf(context.resources.getColor(com.cytavel.rentcar.R.color.lego_color_008bff))
        progressBar?.indeterminateTintList = tint
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(layout, success)
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

    }


}
