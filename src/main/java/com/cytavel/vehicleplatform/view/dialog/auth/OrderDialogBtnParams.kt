package com.cytavel.vehicleplatform.view.dialog.auth

import android.graphics.drawable.Drawable

/**
 * A dialog button's style as [OrderDialogBaseParams.createBtnParams] makes it from the server's
 * button data.
 */
class OrderDialogBtnParams {
    var txtColorString: String? = null
    var txtSize: Float? = null
    var weight: String? = null
    var clickAutoClose: Boolean? = null
    var url: String? = null
    var bgDrawable: Drawable? = null
}
