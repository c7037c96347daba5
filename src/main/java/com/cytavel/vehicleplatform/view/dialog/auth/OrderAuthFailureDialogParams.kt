/*
 * Holds the dialog's texts, colours, drawables and style objects, with defaults, and converts the
 * IDialog style types into them. A box style is turned into a drawable through createDrawable, and
 * a button style into button params through createBtnParams. A null style leaves the existing
 * values unchanged, except for the mask.
 */
package com.cytavel.vehicleplatform.view.dialog.auth

import android.graphics.drawable.Drawable
import com.cytavel.rentcar.R
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask

class OrderAuthFailureDialogParams : OrderDialogBaseParams() {

    var positiveTxtColor: Int? = null
    var mask: Mask? = null

    /**
     * These default texts apply until a style setter overrides them.
     */
    var mainTitleTxt: String? = "\u8ba4\u8bc1\u5931\u8d25"
    var contentTxt: String? = "\u884c\u9a76\u8bc1\u3001\u8f66\u8f86\u4fe1\u606f\u672a\u901a\u8fc7\u5ba1\u6838"
    var positiveTxt: String? = "\u67e5\u770b\u539f\u56e0"
    var positiveBg: Int = R.drawable.order_auth_green_border_12_radius
    /**
     * When this is null, the dialog keeps the negative button's label from the layout.
     */
    var negativeTxt: String? = null
    var negativeTxtColor: Int? = R.color.vehicle_color_ffffffff
    var negativeBg: Int? = R.drawable.order_auth_gradient_green_12_radius
    var boxBg: Drawable? = null

    var mainTitleAttrs: DialogText? = null
    var contentAttrs: DialogText? = null

    var positiveAttrs: OrderDialogBtnParams? = null
    var negativeAttrs: OrderDialogBtnParams? = null

    //设置标题
    fun setTitleStyle(style: DialogText?) {
        style?.let {
            // A null text becomes "", which makes the dialog hide the title rather than fall back
            // to the default.
            mainTitleTxt = it.text ?: ""
            mainTitleAttrs = it
        }
    }

    //设置正文
    fun setContentStyle(style: DialogText?) {
        style?.let {
            contentTxt = it.text ?: ""
            contentAttrs = it
        }
    }

    //设置蒙层
    fun setMaskStyle(style: Mask?) {
        // The style is assigned even when it is null, so passing null clears an earlier mask.
        mask = style
    }

    //设置盒子样式
    fun setBoxStyle(style: Box?) {
        style?.let {
            boxBg = createDrawable(
                it.color,
                null,
                it.borderWidth,
                it.borderColor,
                it.cornerRadius
            )

        }
    }

    //设置正向样式
    fun setPositiveBtnStyle(style: ButtonListData?) {
        style?.let {
            // The title is copied even when it is null, which replaces the default text, so the
            // button then shows the layout's own label.
            positiveTxt = it.title
            positiveAttrs = createBtnParams(it)
        }
    }

    //设置负向样式
    fun setNegativeBtnStyle(style: ButtonListData?) {
        style?.let {
            negativeTxt = it.title
            negativeAttrs = createBtnParams(it)
        }
    }
}
