/*
 * Shows the detail of one balance record. The query parameters of the launching URI pick the
 * record, BalanceDetailInfoVM loads it, and a MagicBoxLayout renders the returned map from a DSL
 * URL. onCreate runs parseIntent, initViews, bindListeners and observeViewModel in that order. So
 * the load starts before any observer is attached, and the views and loading dialog only react to
 * the view model's state once observeViewModel registers. The state view's retry button repeats
 * the same load with the stored parameters.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.isTokenError
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.vm.BalanceDetailInfoVM
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

class BalanceDetailInfoActivity : FragmentActivity() {

    private var immersionBar: ImmersionBar? = null
    /**
     * Created lazily on first access, which is the load call in parseIntent; the same instance
     * then serves the observers and the retry button.
     */
    private val viewModel: BalanceDetailInfoVM by lazy {
        ViewModelProviders.of(this).get(BalanceDetailInfoVM::class.java)
    }
    private var payLoading: PayLoading? = null

    /**
     * These fields are filled from the URI query in parseIntent. The ones passed to
     * loadBalanceDetailInfo are kept so a retry sends the same request, fromPage is added to the
     * DSL params, and title overrides the default bar title.
     */
    private var fromPage:String? = null
    private var title:String? = null
    private var guid:String? = null
    private var applyNo:String? = null
    private var direction:Int? = null
    private var createDate:String? = null
    private var bizLineCode:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_balance_detail_info)
        parseIntent()
        initViews()
        bindListeners()
        observeViewModel()
    }

    private fun parseIntent(){
        guid = intent.data?.getQueryParameter("guid")
        applyNo = intent.data?.getQueryParameter("applyNo")
        // A missing or non-numeric value, such as "abc", gives null here and closes the screen
        // below.
        direction = intent.data?.getQueryParameter("direction")?.toIntOrNull()
        // guid, applyNo and direction are required to load the detail
        if(guid.isNullOrEmpty() || applyNo.isNullOrEmpty() || direction == null){
            // finish() does not stop onCreate, so the view setup and observers after parseIntent
            // still run.
            finish()
            return
        }
        // The optional parameters are read only after the required check passes, and title must be
        // set here before initViews reads it.
        fromPage = intent.data?.getQueryParameter("fromPage")
        createDate = intent.data?.getQueryParameter("createDate")
        bizLineCode = intent.data?.getQueryParameter("bizLineCode")
        title = intent.data?.getQueryParameter("title")
        viewModel.loadBalanceDetailInfo(bizLineCode,guid,applyNo,createDate,direction)
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    private fun observeViewModel() {
        viewModel.loadState.observe(this) { state ->
            when (state) {
                ApiState.State.SHOW_LOADING -> payLoading?.showLoading()
                ApiState.State.HIDE_LOADING -> payLoading?.closeLoading()
                ApiState.State.SUCCESS -> {
                    showContent()
                }
                else -> {
                    // Any state other than the loading and success ones is treated as an error,
                    // and a missing code becomes -1.
                    showError(state.code ?: -1)
                }
            }
        }
        viewModel.balanceDetail.observe(this) {
            loadMagicBox(it)
        }
    }

    private fun initViews() {
        initImmersionBar()
        payLoading = PayLoading(this)
        findViewById<HMUITopBarNew>(R.id.title_bar).setTitleText(if(title.isNullOrEmpty()) getString(R.string.pb_balance_detail_info_title) else title)
    }

    private fun bindListeners() {
        findViewById<HMUITopBarNew>(R.id.title_bar).setOnLeftClickListener {
            closeActivity()
        }
        findViewById<HMUIStateView>(R.id.state_view).setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                viewModel.loadBalanceDetailInfo(bizLineCode,guid,applyNo,createDate,direction)
            }
        })
    }

    private fun closeActivity() {
        finish()
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this).transparentStatusBar().titleBar(findViewById<HMUITopBarNew>(R.id.title_bar))
            .statusBarDarkFont(true).navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun showContent() {
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
    }

    private fun showError(code: Int) {
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.GONE
        // Token errors get their own text and an empty retry button label. Other failures show a
        // network message with a refresh label, whose button reruns the load.
        if (code.isTokenError()) {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_token_error))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
        } else {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_common_net_error_subtitle))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        findViewById<HMUIStateView>(R.id.state_view).loadUrl(this,"https://resource.example/balance_common_error.webp")
    }

    private fun loadMagicBox(map:Map<String,Any?>?){
        // Nothing is rendered when the map is null or lacks a non-empty string under "dslUrl".
        map ?: return
        val dslUrl = map["dslUrl"] as? String
        if (dslUrl.isNullOrEmpty()) return
        // The detail map is copied first and fromPage and the SDK version are put afterwards, so
        // they replace any same-named keys from the map. For example, with fromPage null the
        // params get fromPage "" even if the map held another value.
        val allParams = mutableMapOf<String, Any?>().apply {
            putAll(map)
            put("fromPage", fromPage ?: "")
            put("balanceSdkVersion", PBConstants.sdkVersion)
        }
        findViewById<MagicBoxLayout>(R.id.magic_view).loadByUrl(
            dslUrl,
            allParams,
            null,
            null,
            null
        )
    }

}
