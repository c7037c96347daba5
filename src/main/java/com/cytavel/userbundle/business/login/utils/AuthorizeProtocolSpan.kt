/*
 * A clickable span, drawn in the given color, that opens the user login protocol through
 * LoginProtocolHelper when tapped.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.view.View
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan

class AuthorizeProtocolSpan(private val context: Context, color: Int) : CommonClickSpan(context, color) {

    override fun onClick(widget: View) {
        LoginProtocolHelper.openLoginProtocol(context)
    }
}
