/*
 * Keeps a process-wide cache of the latest unpaid-order info and refreshes it from the network.
 * fetchUnpaid builds a request from the flag, source and selected product ids, calls the service
 * on the IO dispatcher, and on success replaces the cache, storing null when nothing is payable.
 * The first-order getters read only from that cache, and clear empties it.
 */
package com.cytavel.unpaid.repo

import android.content.Context
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.unpaid.model.UnpaidService
import com.cytavel.unpaid.model.entity.SelectIdsBean
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.request.PayedAndRecommondRequest
import com.cytavel.unpaid.service.ServiceProvider2
import com.cytavel.unpaid.tracking.UnPaidTracker
import com.cytavel.unpaid.tracking.UnPaidUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.HashSet

object UnpaidRepo {

    //未付款信息，不为null，就是需要支付
    @Volatile
    private var unpaidInfo: UnPaidInfo? = null

    //设置未付款订单数据
    @JvmStatic
    fun setUnpaidInfo(info: UnPaidInfo?) {
        // The field is @Volatile, so a write from the IO coroutine is visible to readers on other
        // threads.
        unpaidInfo = info
    }

    @JvmStatic
    fun getInfo(): UnPaidInfo? {
        return unpaidInfo
    }

    fun getCurrentUnpaidInfo(): UnPaidInfo? {
        return unpaidInfo
    }

    /**
     * 查询未付款订单
     *
     * @param context
     * @param flag 是否选中接口回传 flag (0否,1是)
     * @param selectedProductIds 已选保险列表
     * @param source 来源
     * @param callback 查询成功回调
     * @param errorCallback 查询失败回调
     */
    fun fetchUnpaid(
        context: Context,
        flag: Int,
        selectedProductIds: HashSet<String>? = null,
        source: String? = "",
        callback: ((data: UnPaidInfo?) -> Unit)? = null,
        errorCallback: ((code: Int, message: String) -> Unit)? = null
    ) {
        // GlobalScope ties the request to no caller lifecycle, and both callbacks run on an
        // IO-dispatcher thread, not the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val unpaidService =
                ServiceProvider2.createService(UnpaidService::class.java)
            val requestBody = PayedAndRecommondRequest()
                .also {
                    it.lifeCollection = source
                    it.flag = flag
                    // selectIds stays unset for a null or empty set, and empty ids are dropped, so
                    // a set of three ids with one empty id sends two SelectIdsBean entries.
                    if (selectedProductIds != null && selectedProductIds.isNotEmpty()) {
                        it.selectIds = arrayListOf<SelectIdsBean>().also { t ->
                            selectedProductIds.forEach { productId ->
                                if (productId.isNotEmpty())
                                    t.add(SelectIdsBean(productId))
                            }
                        }
                    }
                }

            val response = unpaidService.checkUnpaidOrder(requestBody).awaitHiResponse()
            if (response.isSuccess) {
                //此处data有可能为null
                val info = response.data?.takeIf { UnPaidUtils.hasPayableOrders(it) }
                // A successful response with null data or no payable orders clears the cache, so a
                // non-null unpaidInfo after this point means something is payable.
                // The cached info is stamped with the caller's source.
                info?.run {
                    this.lifeCollection = source
                }
                setUnpaidInfo(info)
                // The callback receives the same value just cached, possibly null.
                callback?.invoke(info)
            } else {
                // On failure the cached info is left untouched; the code and message go to
                // errorCallback and then to the tracker.
                errorCallback?.invoke(response.code, response.msg)
                UnPaidTracker.trackApmError(response.code.toString(), response.msg)
            }
        }
    }

    /**
     * 获取第一项订单信息
     */
    fun getFirstOrder() = getInfo()?.orders?.let {
        // Returns null both when there is no cached info or orders list and when that list is
        // empty.
        if (it.isNotEmpty()) it[0] else null
    }

    /**
     * 获取第一项订单guid
     */
    fun getFirstOrderGuid(): String? {
        var result: String? = null
        // Any exception while reading the guid is printed and swallowed, so the result is null.
        try {
            result = getFirstOrder()?.guid
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 清理订单数据
     */
    fun clear() {
        // Leaves the cache as a successful fetch with nothing payable would, so every getter
        // returns null afterwards.
        setUnpaidInfo(null)
    }
}
