/*
 * Builds the channel-list request and picks a default channel for the pre-cashier. selectChannel
 * renames some channels from config, numbers them by list order and checks the first usable one.
 * defaultResult assembles a fixed two-channel fallback that the loader uses when the API fails.
 * Both return a PreCashierChannelDataResult pairing the selected channel with the full channel
 * data.
 */
package com.cytavel.allpay.precashier.helper

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.init.SdkVersion
import com.cytavel.allpay.paycomponent.model.api.NewPayTypeListRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.precashier.entity.PreCashierChannelDataResult
import com.cytavel.allpay.precashier.entity.PreCashierRequest
import com.cytavel.allpay.utils.AlipayInstallUtils
import com.cytavel.allpay.utils.MiniProgramHelper
import com.cytavel.allpay.utils.PayTextGuard
import kotlin.jvm.JvmStatic

object PreCashierHelper {

    @JvmStatic
    fun selectChannel(
        context: Activity, amount: String?,
        data: PayTypeData
    ): PreCashierChannelDataResult? {
        val channelList = data.channelList
        // Null or empty lists return null, which the loader reports as a load failure.
        if (channelList.isNullOrEmpty()) {
            return null
        }
        // Renaming runs before selection, so the chosen channel carries the adjusted name.
        applyChannelNames(context, channelList)
        var index = 0
        for (it in channelList) {
            // position records the original index, later used by the dialog to reinsert folded
            // items.
            it.position = index
            index++
        }
        var selected: PayTypeBean? = null
        // The first channel that passes wins. A balance channel is unchecked and skipped when its
        // balance cannot cover the amount (null amount counts as "0"). A channel with fqInfos also
        // selects its first fqInfos entry, and one with sub-channels checks its first sub-channel.
        // Example: [balance short, WeChat] leaves balance unchecked and WeChat checked.
        for (it in channelList) {
            if (it.isBalanceChannel()) {
                if (!it.isBalanceEnough(amount ?: "0")) {
                    it.isCheck = false
                    continue
                }
            } else {
                if (!it.fqInfos.isNullOrEmpty()) {
                    it.isCheck = true
                    it.fqInfos!![0].selected = true
                    selected = it
                    break
                }
                if (!it.subChannelList.isNullOrEmpty()) {
                    it.isCheck = true
                    it.subChannelList!![0].isCheck = true
                    selected = it
                    break
                }
            }
            // Reached by a balance channel with enough balance or by a channel with neither
            // fqInfos nor sub-channels.
            it.isCheck = true
            selected = it
            // Channels after the chosen one keep their incoming isCheck flags.
            break
        }
        // No eligible channel leaves selected null, so the method returns null.
        return selected?.let {
            val channelData = PreCashierChannelDataResult()
            channelData.selectedChannel = it
            channelData.payChannelData = data
            channelData
        }
    }

    @JvmStatic
    fun defaultResult(clientStyle: String?): PreCashierChannelDataResult {
        val appConfig = PayConfigHolder.config
        val channelConfig: Map<String, String>? =
            appConfig?.channelConfigHolder?.channelConfig?.stringParams
        val channelList = mutableListOf<PayTypeBean>()
        // Only Alipay is preselected; WeChat Pay has checkFold set, so the dialog hides it behind
        // the "more" row.
        val aliPay = PayTypeBean().apply {
            isCheck = true
            channelCode = PayTypeEnum.ALI_PAY.channelCode
            checkFold = false
            payChannel = PayTypeEnum.ALI_PAY.payTypeName
            position = 0
            icon = "https://static.pay.example/channel_001.png"
        }
        channelList.add(aliPay)
        channelList.add(PayTypeBean().apply {
            channelCode = PayTypeEnum.WECHAT_PAY.channelCode
            checkFold = true
            payChannel = PayTypeEnum.WECHAT_PAY.payTypeName
            position = 1
            icon = "https://static.pay.example/channel_002.png"
        })
        val channelData = PreCashierChannelDataResult()
        channelData.selectedChannel = aliPay
        channelData.payChannelData = PayTypeData().apply {
            this.channelList = channelList
            // A null or empty clientStyle looks up the "default" key; a missing config or key
            // leaves clientStyle null.
            this.clientStyle = if (clientStyle.isNullOrEmpty()) {
                channelConfig?.get("default")
            } else {
                channelConfig?.get(clientStyle)
            }
        }
        return channelData
    }

    private fun applyChannelNames(context: Context, channelList: List<PayTypeBean>) {
        val config = PayConfigHolder.config
        // Names change only when config is set and plugin mode is off.
        if (config != null && !config.isPluginMode) {
            for (it in channelList) {
                if (!it.userName.isNullOrEmpty()) {
                    it.payChannel =
                        MiniProgramHelper.buildMiniProgramTitle(
                            context,
                            it.channelCode
                        )
                }
                // This check runs after the userName one, so a channel matching both ends up with
                // PayTextGuard's text.
                if (!it.indirectAppId.isNullOrEmpty() || it.channelCode == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode
                ) {
                    it.payChannel = PayTextGuard.textIfEnabled(it.channelCode)
                }
            }
        }
    }

    /**
     * Copies the request fields and adds app info, the SDK version, the fixed "PreCashier" origin
     * and whether Alipay is installed, as "1" or "0".
     */
    fun buildRequest(activity: Activity, request: PreCashierRequest): NewPayTypeListRequest {
        val req = NewPayTypeListRequest()
        req.businessType = request.businessType
        req.scene = request.scene
        req.clientStyleType = request.clientStyleType
        req.payProjectGuid = request.payProjectGuid
        req.orders = request.orders
        req.orderId = request.orderId
        req.adCode = PayConfigHolder.config?.appInfoProvider?.appSecret
        req.cityCode = PayConfigHolder.config?.appInfoProvider?.appId
        req.currentSdkVersion = SdkVersion.sdkVersion
        req.actionOrigin = "PreCashier"
        req.amount = request.amount
        req.alipayInstallFlag = if (AlipayInstallUtils.isAlipayInstalled(activity)) "1" else "0"
        return req
    }
}
