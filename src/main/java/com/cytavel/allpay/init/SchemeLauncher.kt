package com.cytavel.allpay.init

import android.content.Context

/**
 * Scheme路由跳转
 *
 */
interface SchemeLauncher {
    /**
     * 根据[scheme]拉起目标界面
     */
    fun launch(context: Context, scheme: String)
}
