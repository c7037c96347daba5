package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The kit's circular loading indicator: an indeterminate spinning ring, shown while a page waits
 * (the security centre's video page shows it during an upload).
 */
class HMUICircularProgressBar @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyle) {

	init {
		isIndeterminate = true
	}
}
