/*
 * Shows one tab label by inflating the given layout into itself, keeping its tabNameTv TextView,
 * and switching that label to bold while selected and back to the default typeface otherwise. Text
 * arrives through setText; selection arrives when setSelected is called on the tab view.
 */
package com.cytavel.business.order.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.cytavel.rentcar.R

class CustomTabView @JvmOverloads constructor(
    context: Context, tvLayoutRes: Int = R.layout.order_tab_custom_item, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null if the inflated layout has no tabNameTv; every use goes through a safe call, so
     * the label is then never updated.
     */
    var tabNameTv: TextView? = null

    init {
        View.inflate(context, tvLayoutRes, this)
        // Any exception from assigning wrap-content params is swallowed, so construction still
        // reaches the tabNameTv lookup.
        try {
           layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (e: Exception) {
        }
        tabNameTv = findViewById(R.id.tabNameTv)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        tabNameTv?.typeface = if (selected) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.DEFAULT
    }

    fun setText(content: String?) {
        tabNameTv?.text = content
    }

}
