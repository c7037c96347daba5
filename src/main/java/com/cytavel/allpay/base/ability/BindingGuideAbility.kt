/*
 * Decides whether a balance-pay channel needs a card-binding or settle-balance guide, and runs the
 * card-binding guide dialog. A channel qualifies if it is the primary channel, or if it is the
 * selected sub-channel and has compose pay switched on. The interface keeps no state, so callers
 * pass in the Activity and every callback. The confirm button goes through onConfirmBindClicked to
 * openBalanceWAMDialog, which asks PBBalanceService to open its dialog. Whether that dialog opened
 * and whether an account was bound come back through separate callbacks. A successful bind sets
 * needGuideBindingCard to false on the channel object, so a later resolveBindingCardChannel call
 * no longer selects that object.
 */
package com.cytavel.allpay.base.ability

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View
import com.cytavel.allpay.base.ext.toast
import com.cytavel.allpay.base.model.entity.PaySpanTextModel
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.SafeRunner
import com.cytavel.allpay.utils.SpannableString.SpannableStringFactory
import com.cytavel.allpay.utils.parseColorOrDefault
import com.cytavel.platform.balance.service.PBBalanceService
import com.cytavel.platform.balance.service.callback.OpenCallback
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 绑卡引导能力 Trait（纯 Kotlin interface）。
 *
 * Kotlin interface 是无状态的，不持有 Activity 引用。
 * 所有需要 Activity 的方法接收 Activity 作为参数传入。
 */
interface BindingGuideAbility {

    /**
     * 筛选出需要引导绑卡的渠道。
     * 满足以下条件之一：
     * 1. 主渠道为平台余额支付且需要引导绑卡
     * 2. 子渠道为平台余额支付、开启组合支付且需要引导绑卡
     * 找不到 PBBalanceService 服务时直接返回 null。
     *
     * @param primaryChannel 主支付渠道
     * @param selectedSubChannel 选中的子渠道
     * @return 需要引导绑卡的余额渠道，无需引导返回 null
     */
    fun resolveBindingCardChannel(
        primaryChannel: PayTypeBean?,
        selectedSubChannel: PayTypeBean?,
    ): PayTypeBean? {
        // The service lookup comes before any channel check, so when PBBalanceService is not
        // registered the result is null even if a channel asks for guidance.
        val pbBalanceService = ServiceRouter.getService(PBBalanceService::class.java)
        val balanceService = pbBalanceService
        if (balanceService == null) {
            PayLogger.error("没找到PBBalanceService服务 绑卡流程放过")
            return null
        }

        // The primary channel is checked first and wins. If both channels qualify, the primary
        // object is returned; a null primary fails the comparison and falls through.
        if(primaryChannel?.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            if(primaryChannel.needGuideBindingCard == true) {
                 return primaryChannel
            }
        }
        // A balance sub-channel counts only when composePaySwitch is true, and a null flag counts
        // as false. Example: primary is a card channel and the sub-channel is balance with
        // composePaySwitch=true and needGuideBindingCard=true, so the sub-channel is returned.
        if(selectedSubChannel?.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
            && selectedSubChannel.composePaySwitch == true
        ) {
            if(selectedSubChannel.needGuideBindingCard == true) {
                return selectedSubChannel
            }
        }
        return null
    }

    /**
     * 显示绑卡引导弹窗。
     * 动态拼装 title 和 content 文本，提供取消和确认两个按钮。
     * 点击去绑卡 → 调用余额服务接口打开绑卡弹窗
     *
     * @param activity 当前 Activity
     * @param formPage 埋点来源页面标识
     * @param balanceChannel 需要引导绑卡的余额支付渠道
     * @param onGuideAlertCancel 用户取消绑卡时的回调
     * @param onOpenWAMDialogFailed 绑卡弹窗打开失败时的回调
     * @param bindAccountCallback 绑卡结果回调（true=绑卡成功，false=绑卡失败）
     * @param trackCallback 埋点回调（isExpo=是否曝光，btnText=按钮文案）
     */
    fun showBindingGuideDialog(
        activity: Activity,
        formPage: String,
        balanceChannel: PayTypeBean,
        onGuideAlertCancel: () -> Unit,
        onOpenWAMDialogFailed: () -> Unit,
        bindAccountCallback: (Boolean) -> Unit,
        trackCallback: (isExpo: Boolean, btnText: String?) -> Unit,
    ) {
        // A null guideBindingCardTitle becomes empty title text, and the message is built from the
        // channel's JSON text segments.
        val builder = HMUIDialogHelper.Builder02(activity)
        // 绑卡引导弹窗Title
        builder.setTitle(balanceChannel.guideBindingCardTitle ?: "")
        // 绑卡引导弹窗文案
        builder.setMessage(buildContentText(balanceChannel.guideBindingCardText))
        // Cancelable is turned off on both the builder and the created dialog.
        builder.setCancelable(false)

        // 绑卡引导弹窗取消按钮
        val cancelConfig = IDialogContentProvider.DialogConfig()
        val cancelBind = activity.getString(R.string.pay_base_bind_card_cancel)
        cancelConfig.title = cancelBind
        cancelConfig.buttonType = 1
        cancelConfig.isDismissOnClick = true
        // Tapping cancel reports the tap with the button label, then calls onGuideAlertCancel.
        cancelConfig.clickListener = View.OnClickListener { onCancelBindClicked(trackCallback, cancelBind, onGuideAlertCancel, it) }
        builder.addButton(cancelConfig)

        // 绑卡引导弹窗确认按钮
        val confirmConfig = IDialogContentProvider.DialogConfig()
        val goBind = activity.getString(R.string.pay_base_bind_card_confirm)
        confirmConfig.title = goBind
        confirmConfig.buttonType = 0
        confirmConfig.isDismissOnClick = true
        // The confirm listener captures the Activity, the channel and all the callbacks, so the
        // open and bind results reach the caller through them.
        confirmConfig.clickListener = View.OnClickListener { onConfirmBindClicked(trackCallback, goBind, activity, formPage, balanceChannel, bindAccountCallback, onOpenWAMDialogFailed, it) }
        builder.addButton(confirmConfig)

        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()
        // The exposure event fires right after show with isExpo=true and no label. Button taps
        // report isExpo=false with their label.
        trackCallback.invoke(true, null)
    }

    /** 绑卡引导弹窗的"去绑卡"点击回调 */
    private fun onConfirmBindClicked(
        trackCallback: (isExpo: Boolean, btnText: String?) -> Unit,
        btnText: String,
        activity: Activity,
        formPage: String,
        balanceChannel: PayTypeBean,
        bindAccountCallback: (Boolean) -> Unit,
        onOpenWAMDialogFailed: () -> Unit,
        v: View?,
    ) {
        // The tap is tracked before the open attempt, so it is recorded even if the balance dialog
        // fails to open.
        trackCallback.invoke(false, btnText)
        openBalanceWAMDialog(
            activity = activity,
            formPage = formPage,
            balanceChannel = balanceChannel,
            openCallback = { openResult ->
                if (!openResult) {
                    // 场景一：WAM弹窗打开失败，
                    toast(activity,"")
                    // This runs only when opening failed: either the service was missing or
                    // onOpenError fired. The bind outcome after a successful open arrives
                    // separately through bindAccountCallback.
                    onOpenWAMDialogFailed.invoke()
                }
            },
            bindAccountCallback = bindAccountCallback
        )
    }

    /** 绑卡引导弹窗的"取消"点击回调 */
    private fun onCancelBindClicked(
        trackCallback: (isExpo: Boolean, btnText: String?) -> Unit,
        cancelText: String,
        onGuideAlertCancel: () -> Unit,
        v: View?,
    ) {
        // Tracking happens before the cancel callback, so the tap is recorded even if that
        // callback leaves the screen.
        trackCallback.invoke(false, cancelText)
        onGuideAlertCancel.invoke()
    }

    /**
     * 拼装绑卡引导弹窗的文本内容。
     * 将 JSON 格式的富文本片段逐段拼接，支持颜色和加粗。
     *
     * @param data PaySpanTextModel 列表的 JSON 字符串
     * @return 拼装后的内容文本
     */
    private fun buildContentText(data: String?): SpannableStringBuilder {
        // The builder starts empty, so null or empty data gives an empty message.
        val sb = SpannableStringFactory.from("")
        if (!data.isNullOrEmpty()) {
            SafeRunner.runSafely {
                // Parsing and styling run inside SafeRunner.runSafely.
                val list = JsonUtils2.fromJsonList(data, PaySpanTextModel::class.java)
                list?.forEach {
                    val text = it.text
                    // Blank segments are skipped entirely, including their color and bold
                    // settings. Styling is applied right after each segment is appended.
                    if (!text.isNullOrBlank()) {
                        sb.append(text)
                        if (!it.color.isNullOrBlank()) {
                            // Color.BLACK is used only when the let block yields null. Otherwise
                            // parseColorOrDefault decides the color from the string.
                            sb.setForegroundColor(it.color?.let { parseColorOrDefault(it) } ?: Color.BLACK)
                        }
                        // Bold is applied only when the flag is explicitly true; null or false
                        // leaves normal weight.
                        if (it.bold == true) {
                            sb.setBold()
                        }
                    }
                }
            }
        }
        return sb.create()
    }

    /**
     * 筛选出需要引导结算余额的渠道。
     * 满足以下条件之一：
     * 1. 主渠道为平台余额支付且需要引导结算余额
     * 2. 子渠道为平台余额支付、开启组合支付且需要引导结算余额
     *
     * @param primaryChannel 主支付渠道
     * @param selectedSubChannel 选中的子渠道
     * @return 需要引导结算余额的余额渠道，无需引导返回 null
     */

    fun resolveSettleBalanceChannel(
        primaryChannel: PayTypeBean?,
        selectedSubChannel: PayTypeBean?,
    ): PayTypeBean? {
        // The priority rule is the same as resolveBindingCardChannel but uses
        // needGuidUseSettleBal. There is no PBBalanceService check here, so a channel can be
        // returned even when that service is absent.
        if(primaryChannel?.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            if(primaryChannel.needGuidUseSettleBal == true) {
                return primaryChannel
            }
        }
        if(selectedSubChannel?.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
            && selectedSubChannel.composePaySwitch == true
        ) {
            if(selectedSubChannel.needGuidUseSettleBal == true) {
                return selectedSubChannel
            }
        }
        return null
    }

    /**
     * 打开结算余额账户支持 弹窗
     */
    private fun openBalanceWAMDialog(
        activity: Activity,
        formPage: String,
        balanceChannel: PayTypeBean,
        openCallback: (Boolean) -> Unit,
        bindAccountCallback: (Boolean) -> Unit
    ) {
        // A missing service is reported as a failed open through openCallback(false), which leads
        // the confirm path to onOpenWAMDialogFailed.
        val balanceServiceImpl = ServiceRouter.getService(PBBalanceService::class.java)
        val balanceService = balanceServiceImpl
        if (balanceService == null) {
            PayLogger.error("$formPage)->绑卡弹窗，没找到PBBalanceService服务")
            openCallback.invoke(false)
            return
        }
        // The source page is passed under the key "fromPage".
        balanceService.openWAMDialog(
            activity,
            mapOf("fromPage" to formPage),
            object : OpenCallback() {
                override fun onClose(data: Map<String, Any?>) {
                    // When the service dialog closes, the bound accounts are read from
                    // "payAccountList". A missing value or one that is not a List is treated the
                    // same as an empty list.
                    val bindList = data["payAccountList"]

                    val accountList = bindList as? List<*>
                    PayLogger.info("$formPage${accountList?.size}")
                    // An empty result reports false and leaves the guide flag set. Example: a list
                    // with one account gives size 1, so needGuideBindingCard becomes false and the
                    // callback gets true.
                    if (accountList.isNullOrEmpty()) {
                        bindAccountCallback.invoke(false)
                    } else {
                        balanceChannel.needGuideBindingCard = false
                        bindAccountCallback.invoke(true)
                    }
                }
                // An open error becomes openCallback(false); the code and message are only logged.
                override fun onOpenError(code: Int, msg: String) {
                    PayLogger.error("$formPage${code} msg=$msg")
                    openCallback.invoke(false)
                }

                override fun onOpenSuccess() {
                    PayLogger.info("$formPage)->绑卡弹窗 打开成功")
                    // The confirm handler acts only on false, so a successful open just waits for
                    // onClose.
                    openCallback.invoke(true)
                }
            },
        )
    }

    }
