package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.PayLogger
import org.json.JSONObject

/**
 * 收银台组件工具：请求附加信息的解析与分期信息的选择
 */
object PayComponentUtils {

    /**
     * The default-channel setting is a JSON object; each of its values is sent as a string in
     * extraInfos. Text that is not a JSON object gives null.
     */
    @JvmStatic
    fun toExtraInfoBean(json: String): Map<String, String>? {
        return try {
            val obj = JSONObject(json)
            val map = LinkedHashMap<String, String>()
            obj.keys().forEach { key -> map[key] = obj.opt(key)?.toString() ?: "" }
            map
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 取选中的分期项；没有选中项时为 null
     */
    @JvmStatic
    fun getHBInfoFromBean(fqInfos: List<HuaBeiInfoBean>?): HuaBeiInfoBean? {
        return fqInfos?.firstOrNull { it.selected == true }
    }

    /** A request the cashier can't show: no activity to show on, or no order to pay. */
    @JvmStatic
    fun isInvalidRequest(activity: Activity?, request: StandardCashierRequest): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed || request.payList.isNullOrEmpty()

    /** The checked channel (a checked sub channel of a row counts) of the shown, then the folded list. */
    @JvmStatic
    fun findCheckedChannel(channels: List<PayTypeBean>?, moreChannels: List<PayTypeBean>?): PayTypeBean? {
        for (item in channels.orEmpty() + moreChannels.orEmpty()) {
            if (item.isCheck) return item
            item.subChannelList?.firstOrNull { it.isCheck }?.let { return it }
        }
        return null
    }

    /** The row of the checked channel (or of its checked sub channel); -1 when none is checked. */
    @JvmStatic
    fun findCheckedIndex(channels: List<PayTypeBean>?): Int =
        channels.orEmpty().indexOfFirst { item -> item.isCheck || item.subChannelList?.any { it.isCheck } == true }

    /** True when [index] names a row, i.e. a channel was selected before. */
    @JvmStatic
    fun isInstallmentIndex(index: Int): Boolean = index >= 0

    /**
     * Splits the answer's channels into the shown list and the folded "more" list (checkFold),
     * keeping each channel's place in the answer. The channel checked before the reload stays
     * checked; otherwise the one the backend selected; a balance too small for [payMoney] is
     * never checked. With [moreShown] the folded channels are shown too.
     */
    @JvmStatic
    fun fillChannelLists(
        activity: Activity?,
        data: PayTypeData,
        channels: MutableList<PayTypeBean>,
        moreChannels: MutableList<PayTypeBean>,
        payMoney: String?,
        moreShown: Boolean,
        checkedChannel: PayTypeBean?
    ) {
        data.channelList.orEmpty().forEachIndexed { index, item ->
            item.position = index
            val wanted = if (checkedChannel != null) item.channelCode == checkedChannel.channelCode else item.selected
            item.isCheck = wanted && (!item.isBalanceChannel() || item.isBalanceEnough(payMoney.orEmpty()))
            if (item.checkFold && !moreShown && !item.isCheck) moreChannels.add(item) else channels.add(item)
        }
        if (channels.none { it.isCheck }) {
            channels.firstOrNull { it.subChannelList.isNullOrEmpty() && (!it.isBalanceChannel() || it.isBalanceEnough(payMoney.orEmpty())) }
                ?.isCheck = true
        }
    }

    /**
     * The channels offered when the channel list can't be had (the unpaid cashier): Alipay, then
     * WeChat Pay, with Alipay checked.
     */
    @JvmStatic
    fun fillDefaultChannels(channels: MutableList<PayTypeBean>, moreChannels: MutableList<PayTypeBean>) {
        clearChannels(channels, moreChannels)
        listOf(PayTypeEnum.ALI_PAY, PayTypeEnum.WECHAT_PAY).forEachIndexed { index, type ->
            channels.add(PayTypeBean().apply {
                channelCode = type.channelCode
                payChannel = type.payTypeName
                position = index
                isCheck = index == 0
            })
        }
    }

    @JvmStatic
    fun clearChannels(channels: MutableList<PayTypeBean>, moreChannels: MutableList<PayTypeBean>) {
        channels.clear()
        moreChannels.clear()
    }

    /** Folds the unchecked "more" channels out of the adapter's list again. */
    @JvmStatic
    fun removeMoreChannels(adapter: HelloPayTypeAdapter, moreChannels: List<PayTypeBean>) {
        val folded = moreChannels.filter { !it.isCheck }
        if (folded.isNotEmpty() && adapter.data.removeAll(folded)) adapter.notifyDataSetChanged()
    }

    /**
     * After a failed confirm of [channelCode]: the channel's state is read again with the next
     * channel list, which [onRefreshed] starts on the main thread.
     */
    @JvmStatic
    fun refreshChannel(channelCode: String?, onRefreshed: () -> Unit) {
        PayLogger.log("refresh channel $channelCode")
        Handler(Looper.getMainLooper()).post { onRefreshed() }
    }
}
