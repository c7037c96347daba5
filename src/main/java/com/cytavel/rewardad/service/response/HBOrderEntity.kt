/*
 * Order result whose isValid needs a non-blank orderNo, a non-blank advertCode and an advertType
 * that SDKType.fromType does not map to unknown.
 */
package com.cytavel.rewardad.service.response

import com.cytavel.rewardad.configs.module.SDKType

class HBOrderEntity {
    var orderNo: String? = ""
    var advertType: Int = -1
    var advertCode: String? = ""

    private fun advertIsValid(): Boolean {
        return !advertCode.isNullOrBlank() && !SDKType.isUnknown(parseSDKType())
    }

    val isValid: Boolean
        get() = !orderNo.isNullOrBlank() && advertIsValid()

    fun parseSDKType(): SDKType = SDKType.fromType(advertType)
}
