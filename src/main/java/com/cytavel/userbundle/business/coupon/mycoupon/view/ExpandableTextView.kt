package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseBooleanArray
import androidx.appcompat.widget.AppCompatTextView

/**
 * A coupon's description: collapsed to its first lines until tapped (when [mExpandToggleOnTextClick]),
 * expanded in full otherwise. A list keeps each row's state in a SparseBooleanArray by position.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    @JvmField
    var mCollapsed: Boolean = true

    @JvmField
    var mExpandToggleOnTextClick: Boolean = true

    private var isNewFlag = false
    private var collapsedStatus: SparseBooleanArray? = null
    private var position = 0

    init {
        setOnClickListener {
            if (mExpandToggleOnTextClick) {
                mCollapsed = !mCollapsed
                collapsedStatus?.put(position, mCollapsed)
                applyLines()
            }
        }
    }

    /** The new style (the coupon list's new rows) shows one line collapsed, the old two. */
    fun setIsNewFlag(isNew: Boolean) {
        isNewFlag = isNew
        applyLines()
    }

    /** Shows [text] in the state the row at [position] had (collapsed if none is kept). */
    fun setText(text: CharSequence?, collapsedStatus: SparseBooleanArray, position: Int) {
        this.collapsedStatus = collapsedStatus
        this.position = position
        mCollapsed = collapsedStatus.get(position, true)
        setText(text)
        applyLines()
    }

    private fun applyLines() {
        maxLines = if (mCollapsed) (if (isNewFlag) 1 else 2) else Int.MAX_VALUE
    }
}
