/*
 * Gathers the OAID from two sources, the MSA helper and the Umeng SDK, but only after the privacy
 * policy is agreed. start3 stores the application, checks consent and starts both requests at most
 * once. The callbacks keep only non-empty values. getOaid retries start3 with the stored
 * application if nothing has started yet. It then returns the MSA value, else the Umeng value,
 * else the helper's cached value. A Umeng value is also saved into the helper's cache with status
 * 0 when that cache is empty.
 */
package com.cytavel.atlas.utils

import android.app.Application
import android.util.Log
import com.umeng.commonsdk.UMConfigure

/**
 * OAID获取工具类
 */
object OaidProvider {

    @Volatile
    private var oaid: String? = null
    @Volatile
    private var umengOaid: String? = null
    @Volatile
    private var started = false
    @Volatile
    private var umengRequested = false

    private var application: Application? = null

    private fun onMsaOaid(value: String?) {
        Log.d("OaidProvider", "MSA oaid callback: value=$value, code=${com.cytavel.oaid.MsaOaidHelper.getInstance().statusCode()}")
        if (!value.isNullOrEmpty()) {
            oaid = value
        }
    }

    private fun onUmengOaid(value: String?) {
        Log.d("OaidProvider", "Umeng oaid callback: $value")
        if (!value.isNullOrEmpty()) {
            umengOaid = value

            if (com.cytavel.oaid.MsaOaidHelper.getInstance().cachedOaid().isNullOrEmpty()) {
                com.cytavel.oaid.MsaOaidHelper.getInstance().saveOaid(value)
                com.cytavel.oaid.MsaOaidHelper.getInstance().saveStatusCode(0)
            }
        }
    }

    fun getOaid(): String? {
        // 如果还没开始获取，主动触发一次
        if (!started) {
            // The application is null until start3 has been called once, so before then getOaid
            // only reads the stored values.
            application?.let { start3(it) }
        }
        return oaid ?: umengOaid ?: com.cytavel.oaid.MsaOaidHelper.getInstance().cachedOaid()
    }

    fun start3(application: Application) {
        // Stored before the consent check, so a later getOaid can start the fetch once consent is
        // given.
        this.application = application

        // 检查隐私协议
        if (!PrivacyPolicyPrefs.isPrivacyAgreed(application)) {
            Log.d("OaidProvider", "start() skipped: privacy not agreed")
            return
        }

        if (started) {
            Log.d("OaidProvider", "start() already executed, skip")
            return
        }
        started = true
        Log.d("OaidProvider", "start() called, begin dual-channel oaid fetch")

        // MSA SDK 获取OAID
        com.cytavel.oaid.MsaOaidHelper.fetchOaid(application) { value -> onMsaOaid(value) }

        // 友盟 SDK 获取OAID
        if (!umengRequested) {
            // Set before the call, so a Umeng request that throws is not tried again.
            umengRequested = true
            try {
                UMConfigure.getOaid(application) { value -> onUmengOaid(value) }
            } catch (e: Exception) {
                Log.e("OaidProvider", "Umeng getOaid failed", e)
            }
        }
    }
}
