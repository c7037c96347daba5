/*
 * Runs HTTP actions triggered from card widgets. Each call is deduplicated by a "module:action"
 * key, may show a loading message, and then performs the request through MagicNetClient on the IO
 * dispatcher. The info's httpListener gets the response on the main thread. On success the
 * response can be merged into the widget's data tree, followed by navigation, a data-updated
 * callback and a card reload. On failure or exception the handler navigates to failUrl, shows a
 * toast and reports to the session captured at launch. Callers chain withConfig and withInfo
 * before requests arrive, because responses are dropped when config or info is absent.
 */
package com.cytavel.magiccube.v2.click.net

import android.view.View
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.click.ILoading
import com.cytavel.magiccube.v2.click.IOnCardHttpListener
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.v2.net.MagicNetClient
import com.cytavel.magiccube.v2.reports.session.SessionResult
import com.cytavel.magiccube.v2.template.HttpDataMergedTemplate
import com.cytavel.magiccube.v2.template.HttpDataTemplate
import com.cytavel.magiccube.v2.template.config.HttpTemplateResult
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 处理卡片内的 http 事件：发起请求、回调监听、合并返回数据，
 * 并在 session 未变化时刷新卡片。
 */
internal class OnCardHttpHandler(coroutineSupport: CoroutineSupport, loading: ILoading, magicCard: MagicCard) :
    IOnCardHttpListener {

    /**
     * Scope on which every request coroutine is launched with Dispatchers.IO.
     */
    private val coroutineSupport: CoroutineSupport
    private val loadingRef: WeakReference<ILoading>
    private val cardRef: WeakReference<MagicCard>
    /**
     * Stays null until withConfig is called; while it is null, each finished request is dropped
     * before any listener, merge or toast runs.
     */
    private var configRef: WeakReference<MagicConfig>? = null
    /**
     * Set by withInfo; wrapping a null info also makes every response be dropped after the network
     * call.
     */
    private var infoRef:WeakReference<MagicInfo>?=null
    /**
     * Session of the latest config. Each request copies it at launch and compares it again after
     * merging, so a reload happens only if no other session was installed meanwhile.
     */
    private var session: SessionResult? = null

    /** 同一个 module + action 已有在途请求时跳过，防止重复处理  */
    private val inFlightRequests = ConcurrentHashMap<String, Boolean>()


    init {
        this.coroutineSupport = coroutineSupport
        loadingRef = WeakReference<ILoading>(loading)
        cardRef = WeakReference<MagicCard>(magicCard)
    }

    /**
     * Replaces both the config reference and the session. Calling it while a request is running
     * changes the session that request compares against, which suppresses that request's reload.
     * Returns this so it can be chained.
     */
    fun withConfig(config: MagicConfig): OnCardHttpHandler {
        configRef = WeakReference<MagicConfig>(config)
        session = config.session
        return this
    }

    /**
     * Returns this for chaining; the info supplies the httpListener for onResponse and
     * onDataUpdated.
     */
    fun withInfo(info: MagicInfo?): OnCardHttpHandler {
        infoRef=WeakReference<MagicInfo>(info)
        return this
    }



    /**
     * 在主线程弹出提示
     */
    private suspend fun showToast(msg: String?) = withContext(Dispatchers.Main) {
        runSafely { loadingRef.get()?.showToast(msg) }
    }

    /**
     * 在主线程关闭loading
     */
    private suspend fun hideLoading() = withContext(Dispatchers.Main) {
        runSafely { loadingRef.get()?.hideLoading() }
    }

    /**
     * 在卡片主线程显示loading
     */
    private fun showLoading(msg: String?) {
        // Not suspending because it is called before the coroutine starts; it posts through the
        // card's context, so nothing is shown once the card has been collected.
        cardRef.get()?.cardContext?.runOnMainThread {
            runSafely { loadingRef.get()?.showLoading(msg) }
        }
    }

    /**
     * The key joins the two strings with a colon, e.g. module "user" and action "follow" give
     * "user:follow"; callers pass module and action here, not request params.
     */
    private fun isInFlight(action: String, params: String): Boolean {
        return inFlightRequests.containsKey("$action:$params")
    }
    private fun markInFlight(action: String, params: String) {
        inFlightRequests["$action:$params"] = true
    }
    private fun removeInFlight(action: String, params: String) {
        inFlightRequests.remove("$action:$params")
    }

    /**
     * Validates and dedups on the calling thread, then does all network work and response handling
     * in one IO coroutine that switches to Main for listener, merge and reload steps.
     */
    override fun onCardInvokeHttp(baseWidget: BaseWidget<View>, http: HttpTemplateResult) {
        // Read before launching, so any merge later writes into these same data objects.
        val wholeData = baseWidget.template?.data
        val scopeData = baseWidget.template?.scopeData
        val context = baseWidget.template?.cardContext

        val module = http.module
        val action = http.action

        // 已有在途请求，直接忽略
        if (isInFlight(module, action)) return

        // Marked before the launch so a repeat click during the request is ignored; the finally
        // block clears the key on every exit path.
        markInFlight(module, action)

        // 配置了loading文案时显示loading
        val url = http.loadingText
        // Loading is shown only when text is configured, but hideLoading in finally runs for every
        // request.
        if(!url.isNullOrBlank()) showLoading(url)



        // One adapter supplies module, action and params, and is also passed to the response
        // listener and to every error report.
        val requestAdapter = DefaultRequestAdapter(http)


        coroutineSupport.launch(Dispatchers.IO) {
            // Snapshot of the session at request start; errors are reported to this one even if
            // withConfig replaces the field later.
            val executionSession: SessionResult? = session

            try {
                try {
                    val innerModule: String = requestAdapter.module
                    // Falls back to the template's action when the adapter gives none; an absent
                    // params becomes an empty map.
                    val innerAction: String = requestAdapter.action ?: action
                    val param = requestAdapter.params ?: HashMap<String, Any>()

                    val responseTemplate =
                        MagicNetClient.request(innerModule, innerAction, param)

                    //确保依然持有配置、loading、信息和卡片
                    val config = configRef?.get() ?: return@launch
                    // Any missing reference ends the coroutine here; the finally block still hides
                    // loading and clears the key, but no listener call, toast or report follows.
                    loadingRef.get() ?: return@launch
                    infoRef?.get() ?: return@launch
                    cardRef.get() ?: return@launch

                    val dataTemplate = HttpDataTemplate(context, responseTemplate, http)
                    val success = dataTemplate.isRequestSuccess()

                    //回调用户监听,这仅仅是一条回调,代表答复已获取
                    withContext(Dispatchers.Main) {
                        runSafely {
                            infoRef?.get()?.httpListener?.onResponse(
                                DefaultResponseAdapter(dataTemplate, requestAdapter)
                            )
                        }
                    }

                    //数据处理
                    if (success) {
                        // 合并dataTemplate里的返回数据到data树中(兼并跳转链接)
                        if (http.mergeData) {
                            if (wholeData != null) {
                                // The merge runs only when the data root is a HashMap. With any
                                // other root, or when mergeData is off, merge, navigation and
                                // reload are skipped, yet the success toast below is still shown.
                                if (wholeData.getData() is HashMap<*,*>) {
                                    withContext(Dispatchers.Main) {
                                        var data: Boolean
                                        try {
                                            // If applying throws, the error goes to the launch
                                            // session and data becomes false, so onDataUpdated and
                                            // the reload are skipped while the navigation below
                                            // still runs.
                                            data = dataTemplate.applyResponseData(
                                                wholeData,
                                                scopeData
                                            )
                                        } catch (e: Throwable) {
                                            e.printStackTrace()
                                            executionSession?.reportError(
                                                requestAdapter,
                                                DSLParser.ErrorCode.httpError, "数据同步异常! " + e
                                            )
                                            data = false
                                        }


                                        //已经在主线程了，不需要切换线程
                                        val url =
                                            HttpDataMergedTemplate(
                                                context, wholeData, http
                                            ).getHttpText()
                                        // This navigation uses the text from the merged template
                                        // and runs whether or not the merge succeeded.
                                        if (!url.isNullOrBlank()) {
                                            MagicCube.getInstance().router
                                                ?.navigator(url)
                                        }

                                        //将数据刷新回调(ui刷新)
                                        if (data) {
                                            // Cast is unchecked; the map is the same object that
                                            // was just merged into, handed both to the listener
                                            // and to the reload.
                                            val updatedData = wholeData.getData() as HashMap<String, Any?>
                                            runSafely {
                                                infoRef?.get()?.httpListener?.onDataUpdated(updatedData)
                                            }



                                            val scp = session
                                            if (scp != null) {
                                                //session未变化时才刷新卡片
                                                if (scp.isSameSession(executionSession)) {
                                                    config.session?.complete()

                                                    // appId takes priority over channel; when both are
                                                    // blank the session is completed but nothing is
                                                    // reloaded.
                                                    if (!config.appId.isNullOrBlank()) {
                                                        cardRef.get()?.loadByUrl(
                                                            config.appId,
                                                            updatedData,
                                                            config,
                                                            true
                                                        )
                                                    } else if (!config.channel.isNullOrBlank()) {
                                                        cardRef.get()?.loadStyle(
                                                            config.channel,
                                                            updatedData,
                                                            config,
                                                            true
                                                        )
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }



                        //弹出成功的提示信息
                        showToast(http.config?.successToast)
                    } else {
                        // 失败时跳转失败url
                        val url = http.config?.failUrl
                        // Failure path for a response that fails the success check: navigate,
                        // toast, then report with the response code and msg in the message.
                        if (!url.isNullOrBlank()) {
                            MagicCube.getInstance().router?.navigator(url)
                        }

                        // 弹出toast
                        showToast(http.config?.failToast)
                        // 上报失败
                        executionSession?.reportError(
                            requestAdapter,
                            DSLParser.ErrorCode.httpError, "success-judge failed! [code:" + responseTemplate.code + ", msg:" + responseTemplate.msg + "]"
                        )
                    }
                } catch (e: Throwable) {
                    // 异常时跳转失败url
                    e.printStackTrace()

                    // Reached for any throwable from the request or its handling outside the inner
                    // merge catch; it gets the same navigate, toast and report treatment as a
                    // failed response.
                    val url = http.config?.failUrl
                    if (!url.isNullOrBlank()) {
                        MagicCube.getInstance().router?.navigator(url)
                    }

                    // 弹toast
                    showToast(http.config?.failToast)
                    // 上报异常
                    executionSession?.reportError(
                        requestAdapter,
                        DSLParser.ErrorCode.httpError, "未知异常: " + e
                    )
                }
            }finally {
                // Runs after early returns and exceptions too, so loading never stays shown.
                hideLoading()
                // Cleared last, so a new click with the same module and action is accepted only
                // after this request has fully finished.
                removeInFlight(module, action)
            }
        }
    }
}
