/*
 * Bundles the texts, Int values, checkbox state and item list that configure one dialog in a
 * single mutable data class.
 */
package com.cytavel.vehicleplatform.view.dialog.auth

import com.cytavel.rentcar.R

/**
 * Only mainTitleTxt and positiveTxt lack defaults, so every caller must pass them; positiveBg
 * falls back to a drawable resource, checkBoxChecked to false and all other fields to null.
 */
data class OrderAuthDialogParams(
        var headBg: Int? = null,
        var mainTitleTxt: String,
        var positiveTxt: String,
        var positiveBg: Int = R.drawable.order_auth_gradient_green_12_radius,
        var authAgreementNoteTxt: String? = null,
        var authAgreementNoteTxtColor: Int? = null,
        var authAgreementTxt: String? = null,
        var authAgreementColor: Int? = null,
        var authAgreementJumpUrl: String? = null,
        var checkBoxBg: Int? = null,
        var checkBoxChecked: Boolean = false,
        var itemData: List<ItemViewData>? = null
)
