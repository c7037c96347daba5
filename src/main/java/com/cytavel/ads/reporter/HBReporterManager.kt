/*
 * Routes ad click, impression and landing-page events to the IReporter registered for the
 * creative's advertiser. Before routing, it fills in __X__ macros in ad links with device and
 * request data. replaceAdSourceParamV2 is the only substitution step. The click paths first
 * rewrite creativeBean.link in place, then send the creative's miaozhen tracker URLs as
 * asynchronous GET requests, then hand off to the reporter. Reporters must be registered before
 * events arrive, because a missing advertiser only produces a log line. The reporter map is a
 * plain HashMap shared by every caller of this object.
 */
package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.loge
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.ads.utils.EncodeUtils
import com.cytavel.ads.utils.EncryptUtils
import com.cytavel.ads.utils.NetWorkUtils
import com.cytavel.oaid.OaidProvider
import com.cytavel.useragent.UserAgentProvider
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

object HBReporterManager {

    /**
     * Maps advertiser name to reporter. The first registration for a name is kept and later ones
     * are ignored. A null creative in openUrl looks up the empty-string key.
     */
    private val reportersMap = HashMap<String, IReporter>()

    private const val OS = "__OS__"
    private const val TS = "__TS__"

    private const val IP = "__IP__"
    private const val OAID = "__OAID__"

    private const val IMEI = "__IMEI__"
    private const val ANDROIDID = "__ANDROIDID__"

    // 代表安卓手机的64位ID
    private const val ANDROIDID1 = "__ANDROIDID1__"

    // URL编码后的应用包名
    private const val APP = "__APP__"

    //宏替换接口请求的ID
    private const val REQUESTID = "__REQUESTID__"

    /**
     * Replaces the creative's link with its macro-expanded form, so the reporter later receives
     * the expanded link. A null link is left untouched.
     */
    private fun addAdSourceParam(context: Context, creativeBean: HBAdCreativeBean) {
        creativeBean.link ?: return
        creativeBean.link =
            replaceAdSourceParamV2(context, creativeBean.link, creativeBean._liveUUID)
    }

    private fun getUserAgent(context: Context): String {
        val ua = UserAgentProvider.get(context).userAgent
        val sb = StringBuffer()
        ua.forEach {
            if (it.code > 0x1F && it.code < 127) {
                sb.append(it)
            } else {
                // escape characters outside printable ASCII
                val s = java.lang.String.format("\\u%04x", it.code)
                sb.append(s)
            }
        }
        return sb.toString()
    }

    /**
     * 如果是秒针广告，替换宏并进行上报
     */
    private fun reportClickedByMiaoZhen(context: Context, creativeBean: HBAdCreativeBean?) {
        // Fires only for partner-plan creatives not yet marked as clicked. It sends the single
        // clickTracker first, then each entry of clickTrackers, all with the creative's _liveUUID
        // as the request ID.
        if (creativeBean == null) return
        if (creativeBean.partnersPlan && !creativeBean.isClick) {
            val trackerInfo = creativeBean.trackerInfo
            val miaoZhen = trackerInfo?.miaozhen

            reportMiaoZhen(context, miaoZhen?.clickTracker, creativeBean._liveUUID)
            miaoZhen?.clickTrackers?.forEach {
                reportMiaoZhen(context, it, creativeBean._liveUUID)
            }
        }
    }

    private fun reportMiaoZhen(context: Context, url: String?, uuid: String?) {
        if (url.isNullOrBlank()) return
        val whiteUrl = replaceAdSourceParamV2(context, url, uuid)
        if (whiteUrl.isBlank()) {
            return
        }
        if (!whiteUrl.startsWith("http://") && !whiteUrl.startsWith("https://")) {
            return
        }
        // The default User-Agent header is removed and replaced with the escaped value from
        // getUserAgent.
        val request = Request.Builder()
            .url(whiteUrl)
            .get()
            .removeHeader("User-Agent")
            .addHeader("User-Agent", getUserAgent(context))
            .build()
        // Only an HBAdsConfig supplies the OkHttp client. Any other config type just logs its
        // class, and a null client sends nothing.
        if (AdsUtil.adsConfig is HBAdsConfig) {
            val call =
                (AdsUtil.adsConfig as HBAdsConfig).getOKClient()?.newCall(request)
            call?.let {
                logd("上报秒针Request:$whiteUrl")
                // The request is asynchronous and its result is only logged from OkHttp's
                // callback. The response is closed so its connection is released.
                it.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        logd("上报失败:$whiteUrl")
                    }

                    override fun onResponse(call: Call, response: Response) {
                        logd("上报Header:${call.request().headers}")
                        logd("上报成功:$whiteUrl,response:$response")
                        response.close()
                    }
                })
            }
        } else {
            loge("上报秒针Request:${AdsUtil.adsConfig::class.java}")
        }
    }


    /**
     * Null or blank urls are passed through without expansion. Otherwise macros are filled using
     * the creative's _liveUUID, and the advertiser's reporter opens the result, which by the
     * interface default does nothing.
     */
    fun openUrl(context: Context, creativeBean: HBAdCreativeBean?, url: String?) {
        //打开落地页之前进行宏替换
        val whiteUrl = if (url.isNullOrBlank()) url else replaceAdSourceParamV2(
            context,
            url,
            creativeBean?._liveUUID
        )

        reportersMap[creativeBean?.advertiser ?: ""]?.let {
            it.openUrl(context, whiteUrl)
        } ?: logd("上报异常，未找到reporter ${creativeBean?.advertiser}")
    }

    /**
     * A duplicate advertiser name keeps the existing reporter and only logs.
     */
    fun registerReporter(advertiser: String, reporter: IReporter) {
        if (reportersMap.keys.contains(advertiser)) {
            logd("已经注册过改广告主，不需要重复注册！")
        } else {
            reportersMap[advertiser] = reporter
        }
    }

    /**
     * 数据宏替换，如果orgLink中包含宏，替换成数据
     */
    fun replaceAdSourceParam(context: Context, orgLink: String?): String {
        // With no request ID, __REQUESTID__ stays in the link unchanged.
        return replaceAdSourceParamV2(context, orgLink, null)
    }

    /**
     * 数据宏替换，如果orgLink中包含宏，替换成数据
     * 支持属性替换和接口请求属性替换
     * @param context
     * @param orgLink 原始广告地址
     * @param uuid 用于替换 __REQUESTID__ 的请求ID
     */
    fun replaceAdSourceParamV2(context: Context, orgLink: String?, uuid: String?): String {
        // A null link yields an empty string. Each macro below is replaced at every occurrence,
        // but only when its value is available. Otherwise the token stays literally in the result.
        var hbAdLink = orgLink ?: ""

        // 将 __OS__ 替换成 Android代表的数字 0
        if (hbAdLink.contains(OS)) {
            // __OS__ always becomes 0, the value used for Android.
            hbAdLink = hbAdLink.replace(OS, "0")
        }

        //替换站外监测
        val ip = NetWorkUtils.getIPAddress(context)
        if (hbAdLink.contains(IP) && !ip.isNullOrBlank()) {
            hbAdLink = hbAdLink.replace(IP, ip)
        }
        val oaid = OaidProvider.getOaid()
        if (hbAdLink.contains(OAID) && !oaid.isNullOrBlank()) {
            hbAdLink = hbAdLink.replace(OAID, oaid)
        }

        // 上报接口 imei 需要MD5加密
        val iMei = DeviceUtils.getImei(context)

        // The IMEI is inserted as its MD5 string. If hashing returns null, the token itself is put
        // back.
        if (hbAdLink.contains(IMEI) && !iMei.isNullOrBlank()) {
            hbAdLink = hbAdLink.replace(
                IMEI,
                EncryptUtils.encryptMD5ToString(DeviceUtils.getImei(context)) ?: IMEI
            )
        }
        // __ANDROIDID1__ gets the raw ID and __ANDROIDID__ gets its MD5. Both are left unreplaced
        // when the ID is blank.
        val androidId = DeviceUtils.getAndroidID(context)
        if (!androidId.isNullOrBlank()) {
            // 替换 ANDROID64位
            if (hbAdLink.contains(ANDROIDID1)) {
                hbAdLink = hbAdLink.replace(
                    ANDROIDID1,
                    androidId
                )
            }

            // 替换 ANDROID32位
            if (hbAdLink.contains(ANDROIDID)) {
                hbAdLink = hbAdLink.replace(
                    ANDROIDID,
                    EncryptUtils.encryptMD5ToString(androidId) ?: ANDROIDID
                )
            }
        }
        // 上报接口 时间戳
        // 时间戳 替换成 秒级
        if (hbAdLink.contains(TS)) {
            // The timestamp is in seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
            hbAdLink = hbAdLink.replace(
                TS,
                (System.currentTimeMillis() / 1000).toString()
            )
        }
        // 包名替换
        val packageName = AppUtils.getAppPackageName(context)
        // The package name is URL-encoded before insertion, and the token is put back if encoding
        // returns null.
        if (hbAdLink.contains(APP) && !packageName.isNullOrBlank()) {
            hbAdLink = hbAdLink.replace(
                APP,
                EncodeUtils.urlEncode(packageName) ?: APP
            )
        }

        //替换REQUESTID
        if (hbAdLink.contains(REQUESTID) && !uuid.isNullOrBlank()) {
            hbAdLink = hbAdLink.replace(REQUESTID, uuid)
        }

        return hbAdLink
    }


    /**
     * The link is rewritten first so the reporter receives the expanded link. The miaozhen
     * trackers fire before the reporter lookup, so they are sent even when no reporter is
     * registered.
     */
    fun reportClicked(context: Context, creativeBean: HBAdCreativeBean?) {
        if (creativeBean == null) return
        addAdSourceParam(context, creativeBean)
        // 上报秒针
        reportClickedByMiaoZhen(context, creativeBean)
        reportersMap[creativeBean.advertiser]?.let {
            it.reportClicked(
                context,
                creativeBean.link,
                creativeBean
            )
        }
            ?: logd("上报异常，未找到reporter ${creativeBean.advertiser}")
    }

    /**
     * Follows the same sequence as reportClicked. The difference is that the reporter gets the
     * whole creative, with its link already expanded, plus the caller's extend parameters.
     */
    fun reportClickedWithBusInfo(
        context: Context,
        creativeBean: HBAdCreativeBean?,
        extend: ExtendParams
    ) {
        if (creativeBean == null) return
        addAdSourceParam(context, creativeBean)
        // 上报秒针
        reportClickedByMiaoZhen(context, creativeBean)
        reportersMap[creativeBean.advertiser]?.let {
            it.reportClickedWithBusInfo(
                context,
                creativeBean,
                extend
            )
        }
            ?: logd("上报异常，未找到reporter ${creativeBean.advertiser}")
    }

    /**
     * Unlike the click paths, this does not rewrite the creative's link. Only the miaozhen expose
     * trackers are expanded and sent, guarded by partnersPlan and isExposure, before the reporter
     * is called.
     */
    fun reportImpression(context: Context, isRealTime: Boolean, creativeBean: HBAdCreativeBean?) {
        if (creativeBean == null) return
        val reporter = reportersMap[creativeBean.advertiser]

        if (creativeBean.partnersPlan && !creativeBean.isExposure) {
            val trackerInfo = creativeBean.trackerInfo
            val miaoZhen = trackerInfo?.miaozhen
            miaoZhen?.let {
                reportMiaoZhen(context, it.exposeTracker, creativeBean._liveUUID)
                it.exposeTrackers?.forEach { exposeTracker ->
                    reportMiaoZhen(context, exposeTracker, creativeBean._liveUUID)
                }
            }
        }
        reporter?.let {
            reporter.reportImpression(context, isRealTime, creativeBean)
        } ?: logd("上报异常，未找到reporter ${creativeBean.advertiser}")

    }
}
