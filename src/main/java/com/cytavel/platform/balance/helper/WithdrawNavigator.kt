/*
 * Opens withdrawal-related screens from a loosely typed params map: unpaid orders, the user
 * withdrawal page, the withdraw main page, the business-line withdraw page and a withdraw URL.
 * Each opener reads its values with safe casts, so a missing or mistyped entry is skipped instead
 * of throwing. The user page gets its data as one JSON string built by mergeParams, while the two
 * main pages get the nested maps as HashMap extras.
 */
package com.cytavel.platform.balance.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.platform.balance.activity.BusinessWithdrawMainActivity
import com.cytavel.platform.balance.activity.WithdrawMainActivity
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.unpaid.UnpaidOrderHelper
import java.io.Serializable

/**
 * 提现相关跳转封装
 */
object WithdrawNavigator {

    /**
     * Later maps overwrite earlier ones on duplicate keys, non-String keys are dropped, null maps
     * are skipped and insertion order is kept; merging {a=1, b=2} then {b=3} gives {a=1, b=3}.
     */
    private fun mergeParams(vararg maps: Map<*, *>?): MutableMap<String, Any?> {
        val result = linkedMapOf<String, Any?>()
        maps.forEach { map ->
            map?.forEach { (k, v) ->
                if (k is String) {
                    result[k] = v
                }
            }
        }
        return result
    }

    /**
     * Any failure to open the store page, including no app to handle it, is silently ignored.
     */
    private fun openAppStore(activity: Activity) {
        val intent = Intent()
        val packageUri = "https://a.app.qq.com/o/simple.jsp?pkgname=com.jingyao.easybike"
        val uri = Uri.parse(packageUri)
        intent.data = uri
        intent.action = Intent.ACTION_VIEW
        try {
            activity.startActivity(intent)
        } catch (e: Throwable) {
        }
    }

    /**
     * 打开未支付订单页
     */
    fun openUnpaidOrders(context: Activity) {
        try {
            // If UnpaidOrderHelper cannot be loaded at runtime, a toast asks the user to finish
            // paying in another app instead of crashing.
            UnpaidOrderHelper.showUnpaidOrder(context, false)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            HMUIToast.toast(context, "您有未支付的订单，请至示例app完成支付后继续提现")
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
            HMUIToast.toast(context, "您有未支付的订单，请至示例app完成支付后继续提现")
        }
    }

    /**
     * 打开用户提现页
     */
    fun openUserWithdrawal(context: Activity, params: Map<*, *>?) {
        val balanceWithdrawInfo = params?.get("balanceWithdrawInfo") as? Map<*, *>
        val authInfo = params?.get("authInfo") as? Map<*, *>

        val map = mergeParams(balanceWithdrawInfo, authInfo)
        // settleAmount is added after the merge, so it overrides a same-named key from either map;
        // a non-String value is ignored.
        val settleAmount = params?.get("settleAmount") as? String
        if (settleAmount != null) {
            map["settleAmount"] = settleAmount
        }

        val bundle = Bundle()
        bundle.putString("user_open_withdraw_type", "2")
        // The whole merged map travels as one JSON string, with open type "2" beside it.
        bundle.putSerializable("user_withdraw_data_json", JsonUtils2.toJson(map) as Serializable)

        val intent = Intent()
        // The target is named by string, so if it can't be started the exception is only logged.
        intent.setClassName(context.packageName, "com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity")
        intent.putExtras(bundle)

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 打开提现主页
     */
    fun openWithdrawMain(context: Activity, params: Map<*, *>?) {
        val balanceWithdrawInfo = params?.get("balanceWithdrawInfo") as? Map<*, *>
        val authInfo = params?.get("authInfo") as? Map<*, *>

        val intent = Intent()
        intent.setClass(context, WithdrawMainActivity::class.java)
        if (authInfo != null) {
            // Copying into a HashMap makes the extra Serializable.
            intent.putExtra("authInfo", HashMap(authInfo))
        }
        if (balanceWithdrawInfo != null) {
            intent.putExtra("balanceWithdrawInfo", HashMap(balanceWithdrawInfo))
        }
        intent.putExtra("fromPage", "ALPHAPAY_BALANCE")
        intent.putExtra("scene", "balanceWithdraw")
        context.startActivity(intent)
    }

    /**
     * 打开业务线提现页
     */
    fun openBusinessWithdraw(
        context: Activity,
        params: Map<*, *>?
    ) {
        val balanceWithdrawInfo = params?.get("balanceWithdrawInfo") as? Map<*, *>
        val authInfo = params?.get("authInfo") as? Map<*, *>
        val bizLineCode =params?.get("bizLineCode") as? String
        val businessOperationCode =params?.get("businessOperationCode") as? String
        // These must be Int in params; a Long or Double value casts to null and the extra is left
        // out.
        val identityType = params?.get("identityType") as? Int
        val moneyType = params?.get("moneyType") as? Int

        val intent = Intent()
        intent.setClass(context, BusinessWithdrawMainActivity::class.java)
        if (authInfo != null) {
            intent.putExtra("authInfo", HashMap(authInfo))
        }
        if (balanceWithdrawInfo != null) {
            intent.putExtra("balanceWithdrawInfo", HashMap(balanceWithdrawInfo))
        }
        intent.putExtra("fromPage", "BUSINESS_ALPHAPAY_BALANCE")
        intent.putExtra("bizLineCode", bizLineCode)
        intent.putExtra("businessOperationCode", businessOperationCode)
        if (identityType != null) {
            intent.putExtra("identityType", identityType)
        }
        if (moneyType != null) {
            intent.putExtra("moneyType", moneyType)
        }
        context.startActivity(intent)
    }

    /**
     * 打开提现url
     */
    fun openWithdrawUrl(context: Activity, params: Map<*, *>?) {
        val url = params?.get("url") as? String
        // A missing or empty errorTips falls back to the default failure text.
        val errorTips = (params?.get("errorTips") as? String)?.takeIf { it.isNotEmpty() } ?: "提现失败"

        if (url.isNullOrEmpty()) {
            HMUIToast.toast(context, errorTips)
            return
        }
        // Anything starting with http, https included, goes to the configured scheme launcher; if
        // the config or launcher is null, nothing happens.
        if (url.startsWith("http")) {
            PayConfigHolder.getConfig()?.schemeLauncher?.launch(context, url)
            return
        }

        val intent = Intent()
        intent.data = Uri.parse(url)
        intent.action = Intent.ACTION_VIEW
        // Other schemes go to the system; if no app handles them, the user sees the error toast
        // and is sent to the app store.
        try {
            context.startActivity(intent)
        } catch (e: Throwable) {
            HMUIToast.toast(context, errorTips)
            openAppStore(context)
        }

    }


}
