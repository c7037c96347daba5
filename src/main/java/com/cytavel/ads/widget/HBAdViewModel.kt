/*
 * Loads the ad sources for one ad unit through AdsRepository under a chosen Tactics and publishes
 * the prepared result on a LiveData. loadAd checks the unit id, then hands quickLaunch a request
 * plus callbacks for start, success, failure and exception. On success it picks the entry whose
 * impid matches the unit id and, in a coroutine, runs checkAdsThirdPartner and then
 * pretreatmentData, whose success callback sets the LiveData. Every error is reported through
 * AdExceptionListener: code 7 for an empty id, 1 for no matching entry, 2 for an exception, or the
 * code the request fails with.
 */
package com.cytavel.ads.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.viewmodel.BaseViewModel
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.OutAdPlInfo
import com.cytavel.ads.ext.logd
import com.cytavel.ads.platforms.PlatformInstaller
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.AdsUtil
import kotlinx.coroutines.launch

open class HBAdViewModel : BaseViewModel() {

    private val liveData = MutableLiveData<HBAdSourcesBean>()

    /**
     * Returns the MutableLiveData itself, so callers can observe it and also write to it.
     */
    val adsSourcesBean
        get() = liveData



    /**
     * Works only on creatives with a non-blank thirdPartner; creatives without one are left as
     * they are. Each third-party creative gets a template id and an OutAdPlInfo, and its platform
     * is initialised. Creatives that cannot be set up are removed from the bean.
     */
    private fun checkAdsThirdPartner(adSourcesBean: HBAdSourcesBean) {
        //1. 处理广告位类型

        val slotType = adSourcesBean.ext?.slotType ?: -1



        val resourceMappings = adSourcesBean.resourceMappings

        val errArr = ArrayList<HBAdCreativeBean>()

        adSourcesBean.creative?.forEach { creativeBean ->
            val thirdPartner = creativeBean.thirdPartner
            if (thirdPartner.isNullOrBlank()) return@forEach

            var templateId = creativeBean.templateId

            // If the creative has no usable template id, ext.thirdTemplateId is used, or one is
            // generated from slotType when that is also blank or "temp_empty". If the creative
            // already has a template id, ext.thirdTemplateId still replaces it, even when that
            // value is null.
            if (templateId.isNullOrBlank() || creativeBean.templateId == "temp_empty") {
                templateId = if (creativeBean.ext?.thirdTemplateId.isNullOrBlank() || creativeBean.ext?.thirdTemplateId == "temp_empty") {
                    TemplateType.generateTemplateTypeWithSlotType(slotType)
                } else {
                    creativeBean.ext?.thirdTemplateId
                }
            } else {
                creativeBean.ext?.thirdTemplateId
            }

            val appId  = resourceMappings?.getAppIdWithCreativeId(creativeBean.id)
            val slotId = resourceMappings?.getSlotIdWithCreativeId(creativeBean.id)
            // A missing app id or slot id, or a template that fails checkThirdAdData, marks the
            // creative for removal.
            if (appId.isNullOrBlank() || slotId.isNullOrBlank() || !checkThirdAdData(creativeBean, templateId)) {
                errArr.add(creativeBean)
                return@forEach
            }
            // The resolved template id is written back only for accepted creatives.
            creativeBean.templateId = templateId
            val outAdPlInfo = OutAdPlInfo()
            outAdPlInfo.injectSlotAppId(appId)
            outAdPlInfo.injectSlotAdId(slotId)
            creativeBean._outAdPlInfo = outAdPlInfo

            // Runs once for each accepted creative, so the same partner can be initialised more
            // than once.
            PlatformInstaller.init(
                AdsUtil.app,
                thirdPartner,
                appId
            )

        }
        // Removal waits until the loop ends, so the list is never changed while it is being
        // iterated. The result is assigned as a new mutable copy.
        if (errArr.isNotEmpty()) {
            // 移除无法走三方逻辑的创意
            adSourcesBean.creative = adSourcesBean.creative?.toMutableList()?.apply {
                removeAll(errArr.toSet())
            }
        }

    }

    //存在三方数据在三方平台没有配置 需要忽略 不能走三方逻辑
    private fun checkThirdAdData(creativeBean: HBAdCreativeBean, templateId: String?): Boolean {

        if (templateId.isNullOrBlank()) {
            return false
        }

        // Feed and banner templates always pass. "temp_native_unified" passes only when
        // modeSegment.ext.usageScenario is not blank. Every other id fails.
        when (templateId) {
            "_temp_feed_ad_" -> true
            "_temp_banner_ad_" -> true
            "temp_native_unified" -> {
                if (creativeBean.modeSegment?.ext?.usageScenario.isNullOrBlank()) {
                    return false
                }
            }
            else -> return false
        }
        return true
    }



    /**
     * 请求后 需要对平台数据进行一次预处理
     */
    open suspend fun pretreatmentData(
        bean: HBAdSourcesBean,
        onSuccess: (bean: HBAdSourcesBean) -> Unit,
        onFail: ((code: Int, message: String) -> Unit)?
    ) {
        // The base version passes the bean straight to onSuccess and never calls onFail.
        // Subclasses can override it to transform or reject the data.
        onSuccess(bean)
    }

    fun hasCache(adUnitId: String?) = AdsRepository.hasCache(adUnitId)


    /**
     * @param adUnitId 广告位ID
     * @param adPlatformData 以广告位ID为键传给请求的平台数据
     * @param adExceptionListener 异常回调接口
     * @param partnerData 传给请求的占位数据
     */
    fun loadAd(
            adUnitId: String?,
            adPlatformData: Any?,
            tactics: Tactics,
            adExceptionListener: AdExceptionListener?,
            partnerData: HBAdSourcesBean? = null
    ) {
        if (adUnitId.isNullOrEmpty()) {
            logd("adUnitId 不能为空!")
            adExceptionListener?.onExceptionListener(
                7,
                "adUnitId 不能为空!"
            )
            return
        }

        // The platform data is keyed by the unit id. When it is null, the request gets an empty
        // map.
        val mapdata = if (adPlatformData != null) mapOf(adUnitId to adPlatformData) else null
        // Set only inside onStart and read inside request, so the request sees true only if
        // onStart ran first. It becomes true for ReadNetAndCache and ReadCacheAndNet.
        var openCache = false
        quickLaunch<HBAdContent> {
            onStart {
                when (tactics) {
                    Tactics.ReadNet -> {
                        logd("发起网络请求----" + adUnitId)
                    }
                    Tactics.ReadNetAndCache -> {
                        logd("发起网络请求并缓存----" + adUnitId)
                        openCache = true
                    }
                    Tactics.ReadCache -> {
                        logd("获取本地缓存----" + adUnitId)
                    }
                    Tactics.ReadCacheAndNet -> {
                        logd("先获取缓存，没有缓存则发起网络请求----" + adUnitId)
                        openCache = true
                    }
                    Tactics.ReadPartner -> {
                        logd("加载占位数据----" + adUnitId)
                    }
                }
            }
            onSuccess { adSourcesBean ->
                val address = adSourcesBean?.adm?.firstOrNull {
                    it.impid == adUnitId
                }
                if (address == null) {
                    adExceptionListener?.onExceptionListener(
                        1,
                        "接口返回数据为空"
                    )
                    return@onSuccess
                }
                // Needed because pretreatmentData suspends. viewModelScope runs on the main
                // dispatcher, so assigning liveData.value is valid.
                viewModelScope.launch {
                    checkAdsThirdPartner(address)

                    pretreatmentData(address, { bean ->
                        liveData.value = bean
                    }, { code, message ->
                        adExceptionListener?.onExceptionListener(code, message)
                    })

                }
            }
            // A null message falls back to "网络错误".
            onFail { code, message ->
                adExceptionListener?.onExceptionListener(
                    code,
                    message ?: "网络错误"
                )
                logd("code---:$code,message----:$message")

            }
            // Any exception is reported as code 2. The exception's localized message is logged
            // when there is one.
            onException {
                adExceptionListener?.onExceptionListener(
                    2,
                    "网络错误"
                )
                it?.localizedMessage?.let { it1 -> logd(it1) }
            }
            request {
                AdsRepository.loadAds(tactics, openCache, mapdata ?: emptyMap(), partnerData, arrayOf(adUnitId))
            }
        }


    }


}
