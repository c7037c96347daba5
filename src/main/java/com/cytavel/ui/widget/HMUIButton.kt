/*
 * Button that wraps every click listener, including null, in HMUINoDoubleOnClickListenerWrapper
 * before handing it to the platform, and drops its state list animator on Lollipop and later.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

/**
 * 给 button 增加了防重复点击的处理
 *
 */
open class HMUIButton : AppCompatButton {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
    /**
     * Runs from each constructor, so an override runs before the subclass's own property
     * initializers.
     */
    protected open fun init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stateListAnimator = null
        }
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(HMUINoDoubleOnClickListenerWrapper(l))
    }
}
