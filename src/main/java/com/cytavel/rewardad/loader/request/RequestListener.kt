/*
 * Receives request failures with the SDK type, a numeric code and an optional message.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType

internal interface RequestListener {

    fun onRequestError(reqInfo: RequestInfo, sdk: SDKType, errorCode: Int, errorMessage: String?)

}
