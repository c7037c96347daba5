/*
 * Exposes the screenshot_enable boolean tweak, which defaults to false. Each call creates the
 * tweak anew from the config center's AB tweaks.
 */
package com.cytavel.userbundle.login

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.abtest.Tweak

object ScreenshotConfig {

    private val screenshotConfigGroup = ConfigCenterManager.getAbTweaks().getModuleTweak("Platform")

    fun getScreenshotEnableTweak(): Tweak<Boolean> {
        return ConfigCenterManager.getAbTweaks().abTweaks.createBooleanTweak("screenshot_enable", false)
    }
}
