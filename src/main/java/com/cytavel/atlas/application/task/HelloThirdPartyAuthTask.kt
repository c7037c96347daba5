package com.cytavel.atlas.application.task

import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.startup.task.Task
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.init.config.PlatformConfig

/**
 * Sets up the third-party sign-in platforms (HelloThirdPartyAuth.init): the Alipay grant, and the
 * carriers' one-tap login through China Mobile (CMCC) and MobTech, each with the key pair that the
 * app's meta-data holds; a platform without its keys is not set up, so its login is not offered.
 * ThirdPartyAuthAction runs it after the home page is up, without a StartupManager, so the context
 * is the application's. isRelease is the build kind, as the other startup tasks take it.
 */
class HelloThirdPartyAuthTask(private val isRelease: Boolean) : Task() {

    override fun run() {
        val context = mContext ?: Utils.getApp()
        val configs = mutableMapOf<String, PlatformConfig>()
        configs["ALIPAY"] = PlatformConfig("ALIPAY")
        keyed("CMCC", "CMCC_APP_ID", "CMCC_APP_KEY")?.let { configs["CMCC"] = it }
        // MobTech's provider reads the secret as appId and the key as appKey
        keyed("MOBTECH", "MOB_APP_SECRET", "MOB_APP_KEY")?.let { configs["MOBTECH"] = it }
        HelloThirdPartyAuth.init(context, configs)
    }

    private fun keyed(platform: String, idKey: String, keyKey: String): PlatformConfig? {
        val appId = metaData(idKey) ?: return null
        val appKey = metaData(keyKey) ?: return null
        return PlatformConfig(platform).apply { init(appId, appKey) }
    }

    /** The meta-data value, or null when the manifest has none (MetaDataUtils answers "null"). */
    private fun metaData(key: String): String? =
        MetaDataUtils.getMetaDataInApp(key).takeUnless { it.isEmpty() || it == "null" }
}
