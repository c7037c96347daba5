/*
 * Shows a marketing strip of a title and a content text, inflating R.layout.h5 into itself.
 * setContent hides the strip and clears both texts when the content is null or empty; otherwise it
 * makes the strip visible and sets both texts.
 */
package com.cytavel.allpay.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.rentcar.R

class MarketingStripView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.h5, this)
    }

    fun setContent(title: String, content: String?) {
        // Only the content decides visibility; an empty title with non-empty content still shows
        // the strip.
        if (content.isNullOrEmpty()) {
            visibility = View.GONE
            findViewById<TextView>(R.id.marketing_strip_content_tv).text = ""
            findViewById<TextView>(R.id.marketing_strip_title_tv).text = ""
        } else {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.marketing_strip_content_tv).text = content
            findViewById<TextView>(R.id.marketing_strip_title_tv).text = title
        }
    }
}
