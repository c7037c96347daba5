/*
 * A clickable span that opens the carrier protocol page for its platformType; a null type is
 * passed on as an empty string, which matches no carrier.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.view.View
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan

class CarrierProtocolSpan(private val context: Context, private val platformType: String?, color: Int) : CommonClickSpan(context, color) {

    override fun onClick(widget: View) {
        LoginProtocolHelper.openCarrierProtocol(context, platformType ?: "")
    }
}
