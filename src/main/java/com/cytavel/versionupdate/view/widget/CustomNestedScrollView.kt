/*
 * Scrolls nested content like NestedScrollView but reports zero top fading-edge strength, so no
 * fade is ever drawn at the top edge; the other edges keep the default behavior.
 */
package com.cytavel.versionupdate.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class CustomNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0) : NestedScrollView(context, attrs, defStyleAttr) {
    override fun getTopFadingEdgeStrength(): Float {
        return 0f
    }
}
