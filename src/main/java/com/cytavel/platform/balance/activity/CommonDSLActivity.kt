/*
 * Hosts a page whose layout is loaded from a DSL link into a MagicBoxLayout, with a state view
 * that covers it while loading fails or data is missing. onCreate reads page parameters from
 * intent extras or the launching URI, sets up the title bar and state view, then observes the
 * subclass's LiveData. Subclasses call loadDsl, which picks the link, merges the stored page
 * parameters with the caller's map, and routes native calls from the DSL back to handleNativeCall
 * and handleNativeCallPro. The state LiveData decides whether the loading dialog, the DSL view or
 * the error view is shown, and each server data map goes to onDataFromServer.
 */
package com.cytavel.platform.balance.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.magiccube.v2.click.NativeCallback
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.AuthResultUtil
import com.cytavel.platform.balance.util.ErrorCodeUtil
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

/**
 * 余额通用DSL容器基类，DSL数据与 URL 交给子类提供
 */
abstract class CommonDSLActivity : FragmentActivity() {

    private var immersionBar: ImmersionBar? = null
    private var payLoading: PayLoading? = null
    private var dslUrl: String? = null // 页面参数中的 DSL 链接，loadDsl() 未传链接时使用
    private var fromPage: String? = null // 跳转来源页面
    private var otherParams: Map<String, Any?>? = null
    private var requestParams: Map<String, Any?>? = null
    abstract fun stateLiveData(): MutableLiveData<ApiState.State>?
    abstract fun dataLiveData(): MutableLiveData<Map<String, Any>>?
    abstract fun getPageTitle(): String

    abstract fun onRetry()

    abstract fun onDataFromServer(dataMap: Map<String, Any?>)

    open fun handleNativeCall(params: Map<String, Any?>) {}

    open fun handleNativeCallPro(params: Map<String, Any?>, notifier: NativeCallback) {}

    /**
     * Reads a JSON object for key: a non-empty string extra wins, otherwise the query parameter of
     * the launching URI is used, passed through Uri.decode when non-empty, then parsed as a Map
     * and normalized.
     */
    protected fun parseParams(key: String): Map<String, Any?>? {
        val param = intent.getStringExtra(key)
        val raw = when {
            !param.isNullOrEmpty() -> param
            else -> intent.data?.getQueryParameter(key)?.let { if (it.isNotEmpty()) Uri.decode(it) else it }
        }
        return AuthResultUtil.normalize(JsonUtils2.fromJson(raw, Map::class.java))
    }

    /**
     * Returns the extra for key unless it is null or empty, in which case the URI query parameter
     * is used; the result is null when neither exists.
     */
    protected fun getIntentParam(key: String): String? =
        intent.getStringExtra(key).takeUnless { it.isNullOrEmpty() } ?: intent.data?.getQueryParameter(key)

    /**
     * Must run after setContentView, because the immersion bar and the title text both look up
     * title_bar in the inflated layout.
     */
    fun initViews() {
        initImmersionBar()
        payLoading = PayLoading(this)
        findViewById<HMUITopBarNew>(R.id.title_bar).setTitleText(getPageTitle())
    }

    /**
     * The layout is set first because every later step calls findViewById. The parameter fields
     * are filled before any subclass can call loadDsl, which reads them. observeViewModels runs
     * inside super.onCreate, so subclass LiveData getters must not depend on fields the subclass
     * sets after calling super.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_common_dsl)
        otherParams = parseParams("otherParams")
        requestParams = parseParams("requestParams")
        dslUrl = getIntentParam("dslUrl")
        fromPage = getIntentParam("fromPage")
        initViews()
        bindListeners()
        observeViewModels()
    }

    /**
     * @param url DSL链接，为空时使用页面参数中的 dslUrl，再为空时使用 params 中的 dslUrl
     * @param params DSL 请求参数
     */
    protected fun loadDsl(url: String?, params: Map<String, Any?>?) {
        // Takes the first non-empty choice: for example, url "" and page dslUrl "a" gives "a". The
        // params entry is only used if it is a String, and an empty or missing result shows the
        // empty state.
        val targetUrl = url?.takeIf { it.isNotEmpty() }
            ?: dslUrl?.takeIf { it.isNotEmpty() }
            ?: params?.get("dslUrl") as? String
        if (targetUrl.isNullOrEmpty()) {
            showEmptyState(getString(R.string.pb_common_dsl_empty))
            return
        }

        // DSL 请求参数
        val dslParams = mutableMapOf<String, Any?>()
        // The caller's params are put last, so a caller key such as fromPage or requestParams
        // replaces the page value of the same name.
        dslParams.apply {
            put("balanceSdkVersion", PBConstants.getSdkVersion())
            put("fromPage", fromPage)
            put("otherParams", otherParams)
            put("requestParams", requestParams)
            params?.let {
                putAll(it)// 余额业务Activity的请求参数
            }
        }

        PayLogger.info("余额DSL容器 页面:${javaClass.simpleName}  参数：${JsonUtils2.toPrettyJson(dslParams)} ")

        // Routes both plain and callback-carrying native calls from the DSL to the overridable
        // hooks, which do nothing unless a subclass overrides them.
        val config = SceneConfig.SceneConfigBuilder()
            .setErrorListener(object : ErrorListener.NativeProListener() {
                override fun onCallNative(params: Map<String, Any>) {
                    handleNativeCall(params)
                }

                override fun onCallNativePro(params: Map<String, Any>, notifier: NativeCallback) {
                    handleNativeCallPro(params, notifier)
                }
            })
            .build()

        // Success leaves visibility unchanged. Only failure switches the screen, to the empty
        // state rather than the network error state.
        findViewById<MagicBoxLayout>(R.id.magic_view).loadByUrl(
            targetUrl,
            dslParams,
            config,
            object : LoadCallback {
                override fun onLoadSuccess() {
                }

                override fun onLoadFailed(code: Int, msg: String?) {
                    // Skips view changes once the activity is finishing or destroyed, since the
                    // callback can still arrive after the page has closed.
                    if (!isFinishing && !isDestroyed) {
                        showEmptyState(getString(R.string.pb_common_dsl_empty))
                    }
                }
            },
            null
        )
    }

    /**
     * The retry button forwards to onRetry. A subclass can replace the back handler by setting a
     * new left click listener after super.onCreate.
     */
    private fun bindListeners() {
        findViewById<HMUITopBarNew>(R.id.title_bar).setOnLeftClickListener { finish() }

        findViewById<HMUIStateView>(R.id.state_view).setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                onRetry()
            }
        })
    }

    /**
     * A null LiveData means nothing is observed. Any state other than the three named ones shows
     * the error view with its code, or -1 when the code is null.
     */
    private fun observeViewModels() {
        stateLiveData()?.observe(this
        ) { state ->
            when (state) {
                ApiState.State.SHOW_LOADING -> payLoading?.showLoading()
                ApiState.State.HIDE_LOADING -> payLoading?.closeLoading()
                ApiState.State.SUCCESS -> showMagicView()
                else -> showErrorState(state.code ?: -1)
            }
        }

        // Null data is ignored, so onDataFromServer only ever receives a map.
        dataLiveData()?.observe(this
        ) { data -> data?.let(::onDataFromServer) ?: return@observe }
    }

    /**
     * The title bar is padded under the transparent status bar; the returned instance is kept so
     * onDestroy can release it.
     */
    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(findViewById<HMUITopBarNew>(R.id.title_bar))
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
            .also { it.init() }
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    private fun showMagicView() {
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
    }

    // 网络错误页面
    private fun showErrorState(code: Int) {
        // The same error title is always shown. A token error gets its own message and an empty
        // button text, while other codes get a refresh label whose button calls onRetry.
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.GONE
        findViewById<HMUIStateView>(R.id.state_view).setTitleText(getString(R.string.pb_common_net_error_title))

        if (ErrorCodeUtil.isTokenError(code)) {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_token_error))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
        } else {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_common_net_error_subtitle))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        findViewById<HMUIStateView>(R.id.state_view).loadUrl(this, "https://resource.cdn.example/balance_common_error.webp")
    }

    /**
     * 空数据页面
     */
    private fun showEmptyState(message: String) {
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.GONE
        findViewById<HMUIStateView>(R.id.state_view).setTitleText(message)

        findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
        findViewById<HMUIStateView>(R.id.state_view).setDescText("")
        findViewById<HMUIStateView>(R.id.state_view).loadUrl(this, "https://resource.cdn.example/balance_common_empty.png")
    }

    companion object
}
