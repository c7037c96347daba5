package com.cytavel.bifrost.provider

import android.content.Context
import android.view.View
import com.alipay.mobile.nebula.provider.H5ViewProvider
import com.cytavel.bifrost.titlebar.MRTitleView

/** H5 pages of the container get the app's title bar, as mini-program pages do. */
class BifrostH5ViewProvider : H5ViewProvider {
    override fun createTitleView(context: Context): View = MRTitleView(context)
}
