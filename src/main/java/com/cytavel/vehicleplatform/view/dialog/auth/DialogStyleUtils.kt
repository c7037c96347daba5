/*
 * Applies optional background and text styling to views. Any argument left null leaves that
 * attribute as it is.
 */
package com.cytavel.vehicleplatform.view.dialog.auth

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * 设置弹窗样式
 */
class DialogStyleUtils {


    /**
     * If both are given, the resource is applied first and then replaced by the drawable.
     */
    fun setBgStyle(intBg: Int? =null ,drawableBg:Drawable?=null ,view: View?){
        intBg?.let { view?.setBackgroundResource(it) }
        drawableBg?.let { view?.background=it }
    }

    fun setTextStyle(stringColor: String?=null ,intColor: Int?=null,size:Float?=null,typeface: String?=null, textView: TextView){
        // A string color is used when the check returns non-null. Otherwise intColor is resolved
        // as a color resource id.
        val textColor = if (OrderDialogBaseParams.checkoutColorIsRight(stringColor) != null){
            Color.parseColor(stringColor)
        }else {
            intColor?.let { ContextCompat.getColor(textView.context, it) }
        }
        if (textColor != null) {
            textView.setTextColor(textColor)
        }
        size?.let { textView.textSize = it }
        // Any string other than "bold" resets the typeface to the default.
        when(typeface){
            "bold" -> textView.typeface = Typeface.DEFAULT_BOLD
            null -> {}
            else -> textView.typeface = Typeface.DEFAULT
        }

    }


}
