/*
 * Holds the texts, colors and backgrounds for the auth checking dialog, with defaults for the
 * content text, the button label, the button text color and the gradient background. Each setter
 * copies values from the given style data and leaves the fields unchanged when passed null. The
 * exception is setMaskStyle, which also stores null.
 */
package com.cytavel.vehicleplatform.view.dialog.auth

import android.graphics.drawable.Drawable

import com.cytavel.rentcar.R
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask

class OrderAuthCheckingDialogParams: OrderDialogBaseParams() {

    var mainTitleTxt: String? = null
    /**
     * This is the default content text. A non-null DialogText passed to setContentStyle overwrites
     * it even when its text is null, and a null text then hides tvContent.
     */
    var contentTxt: String? = "您的认证资料将在2个工作日内完成审核"
    var mainTitleAttrs: DialogText? = null   // 将传递的DialogText保存
    var contentAttrs: DialogText? = null   // 将传递的DialogText保存
    var positiveTxt: String? = "我知道了"

    var positiveTxtColor: Int? = R.color.vehicle_color_ffffffff
    var positiveBtnBg: Int? = R.drawable.order_auth_gradient_green_12_radius
    var positiveAttrs: OrderDialogBtnParams? = null
    var boxBg: Drawable? = null
    var mask: Mask? = null


    fun setTitleStyle(style: DialogText?) {
        style?.let {
            mainTitleTxt = it.text
            mainTitleAttrs = it
        }
    }

    fun setContentStyle(style: DialogText?) {
        style?.let {
            contentTxt = it.text
            contentAttrs = it
        }
    }

    fun setPositiveBtnStyle(style: ButtonListData?) {
        style?.let {
            positiveTxt = it.title
            positiveAttrs = createBtnParams(it)
        }
    }

    fun setBoxStyle(style: Box?) {
        style?.let {
            boxBg = createDrawable(it.color,null, it.borderWidth,it.borderColor, it.cornerRadius)
        }
    }


    fun setMaskStyle(style: Mask?) {
        mask = style
    }


}
