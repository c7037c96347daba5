/*
 * A centred button on HMUIButton whose init override first runs the base init, then applies the
 * fill background selector and fixed padding.
 */
package com.cytavel.ui.app.dialog.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIButton

class HMUIFillButtonV2 : HMUIButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init() {
        super.init()
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.hmui_button_fill_bg_selector)
        // Left, top and right padding become zero and only the bottom gets a one-dp dimension,
        // replacing any padding set before.
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_1dp))
    }
}
