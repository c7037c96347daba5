/*
 * Frame layout whose top padding equals the status bar height and that always holds a full-width
 * image view 60dp tall.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

class StatusBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Runs after the super constructor, so it overrides any padding set in XML.
        setPadding(0, DisplayUtil.getStatusBarHeight(context), 0, 0)
        val view = ImageView(context)
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(60F)
        )
        addView(view, layoutParams)
    }
}
