/*
 * Puts two TextViews side by side in a horizontal LinearLayout: a plain leading text and a
 * clickable trailing text. Both are created and added in their property initializers, so the first
 * always sits to the left of the last.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

class HMUIPartClickView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Reassigning either property does not put the new view in the layout, because only these
     * initializers call addView.
     */
    var firstTextView = TextView(context).apply {
        // Inside apply, orientation and addView resolve to the enclosing LinearLayout because
        // TextView has neither, so addView(this) adds this TextView to the layout.
        orientation = HORIZONTAL
        addView(this)
        setTextColor(
            ContextCompat.getColor(context, R.color.hmui_part_click_view_first_text_color)
        )
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_14sp).toFloat()
        )
    }

    var lastTextView = TextView(context).apply {
        addView(this)
        setTextColor(
            ContextCompat.getColor(context, R.color.hmui_part_click_view_last_text_color)
        )
        isClickable = true
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_14sp).toFloat()
        )
    }

    fun setLastTextOnClickListener(onClickListener: OnClickListener?) {
        lastTextView.setOnClickListener(HMUINoDoubleOnClickListenerWrapper(onClickListener))
    }

    fun setText(first: CharSequence, last: CharSequence) {
        firstTextView.text = first
        lastTextView.text = last
    }

}
