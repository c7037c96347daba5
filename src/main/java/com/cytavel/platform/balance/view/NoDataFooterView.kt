/*
 * Builds a centered, full-width text footer for empty lists, with 12sp text and 20dp of padding
 * above and below.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.extension.view.resource.getColor
import com.cytavel.extension.view.resource.getString
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.rentcar.R

class NoDataFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, footText:String?=null)
    :AppCompatTextView(context,attrs,defStyleAttr){
    init {
        textSize = 12f
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setPadding(0, DensityUtils.dp2px(context, 20f), 0, DensityUtils.dp2px(context,20f))
        // footText can only be passed in a constructor call from code; inflation from XML uses the
        // two-argument overload, so it is null there and the default no-data string is shown.
        text = footText?:getString(R.string.pb_common_list_no_data)
        setTextColor(getColor(R.color.pb_color_879099))
        gravity = Gravity.CENTER
        layoutParams = params
    }
}
