/*
 * Styles an HMUIButton as the stroke variant by overriding its gravity, text size, text color
 * selector, background selector and bottom padding.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R

class HMUIStrokeButton : HMUIButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun init() {
        // super.init() runs first so these values replace the base ones; the !! throws if the
        // color state list cannot be resolved.
        super.init()
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_18sp).toFloat())
        setTextColor(ContextCompat.getColorStateList(context, com.cytavel.rentcar.R.color.hmui_button_stroke_text_selector)!!)
        setBackgroundResource(com.cytavel.rentcar.R.drawable.hmui_button_stroke_bg_selector)
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_1dp))

    }
}
