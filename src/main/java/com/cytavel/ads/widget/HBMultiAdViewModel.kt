/*
 * Loads ad sources for a list of ad unit ids through AdsRepository and publishes a non-empty
 * result list to observers through LiveData. loadAds checks its input and then hands the
 * repository call to quickLaunch, along with start, success, fail and exception handlers. Each
 * failure path reports a numeric code and a message to the optional AdExceptionListener. A
 * successful list passes through pretreatmentData on viewModelScope before it reaches liveData.
 */
package com.cytavel.ads.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.viewmodel.BaseViewModel
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import kotlinx.coroutines.launch

class HBMultiAdViewModel : BaseViewModel() {

    private val liveData = MutableLiveData<List<HBAdSourcesBean>>()

    /**
     * Exposes the same MutableLiveData instance rather than a read-only type, so outside code can
     * also set its value.
     */
    val adsSourcesBean = liveData

    /**
     * Passes the list to onResult unchanged and never calls onError. It is suspend, so it must be
     * called from a coroutine, as loadAds does.
     */
    private suspend fun pretreatmentData(
            list: List<HBAdSourcesBean>,
            onResult: (adSources: List<HBAdSourcesBean>) -> Unit,
            onError: (code: Int, message: String) -> Unit) {
        onResult(list)
    }

    /**
     * 是否有缓存
     * @param adUnitId List<String>
     * @return Boolean
     */
    fun hasCaches(adUnitId: List<String>): Boolean {
        return AdsRepository.hasCaches(adUnitId)
    }

    /**
     * 加载展示广告接口
     * @param adUnitIds List<String>
     * @param tactics Tactics
     * @param partnerDatas List<HBAdSourcesBean>? 展位数据
     */
    fun loadAds(adUnitIds: List<String>, tactics: Tactics,
                adExceptionListener: AdExceptionListener?,
                partnerDatas: List<HBAdSourcesBean>? = null) {
        // An empty id list reports code 7 and returns before any request is made.
        if (adUnitIds.isEmpty()) {
            logd("adUnitId 不能为空!")
            adExceptionListener?.onExceptionListener(7, "adUnitId 不能为空!")
            return
        }
        // Set inside onStart and read inside request, so it only affects the repository call if
        // quickLaunch runs onStart first.
        var openCache = false
        quickLaunch<HBAdContent> {
            onStart {
                // Only ReadNetAndCache and ReadCacheAndNet turn caching on; the other tactics just
                // log.
                when (tactics) {
                    Tactics.ReadNet -> {
                        logd("发起网络请求----$adUnitIds")
                    }
                    Tactics.ReadNetAndCache -> {
                        logd("发起网络请求并缓存----$adUnitIds")
                        openCache = true
                    }
                    Tactics.ReadCache -> {
                        logd("获取本地缓存----$adUnitIds")
                    }
                    Tactics.ReadCacheAndNet -> {
                        logd("先获取缓存，没有缓存则发起网络请求----$adUnitIds")
                        openCache = true
                    }
                    Tactics.ReadPartner -> {
                        logd("加载占位数据----$adUnitIds")
                    }
                }
            }
            onSuccess {
                val list = it?.adm
                // A null response, a null adm or an empty adm all report code 1 and stop, so
                // liveData is never given an empty list.
                if (list.isNullOrEmpty()) {
                    adExceptionListener?.onExceptionListener(1, "接口返回数据为空")
                    return@onSuccess
                }
                // Setting liveData.value requires the main thread, which viewModelScope's default
                // dispatcher provides.
                viewModelScope.launch {
                    pretreatmentData(list, {
                        liveData.value = it
                    }, { code, message ->
                        adExceptionListener?.onExceptionListener(code, message)
                    })
                }
            }
            // A null message falls back to a generic network error text.
            onFail { code, message ->
                adExceptionListener?.onExceptionListener(code, message ?: "网络错误")
                logd("code---:$code,message----:$message")
            }
            // Exceptions always report code 2, and the exception's own message is only logged.
            onException {
                adExceptionListener?.onExceptionListener(2, "网络错误")
                it?.localizedMessage?.let { message -> logd(message) }
            }
            request {
                // partnerDatas defaults to null, and the ids are converted to an array for this
                // call.
                AdsRepository.loadAdsByPlaceholderDataList(
                        tactics,
                        openCache,
                        emptyMap(),
                        partnerDatas,
                        adUnitIds.toTypedArray()
                )

            }

        }
    }
}
