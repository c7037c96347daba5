/*
 * Opens the withdraw-related screens and the account picker from loosely typed maps, reading each
 * value with safe casts and defaults. Pages in another module are started by class name with the
 * bundle keys they read. The bind and add-Alipay openers print start failures instead of raising
 * them. The account picker reports choices and deletions through the EventNotifier, and its more
 * action feeds a rebuilt map back into openBindAccount.
 */
package com.cytavel.platform.balance.helper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.library.lego.protocol.EventNotifier
import com.cytavel.platform.balance.activity.WithdrawResultActivity
import com.cytavel.platform.balance.model.entity.PayAccountInfoBean
import com.cytavel.platform.balance.util.AuthResultUtil
import com.cytavel.platform.balance.view.BindAccountListView
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.unpaid.UnpaidOrderHelper

/**
 * Handlers for withdraw-related pages and dialogs.
 *
 * Scene mapping:
 * - `scene == "redEnvelopeWithdraw"` -> `accountType == "1"`
 * - any other scene (e.g. `"balanceWithdraw"`) -> `accountType == "2"`
 */
internal object WithdrawNavigator2 {

    /**
     * Any scene other than the exact string redEnvelopeWithdraw, null included, maps to "2".
     */
    private fun sceneToAccountType(scene: String?): String = if (scene == "redEnvelopeWithdraw") "1" else "2"

    fun openUnpaidOrders(context: Activity) {
        try {
            if (false) throw ClassNotFoundException()
            UnpaidOrderHelper.showUnpaidOrder(context, false)
        } catch (ex: ClassNotFoundException) {
            ex.printStackTrace()
            HMUIToast.toast(context, "您有未支付的订单，请至星途app完成支付后继续提现")
        }
    }

    fun openBindAccount(context: Activity, map: Map<*, *>?) {
        val scene = map?.get("scene") as? String
        // Both switches default to true when absent or not Boolean, so a map without them takes
        // the bank-card branch below.
        val bindingCardSwitch = map?.get("bindingBankCardSwitch") as? Boolean ?: true
        val aliPayNeedAuthSwitch = map?.get("aliPayNeedAuthSwitch") as? Boolean ?: true

        // The raw list goes through JSON to get typed beans; if the conversion returns null, both
        // counts below are 0.
        @Suppress("UNCHECKED_CAST")
        val accounts = JsonUtils2.fromJsonList(
            JsonUtils2.toJson(map?.get("payAccountList") as? List<Map<String, Any>>),
            PayAccountInfoBean::class.java
        )
        // Counts match the exact strings ALIPAY and BANK; two Alipay accounts and one bank account
        // put 2 and 1 into the extras.
        val aliAccountNum = accounts?.count { it.bindingCardType == "ALIPAY" } ?: 0
        val bankAccountNum = accounts?.count { it.bindingCardType == "BANK" } ?: 0

        val intent: Intent
        if (bindingCardSwitch) {
            // Bank card is supported -> show the combined bind-account-type-list page
            intent = Intent()
            intent.setClassName(context.packageName, "com.cytavel.userbundle.business.account.bindaccounttypelist.UseBindAccountTypeListActivity")
            intent.putExtras(Bundle().apply {
                // This page reads the scene-derived type under user_open_withdraw_type, whereas
                // the Alipay page reads it under user_open_type.
                putString("user_open_withdraw_type", sceneToAccountType(scene))
                putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
                putInt("bind_withdraw_ali_account_num", aliAccountNum)
                putInt("bind_withdraw_bank_account_num", bankAccountNum)
            })
        } else {
            // Bank card NOT supported -> only allow adding Alipay
            if (aliAccountNum > 0) {
                // Already have an Alipay account, cannot bind another
                HMUIToast.toast(context, "请左滑删除已绑定支付宝账号,再尝试操作")
                return
            }
            // Show the Alipay bind page directly
            intent = Intent()
            intent.setClassName(context.packageName, "com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity")
            intent.putExtras(Bundle().apply {
                putString("user_open_type", sceneToAccountType(scene))
                putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
            })
        }
        // A start failure such as an unresolvable class is caught and printed, so nothing visible
        // happens to the user.
        try {
            context.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showAccountSelector(context: Activity, map: Map<*, *>?, notifier: EventNotifier) {
        @Suppress("UNCHECKED_CAST")
        val accountList = JsonUtils2.fromJsonList(
            JsonUtils2.toJson(map?.get("payAccountList") as? List<Map<String, Any>>),
            PayAccountInfoBean::class.java
        ) ?: ArrayList()
        val selectedGuid = map?.get("selectedAccountGuid") as? String
        val dialog = BottomDialog(context)
        val bindAccountListView = BindAccountListView(context)
        bindAccountListView.setList(accountList)
        bindAccountListView.setOnAccountSelectListener(object : BindAccountListView.OnAccountSelectListener {
            override fun onItemClick(data: PayAccountInfoBean) {
                dialog.dismiss()
                val guid = data.guid
                // Picking the already selected account or one without a guid only closes the
                // dialog; a change is dispatched only for a different non-empty guid.
                if (!guid.isNullOrEmpty() && guid != selectedGuid) {
                    notifier.dispatch("selectedAccountChange", hashMapOf("guid" to guid))
                }
            }

            override fun onItemDeleteClick(deleteData: PayAccountInfoBean, firstData: PayAccountInfoBean?) {
                // Deleting leaves the dialog open; an account without a guid is dispatched without one.
                notifier.dispatch("accountDelete", hashMapOf<String, Any>().apply { deleteData.guid?.let { put("guid", it) } })
            }

            override fun onMoreClick() {
                dialog.dismiss()
                val newMap = mutableMapOf<String, Any?>()
                // Entries from AuthResultUtil.convertMap(map) are copied first. payAccountList is
                // then overwritten with accountList turned back into maps, the shape
                // openBindAccount reads when it counts accounts.
                newMap.putAll(AuthResultUtil.convertMap(map))
                newMap["payAccountList"] = JsonUtils2.fromJsonList(JsonUtils2.toJson(accountList), Map::class.java)
                openBindAccount(context, newMap)
            }
        })
        bindAccountListView.setOnCloseClickListener(object : BindAccountListView.OnCloseClickListener {
            override fun onCloseClick() = dialog.dismiss()
        })
        dialog.setContentView(bindAccountListView)
        dialog.show()
    }

    fun openAddAliAccount(context: Activity, map: Map<*, *>?) {
        val scene = map?.get("scene") as? String
        val aliPayNeedAuthSwitch = map?.get("aliPayNeedAuthSwitch") as? Boolean ?: true
        // A missing account becomes an empty string, so key_ali_account is always present in the
        // bundle.
        val unencryptedAccount = map?.get("unencryptedAccount") as? String ?: ""

        val bundle = Bundle()
        bundle.putString("user_open_type", sceneToAccountType(scene))
        bundle.putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
        bundle.putString("key_ali_account", unencryptedAccount)
        val intent = Intent()
        intent.setClassName(context.packageName, "com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity")
        intent.putExtras(bundle)
        try {
            context.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun openWithdrawResult(context: Activity, map: Map<*, *>?) {
        // A null map does nothing and leaves the current page open.
        if (map == null) return
        // The caller is finished before the result page starts, and unlike the other openers a
        // failed start here is not caught.
        context.finish()
        val intent = Intent()
        intent.setClass(context, WithdrawResultActivity::class.java)
        // Copied into a HashMap so the map can travel as a Serializable extra; its values must be
        // serializable too.
        intent.putExtra("withdrawResultData", HashMap(map))
        context.startActivity(intent)
    }
}
