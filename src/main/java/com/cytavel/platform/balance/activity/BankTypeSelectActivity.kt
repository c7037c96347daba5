/*
 * A bank type picker page that loads a list of banks, filters it as the user types, and hands the
 * tapped bank's BankDetail back through a callback. start stores the callback in the companion
 * object before opening the page, so only the most recent caller's callback is kept. onCreate
 * reads the source page, sets up views and listeners, observes the view model's state and item
 * LiveData, and then triggers the load. State updates switch between the loading dialog, the list,
 * an empty view and an error view, and item updates refill the adapter.
 */
package com.cytavel.platform.balance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.platform.balance.adapter.BankTypeAdapter
import com.cytavel.platform.balance.model.item.BankTypeItem
import com.cytavel.platform.balance.model.response.BankDetail
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.WithdrawBankTypeUbtTrack
import com.cytavel.platform.balance.util.ErrorCodeUtil
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.vm.BankTypeSelectVM
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.android.synthetic.main.pb_activity_bank_type_select.*

/**
 * 选择银行卡类型页面
 */
class BankTypeSelectActivity : AppCompatActivity() {

    companion object {
        /**
         * Static, so it is shared by every instance of this page and outlives any single one; it
         * is cleared after one invocation or when the page finishes.
         */
        private var onBankSelected: ((BankDetail) -> Unit)? = null

        /**
         * 跳转银行卡列表，
         * @param callback 点击某个银行后回调
         */
        fun start(activity: Activity, callback: (BankDetail) -> Unit) {
            // Set before the page starts; calling start again while a picker is open replaces the
            // earlier callback.
            onBankSelected = callback
            val intent = Intent(activity, BankTypeSelectActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private var immersionBar: ImmersionBar? = null
    private var payLoading: PayLoading? = null

    private var adapter: BankTypeAdapter? = null

    private var fromPage: String? = null

    //已选择的卡类型
    private var selectedBank: BankDetail? = null

    private val bandTypeSelectVM: BankTypeSelectVM by lazy {
        ViewModelProviders.of(this).get(BankTypeSelectVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_bank_type_select)
        readFromPage()
        initViews()
        bindListeners()
        observeViewModel()
        // Runs after observeViewModel, so the state and list that this load produces reach this
        // page's handlers.
        bandTypeSelectVM.loadBankTypes()
        // Paired with the leave event in onDestroy, which also reports the chosen bank name, or
        // null if none was chosen.
        WithdrawBankTypeUbtTrack.pageEvent(true, fromPage, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // isFinishing is false when the activity is destroyed for recreation, such as a
        // configuration change, so the callback survives for the new instance.
        if (isFinishing) {
            onBankSelected = null
        }
        WithdrawBankTypeUbtTrack.pageEvent(false, fromPage, selectedBank?.bankName)
    }

    private fun readFromPage() {
        // A deep link query parameter takes priority; the intent extra is only read when the
        // parameter is absent or empty.
        fromPage = intent.getData()?.getQueryParameter("fromPage")
        if(fromPage.isNullOrEmpty()){
            fromPage = intent.getStringExtra("fromPage")
        }
    }

    private fun initViews() {
        initImmersionBar()
        payLoading = PayLoading(this)
        band_rv.layoutManager = LinearLayoutManager(this)
        // Starts with no data; rows arrive later through onListLoaded.
        adapter = BankTypeAdapter(null)
        band_rv.adapter = adapter

        val imgUrl = "https://resource.cdn.example/balance_withdraw_search.png"
        PayConfigHolder.config?.imageLoader?.loadImage(this, imgUrl, search_iv)
    }

    private fun bindListeners() {
        title_bar.setOnLeftClickListener {
            closeActivity()
        }
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                bandTypeSelectVM.loadBankTypes()
            }

        })
        search_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every edit re-filters through the view model; surrounding spaces are trimmed and a
            // null text becomes an empty key.
            override fun afterTextChanged(s: Editable?) {
                val searchKey = s?.toString()?.trim()?.toString() ?: ""
                bandTypeSelectVM.filterBanks(searchKey)
            }
        })
        adapter?.setOnItemClickListener { quickAdapter, view, position -> onItemClick(quickAdapter, view, position) }
    }

    private fun observeViewModel() {
        bandTypeSelectVM.state.observe(this, Observer { onStateChanged(it) })
        bandTypeSelectVM.items.observe(this, Observer { onListLoaded(it) })
    }

    private fun initImmersionBar() {
        immersionBar =
                ImmersionBar.with(this).transparentStatusBar().titleBar(title_bar).statusBarDarkFont(true)
                        .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    // The loading states only show or hide the dialog and leave view visibility alone; any state
    // not listed is shown as a network error.
    private fun onStateChanged(state: ApiState.State) {
        when (state) {
            ApiState.State.SHOW_LOADING -> {
                payLoading?.showLoading()
            }
            ApiState.State.HIDE_LOADING -> {
                payLoading?.closeLoading()
            }
            ApiState.State.EMPTY -> {
                showEmpty(state.msg)
            }
            ApiState.State.SUCCESS -> {
                showContent()
            }
            else -> {
                // A missing code becomes -1 before it is checked for a token error.
                showNetworkError(state.code ?: -1)
            }
        }
    }

    private fun onListLoaded(list: List<BankTypeItem>?) {
        // A null list is ignored, so the adapter keeps its previous rows.
        if (list == null) return
        adapter?.setNewData(list)
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.getItem(position)
        // If the item is not a BankTypeItem or has no bankDetail, nothing is delivered, but the
        // page still finishes.
        selectedBank = (data as? BankTypeItem)?.bankDetail
        selectedBank?.let {
            onBankSelected?.invoke(it)
            // Cleared right after use, so one picker session calls back at most once.
            onBankSelected = null
        }
        finish()
    }

    private fun showContent() {
        content_layer.visibility = View.VISIBLE
        state_view.visibility = View.GONE
    }

    private fun showEmpty(msg: String) {
        state_view.visibility = View.VISIBLE
        content_layer.visibility = View.GONE
        state_view.setTitleText(msg)
        // The empty state clears the button and description text and sets only a title and an
        // image.
        state_view.setFillBtnText("")
        state_view.setDescText("")

        val imgUrl = "https://resource.cdn.example/balance_common_empty.png"
        state_view.loadUrl( this, imgUrl)
    }

    private fun showNetworkError(code: Int) {
        state_view.visibility = View.VISIBLE
        content_layer.visibility = View.GONE
        state_view.setTitleText(getString(R.string.pb_common_net_error_title))
        // For a token error the button text is emptied and a token message is shown. For other
        // errors the refresh text is set, and the fill button listener reloads the list.
        val fillBtnText = if (ErrorCodeUtil.isTokenError(code)) {
            state_view.setDescText(getString(R.string.pb_token_error))
            ""
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            getString(R.string.pb_common_click_refresh)
        }
        state_view.setFillBtnText(fillBtnText)

        val imgUrl = "https://resource.cdn.example/balance_common_error.webp"
        state_view.loadUrl(this, imgUrl)
    }

    // Closing without a choice leaves selectedBank null, so the leave event reports no bank.
    private fun closeActivity() {
        finish()
    }

}
