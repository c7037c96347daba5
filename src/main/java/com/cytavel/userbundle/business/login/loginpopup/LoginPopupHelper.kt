/*
 * Chooses and shows a login popup for an activity, falling back to the full LoginActivity screen.
 * showLoginPopup checks that the host is a live BaseActivity, asks createPopup for a popup and
 * calls show() on it. If createPopup returns null or anything throws an Exception, control goes to
 * startLoginActivity instead. createPopup reads the quick-login SDK type and a phone number saved
 * in shared preferences. It writes both into the shared params object before handing it to
 * QuickLoginPopup, so any caller holding params sees those fields changed.
 */
package com.cytavel.userbundle.business.login.loginpopup

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.loginpopup.allogin.AlLoginPopup
import com.cytavel.userbundle.business.login.loginpopup.quicklogin.QuickLoginPopup
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils

/**
 * 登录弹窗帮助类
 */
class LoginPopupHelper(val activity: Activity?, val params: LoginParams?) {

    companion object {
        /**
         * 跳转到登录页面
         */
        fun startLoginActivity(activity: Activity?, params: LoginParams?) {
            // A null, finishing or destroyed activity ends the call with no navigation.
            if (!UserPlatformUtils.isActivityAlive(activity)) return
            val intent = Intent(activity, LoginActivity::class.java)
            // skipLoginStrategy is put as an extra only when params and that field are both
            // non-null.
            params?.skipLoginStrategy?.let { intent.putExtra("skipLoginStrategy", it) }
            activity?.startActivity(intent)
        }
    }

    /**
     * 创建弹窗实例
     */
    private fun createPopup(): LoginBasePopup? {
        val currentActivity = activity ?: return null

        val quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(currentActivity)
        val quickLoginPhone = SPHandle.getInstance(currentActivity, "sp_user_login_quick_login")
            .getString("user_login_quick_login_phone")

        // Quick login wins over AlLoginPopup. A non-null SDK type with a non-empty saved phone
        // returns QuickLoginPopup even when isAlipayInstalled is true. A null type or an empty
        // phone leaves the Alipay check to decide, and if that is false the result is null.
        when {
            // 一键登录场景
            quickLoginPlatformSdkType != null && !TextUtils.isEmpty(quickLoginPhone) -> {
                params?.platformType = quickLoginPlatformSdkType
                params?.phone = quickLoginPhone
                return QuickLoginPopup(currentActivity, params)
            }
            // 支付宝授权场景
            UserPlatformUtils.isAlipayInstalled(currentActivity) -> {
                return AlLoginPopup(currentActivity, params)
            }
        }
        return null
    }

    /**
     * 展示登录弹窗
     */
    fun showLoginPopup() {
        // A host that is not a BaseActivity returns silently, without even the LoginActivity
        // fallback.
        val baseActivity = activity as? BaseActivity ?: return
        if (!UserPlatformUtils.isActivityAlive(baseActivity)) return

        try {
            val popup = createPopup()
            if (popup != null) {
                popup.show()
            } else {
                // 如果没有可用的登录方式，直接跳转到登录页面
                startLoginActivity(activity, params)
            }
        } catch (e: Exception) {
            // 在异常情况下，降级为跳转到登录页面
            startLoginActivity(activity, params)
        }
    }
}
