/*
 * Picks a splash creative from ad data cached in preferences and keeps a per-creative count of how
 * many times it was shown. hasCacheFromAdUnitId reads a has-ad flag and a JSON cache, both keyed
 * by the ad unit id, and then runs selectCreative. selectCreative keeps only creatives whose
 * display period includes the current time. Among those it prefers festival creatives whose
 * festival day is today, then non-festival ones, and checks the frequency cap using counts stored
 * under HB_AD_SPLASH_TIMES plus the creative id. saveTip increments that count, isTodayShow reads
 * it and clear removes it.
 */
package com.cytavel.ads.widget.splash.worker

import android.graphics.Color

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.DateFormatUtil
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference

object HBAdSplashManager {
    /**
     * This is the key prefix for the per-creative display count.
     */
    private const val HB_AD_SPLASH_TIMES = "hb_ad_splash_times"

    fun hasCacheFromAdUnitId(adUnitId: String): Boolean {
        // 第一层 检测有无广告信号
        val hasAdv by Preference(adUnitId + HBSplashLoadDataWorker.HASADV_TAG, false)
        if (!hasAdv){
            // 视为无广告
            return false
        }

        // 第二层 读取缓存的广告数据
        val cache by Preference(adUnitId, "")
        // If the cached JSON cannot be turned into a bean, the answer is false.
        val bean = JsonUtils.fromJson(cache, HBAdSourcesBean::class.java) ?: return false

        // 第三层 筛选可用素材
        return selectCreative(bean, null, { id, msg ->
            logd(msg)
        })
    }

    /**
     * 这里返回一个可用的{@HBAdCreativeBean}
     */
    fun getSplashCreativeBean(adSourcesBean: HBAdSourcesBean?) :HBAdCreativeBean?{
        if (adSourcesBean == null || adSourcesBean.creative == null){
            return null
        }
        // Only the first creative is returned, after its trackers are filled from the source ext
        // with index 0; a null or empty list gives null.
        if (adSourcesBean.creative!=null && adSourcesBean.creative!!.size >= 1){
            val creativeBean  = adSourcesBean.creative!![0]
            creativeBean ?.fillTracker(adSourcesBean.ext, 0)
            return  creativeBean
        }
        return null
    }

    fun rgba2Color(rgbaOrg :String?) :Int{
        var color = ""
        if (rgbaOrg != null){
            // 提取 rgba颜色值
            val rgbaStr = rgbaOrg.replace(" ","").replace("rgba(","").replace(")","")

            try {
                val rgbaList = rgbaStr.split(",")
                // Alpha is scaled from 0–1 to 0–255, so 0.5 gives 127.5, which truncates to 127,
                // or hex 7f.
                val alphInt = (rgbaList[3].toFloat()*255).toInt()

                // This builds #AARRGGBB with each part padded to two hex digits, so the example
                // gives "#7fff0000".
                color = "#"+ (if (Integer.toHexString(alphInt).length < 2) "0" else "") + Integer.toHexString(alphInt)+ (if (Integer.toHexString(rgbaList[0].toInt()).length < 2) "0" else "") + Integer.toHexString(rgbaList[0].toInt()) + (if (Integer.toHexString(rgbaList[1].toInt()).length < 2) "0" else "") + Integer.toHexString(rgbaList[1].toInt())+  (if (Integer.toHexString(rgbaList[2].toInt()).length < 2) "0" else "") + Integer.toHexString(rgbaList[2].toInt())
            } catch (e: Exception) {
            }
        }

        var colorInt :Int
        // Any string that parseColor rejects, including the cases where the input was null or
        // extraction threw, gives opaque white.
        try {
            colorInt = Color.parseColor(color)
        } catch (e: Exception) {
            colorInt = Color.parseColor("#FFFFFFFF")
        }

        return colorInt
    }

    fun clear(id: String?) {
        // Removing the count key resets the frequency cap for that id.
        Preference.clearPreference("$HB_AD_SPLASH_TIMES$id")
    }

    fun saveTip(id: String?) {
        if (id == null) {
            return
        }
        // The count is incremented through the Preference delegate under the same key that
        // isTodayShow reads.
        var times by Preference("$HB_AD_SPLASH_TIMES$id", 0)
        times = times + 1
        logd("当前广告展示次数time:" + times)
    }


    /**
     * 根据策略筛选最优creative
     */
    fun selectCreative(
        adCache: HBAdSourcesBean?,
        selectCallback: ((HBAdCreativeBean) -> Unit)?,
        failCallback: ((Int, String) -> Unit)?
    ) :Boolean {
        // 首先按时间顺序筛选列表
        val validList = adCache?.creative?.filter {
            (it.ext?.displayPeriod ?: arrayListOf()).any {
                val sTime = DateFormatUtil.dateToStamp(it.start)
                val eTime = DateFormatUtil.dateToStamp(it.end)
                val nowTime = System.currentTimeMillis()
                // A creative is kept if any of its display periods contains the current time in
                // milliseconds; creatives with no ext or no periods are dropped.
                sTime <= nowTime && nowTime <= eTime
            }
        } ?: emptyList()

        if (validList.isNullOrEmpty()){
            // 不在活动生效时间范围内
            failCallback?.invoke(6, "不在活动生效时间范围内")
            return false
        }

        // 第一步 筛选节日素材
        val festMaterials = validList.filter {
            // A festival candidate needs both a festival type and a festival time.
            !it.findFestivalType().isNullOrEmpty() && !it.modeSegment?.festivalModel?.festivalTime.isNullOrEmpty()
        }
        // Candidates are tried from highest festival priority down, and the first one under its
        // cap whose festival date is today wins.
        val selectFestCreative = festMaterials.sortedByDescending {
            it.findFestivalPriority()
        }.firstOrNull {
            // 展示次数未达上限且当天是节日时选中
            isTodayShow(it.id, it.ext?.capFrequency) &&
                    DateFormatUtil.hasOnTheSameDay(it.modeSegment?.festivalModel?.festivalTime)
        }
        if (selectFestCreative != null) {
            selectCallback?.invoke(selectFestCreative)
            return true
        }

        // 第二步 筛选非节日素材中满足展示次数条件的
        val selectCreative = validList
            .firstOrNull {
                ((it.withThirdPartner() || isTodayShow(it.id, it.ext?.capFrequency))
                        && it.findFestivalType().isNullOrEmpty())
            }
        if (selectCreative != null) {
            selectCallback?.invoke(selectCreative)
            return true
        }

        // 没有满足条件的素材，回调超过疲劳度限制
        failCallback?.invoke(4, "超过疲劳度限制")
        return false
    }

    /**
     * 判断展示次数是否未达上限
     */
    private fun isTodayShow(adId: String?, capFrequency: Int? = 0): Boolean {
        val id = adId ?: return false
        // A null id or a null cap means the creative cannot show; with a cap of 3, a count of 2
        // passes and a count of 3 fails.
        val frequency = capFrequency ?: return false
        val times by Preference("$HB_AD_SPLASH_TIMES$id", 0)
        return times < frequency
    }

}
