/*
 * Copies five quick-login switches from the config center's "Platform" module into
 * QuickLoginChecker, then marks the switches as initialised. Any switch whose key is missing or
 * whose lookup returns null is enabled.
 */
package com.cytavel.atlas.business.quicklogin

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginChecker

fun applyQuickLoginSwitches(context: Context) {
    // Passing an Activity here therefore never hands that Activity itself to QuickLoginChecker.
    val appContext = context.applicationContext
    // For example, if the config holds only user_quick_login_mob=false, the four carrier switches
    // are true and only mob is false.
    val cmcc = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("user_quick_login_china_mobile", true) ?: true
    val cucc = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("user_quick_login_china_unicom", true) ?: true
    val ctcc = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("user_quick_login_china_telecom", true) ?: true
    val cmccSdk = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("user_quick_login_china_mobile_sdk", true) ?: true
    val mob = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("user_quick_login_mob", true) ?: true
    QuickLoginChecker.setChinaMobileEnabled(appContext, cmcc)
    QuickLoginChecker.setChinaUnicomEnabled(appContext, cucc)
    QuickLoginChecker.setChinaTelecomEnabled(appContext, ctcc)
    QuickLoginChecker.setChinaMobileSdkEnabled(appContext, cmccSdk)
    QuickLoginChecker.setMobEnabled(appContext, mob)
    // This is written last, so the flag becomes true only after all five switches are stored.
    QuickLoginChecker.setSwitchesInitialized(appContext, true)
}
