/*
 * An open AppCompatTextView subclass with no added behaviour; all constructor arguments go
 * straight to the base.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class HMUITextView @JvmOverloads constructor(context : Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

}
