/*
 * A filled variant of HMUIButton that keeps the base setup and then restyles the text and
 * background with selector resources, so the colors follow the button's state.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import androidx.core.content.ContextCompat

import com.cytavel.hellobikeatlas.R

class HMUIFillButton : HMUIButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    override fun init() {
        // Base setup runs first so the settings below override it.
        super.init()
        gravity = Gravity.CENTER
        // COMPLEX_UNIT_PX because getDimensionPixelSize has already scaled the sp dimension to
        // pixels; passing it as sp would scale it twice.
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(R.dimen.hmui_size_18sp).toFloat()
        )
        setTextColor(
            ContextCompat.getColorStateList(context, com.cytavel.rentcar.R.color.hmui_button_fill_text_selector)!!
        )
        setBackgroundResource(com.cytavel.rentcar.R.drawable.hmui_button_fill_bg_selector)
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_1dp))
    }

}
