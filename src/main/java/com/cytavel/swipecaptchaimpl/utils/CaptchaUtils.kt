/*
 * Builds a Geetest v4 captcha client for the caller's captcha id. The config fixes the riskType
 * from the caller, turns hideSuccess on, sets an empty loading value, applies the given language
 * and stops taps outside from dismissing it. init runs before the client is returned.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.content.Context
import com.geetest.captcha.GTCaptcha4Client
import com.geetest.captcha.GTCaptcha4Config

object CaptchaUtils {
    fun newGTCaptcha4Client(context: Context, captchaId: String, riskType: String, language: String): GTCaptcha4Client {
        val params = HashMap<String, Any>()
        params["riskType"] = riskType
        params["hideSuccess"] = true
        params["loading"] = ""

        val gtCaptcha4Config = GTCaptcha4Config.Builder()
            .setParams(params)
            .setLanguage(language)
            .setCanceledOnTouchOutside(false)
            .build()
        val client = GTCaptcha4Client.getClient(context)
        client.init(captchaId, gtCaptcha4Config)
        return client
    }
}
