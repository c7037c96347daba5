/*
 * Builds the user agent as the prefix, then the device UA read once at construction, then
 * BifrostUAManager's suffix read on each call. A null prefix appears as the text "null".
 */
package com.cytavel.bifrost.provider

import android.content.Context
import com.alipay.mobile.nebula.provider.H5UaProvider
import com.cytavel.bifrost.manager.BifrostUAManager
import com.cytavel.bundlelibrary.util.UserAgentUtils

class BifrostUaProvider(context: Context) : H5UaProvider {

    private var ua = UserAgentUtils.getUserAgent(context)

    override fun getUa(prefix: String?): String {
        return "$prefix$ua${BifrostUAManager.getInstance().getUA()}"
    }

}
