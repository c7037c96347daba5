package com.cytavel.vehicleplatform.view.dialog.paxtotal.model

/**
 * A choice of the passenger-number dialog; width is the item width in pixels the dialog sets.
 */
data class ChangePersonModel(
    var passengerNum: Int? = null,
    var numUnit: String? = null,
    var chooseInfo: String? = null,
    var canChoose: Boolean = true,
    var width: Int? = null
)
