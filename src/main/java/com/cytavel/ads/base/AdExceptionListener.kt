package com.cytavel.ads.base

import com.cytavel.ads.utils.AdsUtil

/** Told when loading or showing an ad fails; by default the failure goes to the ad event report. */
interface AdExceptionListener {
    fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>? = null) {
        val info = HashMap<String, String>()
        extra?.let { info.putAll(it) }
        info["code"] = errorCode.toString()
        info["msg"] = message
        AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewExceptionEvent(info)
    }
}
