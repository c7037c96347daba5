/*
 * Shows a bill detail screen by handing a parameter map to a MagicBoxLayout DSL view, with a
 * loading dialog and an error view around it. There are two entry routes. If the intent carries a
 * non-empty "billDetailInfo" map, that map is rendered directly. Otherwise query parameters from
 * the intent URI drive a view-model load, and the detail LiveData delivers the map to render. The
 * state LiveData switches between the loading dialog, the content and the error view.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ErrorCodeUtil
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.vm.BillDetailInfoVM
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.android.synthetic.main.pb_activity_bill_detail_info.*
import java.io.Serializable

class BillDetailInfoActivity : FragmentActivity() {

    private var immersionBar: ImmersionBar? = null
    private var payLoading: PayLoading? = null
    /**
     * Set only on the URI route, so fromPage, fundTradeNo and finishTime stay null when the screen
     * opens from the extras map.
     */
    private var fromPage: String? = null
    private var fundTradeNo: String? = null
    private var finishTime: String? = null
    /**
     * A String-keyed copy of the intent extra. Whether it is empty decides which route parseIntent
     * and onCreate take.
     */
    private var extras: HashMap<String, Any?>? = null
    /**
     * Created on first access and scoped to this activity, so the loadBillDetail call and the
     * observers share one instance.
     */
    private val viewModel: BillDetailInfoVM by lazy {
        ViewModelProviders.of(this).get(BillDetailInfoVM::class.java)
    }

    /**
     * Any state other than the three listed ones is treated as an error. The error view receives
     * the state's code, or -1 when that code is null.
     */
    private fun onStateChanged(state: ApiState.State) {
        when (state) {
            ApiState.State.SHOW_LOADING -> payLoading?.showLoading()
            ApiState.State.HIDE_LOADING -> payLoading?.closeLoading()
            ApiState.State.SUCCESS -> showContent()
            else -> {
                showErrorState(state.code ?: -1)
            }
        }
    }

    private fun showErrorState(code: Int) {
        state_view.visibility = View.VISIBLE
        magic_view.visibility = View.GONE
        // On a token error the fill button gets empty text. Other errors show a refresh button
        // whose click calls loadBillDetail again.
        if (ErrorCodeUtil.isTokenError(code)) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        state_view.loadUrl(this, "https://resource.example/balance_common_error.webp")
    }

    /**
     * Renders nothing when dslUrl is missing, empty or not a String.
     */
    private fun loadDSLView(params: Map<String, Any?>) {
        val url = params.get("dslUrl") as? String
        if (url.isNullOrEmpty()) {
            return
        }
        // Builds a fresh copy, so the caller's map is left unchanged by the defaults added below.
        val map = LinkedHashMap<String, Any?>()
        map.putAll(params)
        // fromPage and requestParams are added only when absent. For example, an extras map that
        // already has requestParams keeps its own values.
        if (!params.containsKey("fromPage")) {
            map["fromPage"] = fromPage ?: ""
        }
        if (!params.containsKey("requestParams")) {
            val requestParams = LinkedHashMap<String, Any?>()
            requestParams["fundTradeNo"] = fundTradeNo ?: ""
            requestParams["finishTime"] = finishTime ?: ""
            map["requestParams"] = requestParams
        }

        // Always written, replacing any balanceSdkVersion already in params.
        map["balanceSdkVersion"] = PBConstants.getSdkVersion()

        val config = SceneConfig.SceneConfigBuilder()
            .setScene("bill")
            .setSubScene("billDetailInfo")
            .setErrorListener(object : ErrorListener {
                // For the pbOpenBillDetailInfo method, this opens the same route again with the
                // call's params as the extra, so the new screen takes the extras route. Any other
                // method is ignored.
                override fun onCallNative(params: Map<String, Any>) {
                    val methodName = params["method"] as? String
                    val nativeParams = params.get("params")
                    val paramsMap = toHashMap(nativeParams as? Map<*, *>)
                    if (methodName == "pbOpenBillDetailInfo") {
                        ServiceRouter.build(this@BillDetailInfoActivity, "/bill_detail_info/v2")
                            .putExtra("billDetailInfo", paramsMap as Serializable)
                            .start()
                    }
                }
            })
            .build()
        // The completion callback is empty, so nothing reacts once the view finishes loading.
        magic_view.loadByUrl(url, map as Map<String, Any?>, config) {

        }
    }

    // Copies only the entries whose key is a String.
    private fun toHashMap(map: Map<*, *>?): HashMap<String, Any?> {
        val result = HashMap<String, Any?>()
        if (map == null) {
            return result
        }
        map.entries.forEach {
            val k = it.key
            val v = it.value
            if (k is String) {
                result[k] = v
            }
        }
        return result
    }

    private fun parseIntent() {
        // An extra that is absent or is not a HashMap gives an empty map, which sends control to
        // the URI route.
        extras = toHashMap(intent.getSerializableExtra("billDetailInfo") as? HashMap<*, *>)
        if (extras!!.isNotEmpty()) {
            loadDSLView(extras!!)
            return
        }
        fromPage = intent.data?.getQueryParameter("fromPage")
        fundTradeNo = intent.data?.getQueryParameter("fundTradeNo")
        finishTime = intent.data?.getQueryParameter("finishTime")
        // Without a fundTradeNo the screen closes and no request is made.
        if (fundTradeNo.isNullOrEmpty()) {
            finish()
            return
        }
        // The result comes back through the state and detail LiveData that observeViewModel
        // subscribes to.
        viewModel.loadBillDetail(finishTime, fundTradeNo)
    }

    private fun onParamsLoaded(params: Map<String, Any?>?) {
        // A null detail is ignored, so no view is rendered.
        params ?: return
        loadDSLView(params)
    }

    private fun observeViewModel() {
        viewModel.state.observe(this, Observer {
            onStateChanged(it)
        })
        viewModel.detail.observe(this, Observer {
            onParamsLoaded(it)
        })
    }

    private fun initLoading() {
        initImmersionBar()
        payLoading = PayLoading(this)
    }

    private fun onBackClick() {
        finish()
    }

    private fun setupListeners() {
        title_bar.setOnLeftClickListener {
            onBackClick()
        }
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                viewModel.loadBillDetail(finishTime, fundTradeNo)
            }
        })
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(title_bar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun showContent() {
        magic_view.visibility = View.VISIBLE
        state_view.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_bill_detail_info)
        parseIntent()
        initLoading()
        setupListeners()
        // On the extras route no observers are attached, so state changes never toggle the loading
        // dialog or the error view.
        if (extras.isNullOrEmpty()) {
            observeViewModel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the status-bar settings applied in initImmersionBar.
        immersionBar?.destroy()
    }
}
