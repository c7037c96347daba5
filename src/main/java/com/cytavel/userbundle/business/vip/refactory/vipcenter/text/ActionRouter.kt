package com.cytavel.userbundle.business.vip.refactory.vipcenter.text

import android.content.Context
import com.cytavel.bundlelibrary.util.PageRouter

/** Opens a VIP task's page by its link. */
object ActionRouter {
    fun navigate(context: Context, url: String) {
        PageRouter.with(context).url(url).start()
    }
}
