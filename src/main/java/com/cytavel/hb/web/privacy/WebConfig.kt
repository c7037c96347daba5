/*
 * Holds web container settings plus a privacy-consent flag, which is read from SharedPreferences
 * on first use and then cached in memory. It also keeps an initialized marker that only ever goes
 * from false to true.
 */
package com.cytavel.hb.web.privacy

import android.content.Context
import com.cytavel.hb.web.DynamicConfig
import java.util.concurrent.atomic.AtomicBoolean

class WebConfig {
    //是否启用
    var enabled = false

    //Host
    var host: DynamicConfig? = null

    //进度条
    var progress: Int = 0

    //UA
    var userAgent: String? = null

    //是否同意过隐私政策
    private var privacyAgreed: Boolean? = null

    /**
     * The first call reads the stored flag, defaulting to false, and caches it. Later calls never
     * touch storage, so changes made to the preference elsewhere go unseen by this instance.
     */
    fun isPrivacyAgreed(context: Context): Boolean {
        val value = privacyAgreed ?: run {
            val sf = context.getSharedPreferences("realm_update_prefs", Context.MODE_PRIVATE)
            sf.getBoolean("privacy_agree", false).also {
                privacyAgreed = it
            }
        }
        return value
    }

    /**
     * Writes only when the new state differs from the cached or stored one. apply() makes the disk
     * write asynchronous while the cache updates immediately.
     */
    fun setPrivacyAgreed(context: Context, state: Boolean) {
        if (state != isPrivacyAgreed(context)) {
            privacyAgreed = state
            val sf = context.getSharedPreferences("realm_update_prefs", Context.MODE_PRIVATE)
            sf.edit().putBoolean("privacy_agree", state).apply()
        }
    }

    //初始化标记
    private val initialized = AtomicBoolean(false)

    /**
     * There is no reset; once this is called, isInitialized stays true for this instance.
     */
    fun markInitialized() {
        this.initialized.set(true)
    }

    fun isInitialized(): Boolean = initialized.get()
}
