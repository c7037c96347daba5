package com.cytavel.ads.base.http.request.impl

import com.cytavel.ads.base.http.request.info.AppInfo

/** A request that takes the app's information. */
interface AppInfoImpl {
    fun setApp(app: AppInfo)
}
