/*
 * A small centred text footer that shows its text at wrap-content height and collapses to zero
 * height when the text is null or empty. setFooterText drives this through layoutParams, not view
 * visibility. setNoDataLayout and setNoDataLayoutV2 only change vertical padding and text colour,
 * so they do not affect the collapse logic.
 */
package com.cytavel.userbundle.business.orderlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.cytavel.extension.view.resource.ViewUtils
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R

class NoDataFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :

        AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        textSize = 12f
        // Gravity here resolves to this text view's own gravity, centring the text.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
    }

    /**
     * Collapsing by height keeps the view attached and laid out, just zero pixels tall.
     */
    private fun updateHeight(isVisible: Boolean) {
        layoutParams?.also {
            it.height = if (isVisible) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            // Reassigning layoutParams is what triggers a new layout pass; changing the height
            // field alone does not.
            layoutParams = it
        }
    }

    fun setFooterText(txt: String?) {
        text = txt ?: ""
        // Null and empty both collapse the footer, so setFooterText("") gives height 0.
        updateHeight(!txt.isNullOrEmpty())
    }

    fun setNoDataLayout() {
        setPadding(0, DensityUtil.dpToPx(context,20f), 0, DensityUtil.dpToPx(context,20f))
        setTextColor(ViewUtils.getColor(this, R.color.text_color_999999))
    }

    fun setNoDataLayoutV2() {
        setPadding(0, DensityUtil.dpToPx(context,16f), 0, DensityUtil.dpToPx(context,16f))
        setTextColor(ViewUtils.getColor(this, R.color.text_color_666666))
    }
}
