package com.cytavel.userbundle.business.unreadmessage.view

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.rentcar.R

/**
 * A list's empty state: its notice, and a reload link that shows only when the list has given it a
 * click listener.
 */
class EmptyView(context: Context?) : LinearLayout(context) {

    private val tvNotice = TextView(context)
    val tvReloadView: TextView? = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setPadding(0, resources.getDimensionPixelSize(R.dimen.user_empty_view_padding), 0, 0)
        tvNotice.setTextColor(0xFF999999.toInt())
        tvNotice.textSize = 14f
        addView(tvNotice)
        tvReloadView?.apply {
            setText(R.string.user_str_empty_reload)
            setTextColor(0xFF0B82F1.toInt())
            textSize = 14f
            setPadding(0, 24, 0, 24)
        }
        addView(tvReloadView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tvReloadView?.visibility = if (tvReloadView?.hasOnClickListeners() == true) VISIBLE else GONE
    }

    fun setTvNotice(notice: String?) {
        tvNotice.text = notice
    }
}
