package com.cytavel.userbundle.navigation

import android.content.Context
import android.content.Intent
import com.cytavel.platform.balance.activity.RechargeMainActivity

/** The user module's pages of other modules, opened by name. */
object ActivityNavigator {

    /** The balance top-up of the new wallet system (the balance module's recharge page). */
    @JvmStatic
    fun startRecharge(context: Context) {
        context.startActivity(Intent(context, RechargeMainActivity::class.java))
    }
}
