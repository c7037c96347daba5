/*
 * A LinearLayout subclass that only forwards the three standard view constructors to its parent
 * and exposes three integer icon-type constants.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class HMUITipView : LinearLayout {

	constructor(context: Context?) : super(context)

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

	companion object {
		const val ICON_TYPE_NOTHING = 0
		val ICON_TYPE_SUCCESS = 1
		val ICON_TYPE_INFO = 2
	}
}
