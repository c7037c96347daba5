package com.cytavel.userbundle.business.account.switchaccount.presenter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache

/** Removes a saved account from the device's account list (the list the switch page offers). */
class ManageAccountPresenter(context: Context, private val view: ManageAccountContract.View2) :
    AbstractPresenter(context, view) {

    fun deleteAccount(position: Int, adapter: RecyclerView.Adapter<*>) {
        val detail = AccountSwitchCache.getAccountInfo(context).loginInfoList?.getOrNull(position) ?: return
        if (AccountSwitchCache.removeLoginInfo(context, detail.loginInfo)) {
            view.onDataRefresh()
            adapter.notifyDataSetChanged()
        }
    }
}
