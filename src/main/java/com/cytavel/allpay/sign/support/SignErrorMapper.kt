/*
 * Maps a third-party sign result code to a common sign error code: cancel becomes user cancel,
 * not-installed becomes unsupported, and any other code becomes OTHER_ERROR.
 */
package com.cytavel.allpay.sign.support

import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.paycommon.constant.TPSignResultCode

object SignErrorMapper {
    @JvmStatic
    fun toSignErrorCode(resultCode: Int): Int {
        return when (resultCode) {
            TPSignResultCode.CANCEL.resultCode -> SignCommonError.USER_CANCEL.code
            TPSignResultCode.NOT_INSTALL.resultCode -> SignCommonError.UNSUPPORTED_ERROR.code
            else -> SignCommonError.OTHER_ERROR.code
        }
    }
}
