package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cytavel.rentcar.R

/** The medal ranking's network error: a line of text and a retry button. */
class MedalNetErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.user_view_medal_net_error, this)
    }

    fun setOnBtnClick(onClick: () -> Unit) {
        findViewById<View>(R.id.medalNetErrorRetry).setOnClickListener { onClick() }
    }
}
