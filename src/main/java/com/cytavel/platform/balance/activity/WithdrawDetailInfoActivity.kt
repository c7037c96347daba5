/*
 * Shows one withdrawal's detail page, whose id values arrive as query parameters on the launch
 * Uri. onCreate reads those parameters and starts the fetch on WithdrawDetailInfoVM, then builds
 * the loading dialog, top bar and observers. The view model's state LiveData switches between the
 * loading dialog, the content view and the error view. Its detailInfo map is sent, with extra
 * entries, to MagicBoxLayout, which renders it from the map's dslUrl. The retry button on the
 * error view repeats the fetch with the stored guid, applyNo and createDate.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ErrorCodeUtil
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.vm.WithdrawDetailInfoVM
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

class WithdrawDetailInfoActivity : FragmentActivity() {

    private var immersionBar: ImmersionBar? = null

    private var loadingDialog: PayLoading? = null

    private var fromPage: String? = null

    private var guid: String? = null
    private var createDate: String? = null
    private var applyNo: String? = null

    /**
     * Scoped to this activity and created on first access, which is the fetch call in parseIntent.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(WithdrawDetailInfoVM::class.java) }

    /**
     * Hides the content and shows the state view. A token error gets an empty button label, so it
     * offers no refresh text. Any other code gets the refresh label, whose click is handled in
     * initTopBar.
     */
    private fun showErrorState(code: Int) {
        (findViewById<HMUIStateView>(R.id.state_view)).visibility = View.VISIBLE
        (findViewById<MagicBoxLayout>(R.id.magic_view)).visibility = View.GONE
        (findViewById<HMUIStateView>(R.id.state_view)).apply {
            val btnText: String
            val errorHint: String
            if (ErrorCodeUtil.isTokenError(code)) {
                errorHint = getString(R.string.pb_token_error)
                setDescText(errorHint)
                btnText = ""
                setFillBtnText(btnText)
            } else {
                errorHint = getString(R.string.pb_common_net_error_subtitle)
                setDescText(errorHint)
                btnText = getString(R.string.pb_common_click_refresh)
                setFillBtnText(btnText)
            }

        }
        (findViewById<HMUIStateView>(R.id.state_view)).loadUrl(this,"https://resource.assets.example/balance_common_error.webp")
    }

    private fun parseIntent() {
        guid = intent.data?.getQueryParameter("guid")

        applyNo = intent.data?.getQueryParameter("applyNo")

        val validGuid = guid
        val validApplyNo = applyNo

        // Both ids are required. If either is missing, finish() is called and no fetch starts. The
        // return only leaves parseIntent, so onCreate still runs the rest of its setup.
        if (validGuid.isNullOrEmpty() || validApplyNo.isNullOrEmpty()) {
            finish()
            return
        }

        createDate = intent.data?.getQueryParameter("createDate")

        fromPage = intent.data?.getQueryParameter("fromPage")

        // createDate is optional and may be passed as null.
        viewModel.fetchDetailInfo(validGuid, validApplyNo, createDate)
    }

    private fun initObserver() {
        viewModel.state.observe(this, Observer {
            when(it){
                // loadingDialog is set in initLoading, and the safe call skips loading changes
                // while it is still null.
                ApiState.State.SHOW_LOADING -> loadingDialog?.showLoading()
                ApiState.State.HIDE_LOADING -> loadingDialog?.closeLoading()
                ApiState.State.SUCCESS -> showContent()
                else -> showErrorState(it.code ?: -1)
            }
        })

        viewModel.detailInfo.observe(this, Observer {
            // Each check returns early and leaves the view unchanged when the map is null or
            // dslUrl is missing, not a String, or empty.
            it ?: return@Observer
            val dslUrl = it["dslUrl"] as? String ?: return@Observer
            if (dslUrl.isNullOrEmpty())
                return@Observer
            // Copies the detail map so the extra entries do not touch the observed map. fromPage
            // falls back to an empty string.
            val params = LinkedHashMap(it).apply {
                put("fromPage", fromPage ?: "")
                put("balanceSdkVersion", PBConstants.sdkVersion)
            }
            (findViewById<MagicBoxLayout>(R.id.magic_view)).loadByUrl(dslUrl, params) {

            }
        })


    }

    private fun initLoading() {
        // The status bar setup also runs here, after parseIntent.
        initImmersionBar()
        loadingDialog = PayLoading(this)
    }

    private fun initTopBar() {
        (findViewById<HMUITopBarNew>(R.id.title_bar)).setOnLeftClickListener {
            finish()
        }
        (findViewById<HMUIStateView>(R.id.state_view)).setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // Uses the stored fields, so a retry sends the same ids as the first fetch.
                viewModel.fetchDetailInfo(guid, applyNo, createDate)
            }

        })
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(findViewById<HMUITopBarNew>(R.id.title_bar))
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun showContent(){
        (findViewById<MagicBoxLayout>(R.id.magic_view)).visibility = View.VISIBLE
        (findViewById<HMUIStateView>(R.id.state_view)).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: the layout must exist before any findViewById, and parseIntent starts the
        // fetch before the observers are attached.
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_withdraw_detail_info)
        parseIntent()
        initLoading()
        initTopBar()
        initObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }
}
