package com.cytavel.bifrost.titlebar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mpaas.mriver.base.view.title.ITitleView

/**
 * The app's title bar for mini-program and H5 pages: back, title, home and option menu, each
 * shown or hidden as the page's permission flags say (BifrostTinyAppUtils.checkTitleView).
 */
class MRTitleView(context: Context) : LinearLayout(context), ITitleView {
    private val back = button(context, "<")
    private val title = TextView(context)
    private val home = button(context, "⌂")
    private val option = button(context, "…")

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        title.setTextColor(Color.BLACK)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        addView(back)
        addView(home)
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(option)
        back.setOnClickListener { (context as? Activity)?.onBackPressed() }
    }

    private fun button(context: Context, text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.DKGRAY)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    override fun getContentView(): View = this

    override fun setTitle(title: String?) {
        this.title.text = title
    }

    override fun showBackButton(show: Boolean) {
        back.visibility = if (show) VISIBLE else GONE
    }

    override fun showOptionMenu(show: Boolean) {
        option.visibility = if (show) VISIBLE else GONE
    }

    override fun showHomeButton(show: Boolean) {
        home.visibility = if (show) VISIBLE else GONE
    }
}
