package com.cytavel.userbundle.business.balancedetail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat

/**
 * Notice bar that shows one line at a time and, with more than one notice, scrolls to the next
 * every few seconds.
 */
class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    init {
        flipInterval = FLIP_INTERVAL_MS
        setInAnimation(context, android.R.anim.fade_in)
        setOutAnimation(context, android.R.anim.fade_out)
    }

    /**
     * One line per notice, drawn in the colour resource at the same index; notices past the end of
     * the colour list take its last colour.
     */
    fun setDataAndScroll(contents: List<String>, colorResIds: List<Int>) {
        stopFlipping()
        removeAllViews()
        contents.forEachIndexed { index, text ->
            addView(TextView(context).apply {
                this.text = text
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER_VERTICAL
                (colorResIds.getOrNull(index) ?: colorResIds.lastOrNull())?.let { setTextColor(ContextCompat.getColor(context, it)) }
            })
        }
        if (contents.size > 1) startFlipping()
    }

    companion object {
        private const val FLIP_INTERVAL_MS = 3000
    }
}
