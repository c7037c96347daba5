/*
 * A centred outlined button whose init override runs the base init first and then sets its own
 * text size, text colour state list and stroke background selector. Because these come after the
 * base setup, they replace whatever the base applied.
 */
package com.cytavel.ui.app.dialog.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIButton

class HMUIStrokeButtonV2 : HMUIButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init() {
        super.init()
        gravity = Gravity.CENTER
        // The dimension is read as pixels and passed with COMPLEX_UNIT_PX, so it is not scaled
        // again as sp.
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat()
        )
        setTextColor(ContextCompat.getColorStateList(context, com.cytavel.rentcar.R.color.hmui_button_stroke_text_selector))
        setBackgroundResource(com.cytavel.rentcar.R.drawable.hmui_button_stroke_bg_selector)
        // Only the bottom gets padding, one dp-sized dimension, the same as the fill variant.
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_1dp))
    }
}
