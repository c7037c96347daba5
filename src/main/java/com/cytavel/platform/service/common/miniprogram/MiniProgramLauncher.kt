package com.cytavel.platform.service.common.miniprogram

import android.content.Context

/**
 * 小程序拉起业务service
 */
interface MiniProgramLauncher {



    /**
     * 拉起小程序
     * @param context
     * @param userName : 原始Id
     * @param path : 小程序页面path
     * @param miniprogramType : 小程序版本类型
     */
    fun launchMiniProgram(context: Context, userName: String, path: String, miniprogramType: Int)


}
