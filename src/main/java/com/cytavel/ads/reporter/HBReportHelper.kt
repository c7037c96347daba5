/*
 * Reports ad clicks and impressions for one creative picked by index from an ad source. Both entry
 * points look up the creative, stamp its tracker with the source's impression id, trace id,
 * timestamp and the current time, and give it a fresh UUID. Then they hand it to the click export,
 * or to the impression report plus a UBT expose event. Any error is printed and swallowed.
 */
package com.cytavel.ads.reporter

import android.content.Context

import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils

/**
 * desc : 上报一些点击、曝光数据
 */
object HBReportHelper {


  private fun getAdCreativeBean(adSourcesBean: HBAdSourcesBean?, position: Int): HBAdCreativeBean? {
    val creativeList = adSourcesBean?.creative
    if (creativeList == null) {
      return null
    }
    // An out-of-range index returns null, so callers report nothing; e.g. position 2 on a two-item
    // list.
    if (position < 0 || position >= creativeList.size) {
      return null
    }

    val result = creativeList[position].fillTracker(adSourcesBean.ext, position)
    result.let {
      it.tracker?.let { tracker ->
        tracker.impId = adSourcesBean.impid
        tracker.adSourcesTraceId = adSourcesBean.traceId
        tracker.adSourcesTimestamp = adSourcesBean.timestamp
        // Event time is the moment of this lookup, as epoch milliseconds in string form.
        tracker.adSourcesEventTime = System.currentTimeMillis().toString()
      }
    }

    return result
  }

  private fun Map<String, String>?.mapToHashMap(): HashMap<String, String>?{
    if (!this.isNullOrEmpty()){
      // Reuses the instance when it already is a HashMap, otherwise copies it; null or empty input
      // yields null.
      return  this as? HashMap<String, String> ?: HashMap(this)
    }
    return null
  }

  fun buryExposeEvent(creativeBean: HBAdCreativeBean, extra: Map<String, String>? = null){
    val tracker = creativeBean.tracker ?: return
    val dataMap = tracker.transformMap()
    // Extra entries override tracker fields with the same key, and null values are skipped.
    if (extra != null){
      for (key in extra.keys) {
        val value = extra[key]
        if (value != null){
          dataMap[key] = value
        }
      }
    }

    // Nothing is sent when no UBT report implementation is configured.
    AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelExposeEvent(tracker.pageId, tracker.moduleId, dataMap)
  }

  /**
   * 点击打点
   */
  fun onAdClick(context: Context, source: HBAdSourcesBean?, position: Int, isRealTime:Boolean = true, extra: Map<String, String>? = null) {
    try {
      TryCatch()
      val creativeBean = getAdCreativeBean(source, position)
      if (creativeBean != null) {
        creativeBean._liveUUID = AppUtils.generateUUID()
        val extend = ExtendParams().also {
          it.realTime = isRealTime
          it.busInfo = extra.mapToHashMap()
          it.reportOnce = false //设置是否只上报一次点击
        }
        BaseAdView.exportClickWithBusInfo(context, creativeBean, extend)
      }
    }catch (exception: Throwable){
      (exception as java.lang.Throwable).printStackTrace()
    }
  }

  /**
   * 曝光打点
   */
  fun onAdExposed(context: Context, source: HBAdSourcesBean?, position: Int, isRealTime: Boolean = false, extra: Map<String, String>? = null) {
    try {
      TryCatch()
      val creativeBean = getAdCreativeBean(source, position)
      if (creativeBean != null) {
        creativeBean._liveUUID = AppUtils.generateUUID()
        //上报到数据后台
        HBReporterManager.reportImpression(context, isRealTime, creativeBean)
        buryExposeEvent(creativeBean, extra)
      }
    }catch (exception:Throwable){
      (exception as java.lang.Throwable).printStackTrace()
    }
  }


}
