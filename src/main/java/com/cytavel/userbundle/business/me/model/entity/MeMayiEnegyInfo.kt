/*
 * Holds a target link, points text, a status code and a gray flag. defaultData returns a grayed
 * instance with status 0 and a fixed link, so isActive is false for it.
 */
package com.cytavel.userbundle.business.me.model.entity

/**
 * Description ： 蚂蚁能量数据
 */
data class MeMayiEnegyInfo(
    var targetUrl: String? = "",
    var points: String? = null,
    var status: Int = 0,
    var gray: Boolean = false
) {
    companion object {
        fun defaultData(): MeMayiEnegyInfo {
            val meMayiEnegyInfo =
                MeMayiEnegyInfo()
            meMayiEnegyInfo.gray = true
            meMayiEnegyInfo.targetUrl = "https://m.app.example/AppPlatformH5/fat/latest/index.html#/ant-forest/auth?adsource=myaccount_ant_forest"
            meMayiEnegyInfo.status = 0
            return meMayiEnegyInfo
        }
    }
    /**
     * Only status 1 counts as active; 0 or any other code returns false.
     */
    fun isActive(): Boolean{
        return status == 1
    }
}
