/*
 * Contract each advertiser's reporter implements so HBReporterManager can dispatch landing-page
 * opens, clicks and impressions. openUrl defaults to doing nothing.
 */
package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

interface IReporter {
    fun openUrl(context: Context, url: String?) {
        // do nothing
    }

    /**
     * HBReporterManager passes the creative as data and its already macro-expanded link as link.
     */
    fun reportClicked(context: Context, link: String?, data: Any?)

    /**
     * 带业务信息的上报
     * @param context
     * @param data
     * @param extend 上报可支持自定义参数
     */
    fun reportClickedWithBusInfo(context: Context, data: Any?, extend: ExtendParams)

    fun reportImpression(context: Context, isRealTime: Boolean, data: Any?)

    /**
     * 带业务信息的曝光上报
     */
    fun reportExposeWithBusInfo(creativeBean: HBAdCreativeBean, extend: ExtendParams)
}
