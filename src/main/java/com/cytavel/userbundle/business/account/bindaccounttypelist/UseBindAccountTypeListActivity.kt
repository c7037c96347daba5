/*
 * Shows the account types a user can bind for withdrawal and hands each tapped row to the
 * presenter. The adapter starts with one Alipay row built locally, so the list is not blank while
 * the request runs; the presenter later replaces the whole list through showAccountTypes. init
 * wires the presenter, the top bar's back action and the RecyclerView before calling handleIntent,
 * because handleIntent starts the load whose result is pushed into the adapter. Extras given to
 * start reach the presenter through this activity's intent.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.vehicle.ui.navi.HMUITopBar
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.bindaccounttypelist.adapter.UserBindAccountTypeListAdapter
import com.cytavel.userbundle.business.account.bindaccounttypelist.presenter.BindAccountTypeListContract.BindAccountTypeListView
import com.cytavel.userbundle.business.account.bindaccounttypelist.presenter.BindAccountTypePresenter
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

class UseBindAccountTypeListActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener,
    HMUITopBar.OnLeftActionClickListener,
    BindAccountTypeListView {

    /**
     * Created lazily on first use in init, with the activity serving as both the context and the
     * view.
     */
    private val presenter by lazy {
        BindAccountTypePresenter(
            this,
            this
        )
    }

    private val mAdapter by lazy {
        // Seed row with an empty activity message; it is shown only until the server list arrives.
        val data = mutableListOf<UserAccountTypeBean>().apply {
            add(
                UserAccountTypeBean(
                    UserAccountType.ALI_ACCOUNT.bindingCardType,
                    "", UserAccountType.ALI_ACCOUNT.accountName, UserAccountType.ALI_ACCOUNT.resourceId
                )
            )
        }
        UserBindAccountTypeListAdapter(data)
            .apply {
                // The activity listens for row taps, so onItemClick below receives this adapter.
                onItemClickListener = this@UseBindAccountTypeListActivity
            }
    }

    override fun getContentView() = R.layout.user_activity_add_account

    override fun init() {
        super.init()
        setPresenter(presenter)
        findViewById<HMUITopBar>(R.id.mTopBar).setOnLeftClickListener(this)
        initRecyclerView()
        // Runs last so the RecyclerView and adapter exist when the loaded list is delivered.
        presenter.handleIntent(intent)
    }

    override fun isTintStatusBar() = true

    /**
     * Back action on the top bar closes the screen.
     */
    override fun onClick() {
        finish()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast holds because this listener is only registered on this adapter.
        val mAdapter = adapter as UserBindAccountTypeListAdapter
        // position indexes the adapter's current data, which after loading is the server list, not
        // the seed row.
        presenter.onAccountTypeSelected(mAdapter.data[position])
    }

    private fun initRecyclerView() {
        val mRv = findViewById<RecyclerView>(R.id.mRv)
        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
    }

    override fun showAccountTypes(data: MutableList<UserAccountTypeBean>) {
        // setNewData replaces the list, so the seed Alipay row is dropped even when the new list
        // is empty.
        mAdapter.setNewData(data)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UseBindAccountTypeListActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
