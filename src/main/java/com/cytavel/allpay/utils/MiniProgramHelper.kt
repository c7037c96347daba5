/*
 * Reads the saved WeChat mini-program type from SharedPreferences and turns it into a title.
 * getMiniProgramType depends on the global config's enabled flag, and buildMiniProgramTitle calls
 * it each time it builds a title.
 */
package com.cytavel.allpay.utils

import android.content.Context
import com.cytavel.allpay.init.PayConfigHolder
import kotlin.jvm.JvmStatic

/**
 * 微信小程序环境辅助方法
 *
 * 读取 SharedPreferences（name=HBWxMiniProgram）中保存的小程序类型
 * （0=正式版, 1=开发版, 2=预览版）。
 */
object MiniProgramHelper {

    /** 读取 key=wxMiniProgramRequestTypeIndex 的值，配置不可用或取值越界时返回 0。 */
    @JvmStatic
    fun getMiniProgramType(context: Context): Int {
        // A null config counts as disabled, and so does a null or false flag, so preferences are
        // read only when the flag is exactly true.
        if (PayConfigHolder.config?.enabled != true) return 0
        val sp = context.getSharedPreferences("HBWxMiniProgram", Context.MODE_PRIVATE)
        val type = sp.getInt("wxMiniProgramRequestTypeIndex", 0)
        return if (type > 2 || type < 0) 0 else type
    }

    /**
     * 构造小程序环境标题。
     * 按 [getMiniProgramType] 的取值 0=正式版, 1=开发版, 2=预览版 拼接文案。
     */
    fun buildMiniProgramTitle(context: Context, name: String?): String {
        // getMiniProgramType only returns 0, 1 or 2, so a disabled config or an out-of-range
        // stored value produces the 正式版 title.
        return when (getMiniProgramType(context)) {
            0 -> "$name)-正式版小程序"
            1 -> "$name)-开发版小程序"
            2 -> "$name)-预览版小程序"
            else -> ""
        }
    }
}
