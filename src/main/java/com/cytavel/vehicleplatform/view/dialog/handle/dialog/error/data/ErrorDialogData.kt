package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data

import java.io.Serializable

/**
 * An error or intercept dialog as the server describes it; toastKey names the intercept type.
 */
data class ErrorDialogData(
    var toastKey: String? = null,
    var title: DialogText? = null,
    var content: DialogText? = null,
    var alert: Box? = null,
    var mask: Mask? = null,
    var buttonList: Array<ButtonListData>? = null
) : Serializable
