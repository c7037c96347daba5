/*
 * Shows a non-cancelable bottom dialog after a successful payment, filled from a result map with
 * the keys realAmount, discountAmount, paymentDetail and orders. PayViewProvider may add an extra
 * view to the dialog and receives the "p_pay_success" event when the dialog closes. If inflation
 * fails, "p_pay_success" is sent and the method returns without notifying the pay callback.
 * Analytics events mark the page view, the page exit on dismiss and the finish click. Pressing
 * finish dismisses the dialog and, 400 ms later on the main thread, calls the pay callback and
 * then callbackFinish. If building the dialog throws, the same delayed notification runs without a
 * dialog.
 */
package com.cytavel.allpay.success

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.allpay.base.dialog.PayBaseBottomDialog
import com.cytavel.allpay.init.PayViewProvider
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayResultAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayResultOrderInfo
import com.cytavel.allpay.utils.DimensionUtils
import com.cytavel.allpay.utils.DisplayUtils
import com.cytavel.allpay.utils.NumberUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache

class PaySuccessDialog(
    private val context: Context,
    private val callback: PayViewProvider?) {

    /**
     * UBT 埋点，完成按钮点击
     */
    private fun reportFinishClick() {
        HiUbtManager.getInstance().trackEvent(
            ClickButtonEvent("platform",
                "platform_payment_success_page",
                "platform_finish_button"))
    }

    /**
     * Shared by the page view and page exit events, so both carry the same business data. Values
     * of the wrong type fail the safe cast and are treated as missing.
     */
    private fun fillEventInfo(event: BaseUbtEvent, map: Map<String, Any?>?) {
        val businessCode = buildBusinessCode(map)
        event.putBusinessInfo("businessCode", businessCode)

        val reduce = map?.get("reduceType") as? String
        if (!reduce.isNullOrEmpty()) {
            event.putBusinessInfo("reduceType", reduce)
        }

        val orders = map?.get("orders") as? List<*>
        // Only the first order supplies the trade and voucher numbers. An empty list or a first
        // element that is not a PayResultOrderInfo gives empty strings for both.
        val orderInfo = (orders?.takeIf { it.isNotEmpty() }?.get(0) as? PayResultOrderInfo)
        val orderNo = orderInfo?.businessTradeNo ?: ""
        val voucher = orderInfo?.orderVoucherNo ?: ""
        event.putBusinessInfo("businessTradeNo", orderNo)
        event.putBusinessInfo("orderVoucherNo", voucher)

        val real = map?.get("realAmount") as? String
        event.putBusinessInfo("realAmount", real ?: "")

        val discount = map?.get("discountAmount") as? String
        if (!discount.isNullOrEmpty()) {
            event.putBusinessInfo("discountAmount", discount)
        }
    }

    private fun trackPageView(map: Map<String, Any?>?) {
        val pv = PageViewEvent(
            "platform",
            "platform_payment_success_page")
        fillEventInfo(pv, map)
        HiUbtManager.getInstance().trackEvent(pv)
    }

    private fun trackPageViewOut(map: Map<String, Any?>?) {
        val pvo = PageViewOutEvent(
            "platform",
            "platform_payment_success_page")
        fillEventInfo(pvo, map)
        HiUbtManager.getInstance().trackEvent(pvo)
    }

    /**
     * 获取 业务码
     */
    private fun buildBusinessCode(map: Map<String, Any?>?): String {
        // The business types of all PayResultOrderInfo orders are joined with commas, and orders
        // with a null type are skipped. A null or empty map returns an empty string.
        if(map == null || map.isEmpty()) return ""
        val businessCode = StringBuilder()
        val orders = map["orders"] as? List<*>
        orders?.forEach {
            (it as? PayResultOrderInfo)?.businessType?.let { bt ->
                businessCode.append(bt)
                businessCode.append(",")
            }
        }
        var businessStr = businessCode.toString()
        // The trailing comma is removed only when the string has at least two characters. For
        // types "A" and "B", the builder holds "A,B," and this returns "A,B". A single empty type
        // gives "," with length 1, so it is returned as is.
        businessStr = if (businessStr.length < 2 || !businessStr.endsWith(",")) businessStr
        else businessStr.substring(0, businessStr.length - 1)
        return businessStr
    }

    private fun notifySuccess(
        payCallback: PayCallback?,
        map: Map<String, Any?>?,
        callbackFinish: () -> Unit) {
        // The plain onSuccess always fires first. A PayResultAdapter then also gets onSuccess with
        // a map that holds discountAmount only when it is non-empty. callbackFinish runs last,
        // after both callbacks.
        payCallback?.onSuccess()
        (payCallback as? PayResultAdapter)?.let {
            val data = mutableMapOf<String, Any>()
            val discountAmount = map?.get("discountAmount") as? String ?: ""
            if (!TextUtils.isEmpty(discountAmount)) {
                data["discountAmount"] = discountAmount
            }
            it.onSuccess(data)
        }
        callbackFinish()
    }

    private fun notifyAfterDelay(map: Map<String, Any?>?, payCallback: PayCallback?, callbackFinish: () -> Unit) {
        // The 400 ms delay is posted to the main looper, so callbacks run on the UI thread
        // whatever thread called this.
        Handler(Looper.getMainLooper()).postDelayed({
            notifySuccess(payCallback, map, callbackFinish)
        }, 400L)
    }

    private fun dismissAndNotify(
        dialog: PayBaseBottomDialog,
        map: Map<String, Any?>?,
        payCallback: PayCallback?,
        callbackFinish: () -> Unit) {
        // Any exception from dismissing is swallowed so the success notification below still goes
        // out.
        try {
            dialog.dismiss()
        } catch (_: Exception) { }
        notifyAfterDelay(map, payCallback, callbackFinish)
    }

    fun show(
        payCallback: PayCallback?,
        map: Map<String, Any?>?,
        callbackFinish: () -> Unit) {
        try {
            // 填充弹窗视图
            val view = LayoutInflater.from(context).inflate(R.layout.pay_view_platform_success, null)
            if (view == null) {
                callback?.onEvent("p_pay_success")
                return
            }
            // 生成弹窗
            val dialog = PayBaseBottomDialog(context, com.cytavel.rentcar.R.style.payDialog).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setContentView(view)
                // 埋点，弹窗关闭
                setOnDismissListener {
                    trackPageViewOut(map)
                    // 通知弹窗已关闭
                    callback?.onEvent("p_pay_success")
                }
            }
            // 填充弹窗数据
            view.findViewById<TextView>(com.cytavel.rentcar.R.id.amountTv)?.let {
                try {
                    it.typeface = TypefaceCache.getTypeface(it.context, TypefacesType.DIN_ALTERNATE)
                } catch (_: Throwable) { }
                val amount = map?.get("realAmount") as? String
                it.text = amount ?: ""
            }
            val discount = map?.get("discountAmount") as? String
            view.findViewById<TextView>(com.cytavel.rentcar.R.id.marketing_tv).apply {
                // The marketing line appears only when NumberUtils.isPositive accepts the discount
                // string; otherwise the view is removed from layout.
                if (NumberUtils.isPositive(discount)) {
                    visibility = View.VISIBLE
                    text = this@PaySuccessDialog.context.getString(
                        com.cytavel.rentcar.R.string.pay_cross_marketing_text, discount)
                } else visibility = View.GONE
            }
            view.findViewById<TextView>(com.cytavel.rentcar.R.id.compose_pay_tv).apply {
                val detail = map?.get("paymentDetail") as? String
                if (!detail.isNullOrEmpty()) {
                    visibility = View.VISIBLE
                    text = detail
                } else visibility = View.GONE
            }
            // 设置内容区左右边距
            view.findViewById<LinearLayout>(com.cytavel.rentcar.R.id.contentLayer).apply {
                val px36 = DimensionUtils.designWidthToPx(this@PaySuccessDialog.context, 36)
                setPadding(px36, 0, px36, 0)
            }
            // 填充关联视图
            callback?.createView(context, "p_pay_success", map ?: emptyMap())?.let {
                view.findViewById<FrameLayout>(com.cytavel.rentcar.R.id.crossView).let { wrap ->
                    wrap.addView(it)
                    val param = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                    param.topMargin = DisplayUtils.dpToPx(it.context, 24f)
                    param.bottomMargin = DisplayUtils.dpToPx(it.context, 24f)
                    wrap.layoutParams = param
                }
            }
            // 设置完成按钮点击事件
            view.findViewById<TextView>(com.cytavel.rentcar.R.id.actionTv).setOnClickListener {
                // UBT 埋点，完成按钮点击
                reportFinishClick()
                // The finish click dismisses the dialog, which triggers its dismiss listener, and
                // then schedules the delayed success notification.
                dismissAndNotify(dialog, map, payCallback, callbackFinish)
            }
            // 显示弹窗
            dialog.show()
            // UBT 埋点，通用支付完成页
            trackPageView(map)
        }
        catch (_: Exception) {
            // Any exception while building or showing the dialog still notifies success after the
            // delay. The provider also gets "p_pay_success" because no dialog will dismiss to send
            // it.
            notifyAfterDelay(map, payCallback, callbackFinish)
            callback?.onEvent("p_pay_success")
        }
    }
}
