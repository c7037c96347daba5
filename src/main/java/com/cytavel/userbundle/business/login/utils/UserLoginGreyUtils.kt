/*
 * Reads two A/B experiments from AbTestManager: one gives a boolean login grey-version flag, and
 * the other gives a recommended login method. A null context returns the fallback of false or
 * NOT_RECOMMEND without querying.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import com.cytavel.abtest.core.AbTestManager

object UserLoginGreyUtils {

    /**
     * 是否命中登录灰度版本
     */
    fun isLoginGreyVersion(context: Context?): Boolean {
        return if (context == null) {
            false
        } else {
            val abTestResult = AbTestManager.getInstance()
                .getAbTestResult(
                    context,
                    "202309041359366357",
                    "202309041359380456"
                )
            // Only this exact version ID counts as in the grey version; any other returned ID
            // reads as false.
            abTestResult.getVersionID() == "202309041402302173"
        }
    }

    /**
     * 登录方式推荐
     */
    fun getLoginRecommend(context: Context?): LoginRecommend {
        return if (context == null) {
            LoginRecommend.NOT_RECOMMEND
        } else {
            val abTestResult = AbTestManager.getInstance()
                .getAbTestResult(
                    context,
                    "202403111923453433",
                    "202403111923453497"
                )
            // Only the two listed version IDs pick a recommendation; every other ID maps to
            // NOT_RECOMMEND.
            when (abTestResult.getVersionID()) {
                "202403111923453508" -> LoginRecommend.ALI_RECOMMEND
                "202403121056400900" -> LoginRecommend.WECHAT_RECOMMEND
                else -> LoginRecommend.NOT_RECOMMEND
            }
        }
    }

    enum class LoginRecommend {
        NOT_RECOMMEND, ALI_RECOMMEND, WECHAT_RECOMMEND
    }
}
