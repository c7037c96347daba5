/*
 * Initialises Umeng analytics and crash reporting, but only once the user has agreed to the
 * privacy policy. run() first sets automatic page collection. It then builds the crash config from
 * the JSON that StartupOptGrayTask stores, binds the app key and updates crash custom info. After
 * that it marks itself done, signs in the stored user, switches pages to manual mode and notifies
 * the APM SDK. A flag in the companion object is shared by every instance, and any exception is
 * printed and stops the remaining steps.
 */
package com.cytavel.atlas.application.task.permission

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.google.gson.Gson
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask
import com.cytavel.atlas.config.UmProfessionalConfig
import com.cytavel.atlas.utils.PrivacyPolicyPrefs
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.middle.hblink.HbLinkManager
import com.uc.crashsdk.export.CrashApi
import com.umeng.analytics.MobclickAgent
import com.umeng.umcrash.UMCrash

/**
 * Describe:友盟分析和crash 的初始化
 *
 */
class UMTask(
private val context: Context
) : Runnable {

    /**
     * 初始化crash 配置
     */
    private fun initCrashConfig() {
        // An empty string (never saved) or JSON that fails to parse falls back to a default
        // UmProfessionalConfig, so crash setup still runs.
        val config =
            StartupOptGrayTask.getUmConfig(context).let {
                if (!TextUtils.isEmpty(it)) {
                    try {
                        Gson().fromJson(it, UmProfessionalConfig::class.java)
                    } catch (e: Exception) {
                        // 解析失败时使用默认配置
                        UmProfessionalConfig()
                    }
                } else {
                    UmProfessionalConfig()
                }
            }
        val map = Bundle()
        map.putBoolean("", config.crashSwitch ?: true)
        map.putBoolean("", config.crashSwitch ?: true)
        map.putBoolean("", config.anrSwitch ?: true)
        map.putBoolean("", config.pageSwitch ?: true)
        map.putBoolean("", config.launchSwitch ?: true)
        map.putBoolean("", config.memorySwitch ?: true)
        map.putBoolean("", false)
        map.putBoolean("", config.netSwitch ?: true)
        map.putBoolean("", config.powerSwitch ?: true)
        UMCrash.initConfig(map)
    }

    /**
     * 初始化友盟分析
     */
    private fun initUmengAnalytics() {
        try {
            // A signed-out user yields a null or empty uid, so no profile sign-in happens, but
            // manual page mode is still set below.
            val uid = UserDbHelper.getInstance().getUserInfo().getUid()
            if (!uid.isNullOrEmpty()) {
                MobclickAgent.onProfileSignIn(uid)
            }
            //页面统计设置为手动模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        } catch (e: Exception) {
            // A failure here is swallowed inside run(), so isInit stays true and HuskyAPM is still
            // notified.
            e.printStackTrace()
        }
    }

    override fun run() {
        // Consent must be given before any SDK call; if it is not, run() does nothing and can be
        // called again later.
        if (PrivacyPolicyPrefs.isPrivacyAgreed(context) && !isInit) {
            try {
                // This mode is later overridden by initUmengAnalytics, so after a successful run()
                // page collection ends in MANUAL mode.
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
                initCrashConfig()
                // The app key comes from the UM_APP_KEY meta-data entry in the application
                // manifest.
                HbLinkManager.bindKey(context, MetaDataUtils.getMetaDataInApp("UM_APP_KEY"))
                val bundle = Bundle()
                bundle.putBoolean("mCallNativeDefaultHandler", true)
                CrashApi.getInstance().updateCustomInfo(bundle)
                isInit = true
                initUmengAnalytics()
                // 友盟接入APM SDK
                HuskyAPM.onUmengApmReady()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private var isInit = false
    }
}
