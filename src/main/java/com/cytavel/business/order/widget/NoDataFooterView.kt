/*
 * Builds a centered, grey, 12sp footer line entirely in code, with full width and 20dp vertical
 * padding, showing the caller's text or the default no-order message.
 */
package com.cytavel.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.cytavel.extension.view.resource.getColor
import com.cytavel.extension.view.resource.getString
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R

/**
 * 自定义无数据的footview，可以设置样式
 */
class NoDataFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    footText: String? = null
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        textSize = 12f
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Padding is given in dp and converted to pixels, so 20f becomes 20 times the screen
        // density on top and bottom.
        setPadding(0, DensityUtil.dp2px(context, 20f), 0, DensityUtil.dp2px(context, 20f))
        // A null footText falls back to the no-order string resource; an empty string is kept and
        // shown as blank.
        text = footText ?: getString(R.string.user_order_list_no_order)
        setTextColor(getColor(R.color.text_color_999999))
        gravity = Gravity.CENTER
        layoutParams = params
    }
}
