/*
 * Answers push-vendor checks by rereading the vendor flag stored by PushSpHolder on each call.
 */
package com.cytavel.push.cache

import android.content.Context

object PushCacheChecker {

    @JvmStatic
    fun hasPushFirm(context: Context):Boolean{
        val push = PushSpHolder.getPushFirm(context)
        // An unset value (empty) or a whitespace-only value counts as no vendor.
        return push.trim().isNotEmpty()
    }

    /**
     * 判断推送厂商标识是否为 OP
     */
    @JvmStatic
    fun isOppoPush(context: Context):Boolean{
        val push = PushSpHolder.getPushFirm(context)
        // The match is exact and case-sensitive, so values like " OP" or "op" fail.
        return "OP" ==push
    }

    /**
     * 判断推送厂商标识是否为 VI
     */
    @JvmStatic
    fun isVivoPush(context: Context):Boolean{
        val push = PushSpHolder.getPushFirm(context)
        return "VI" ==push
    }
}
