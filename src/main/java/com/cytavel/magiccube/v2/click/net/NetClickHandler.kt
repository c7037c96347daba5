/*
 * Runs the network request behind a widget click and applies its result to the card. A click whose
 * module and action key is already in flight is ignored. Otherwise the click optionally shows a
 * loading indicator, runs the request on the IO dispatcher, then either merges the response into
 * the card data and reloads the card, or routes to a failure URL and reports the error. UI work
 * switches to the main thread and runs through SafeUtils.runSafely. The caller should call
 * setConfig and setListenerHolder before any click, since a missing config makes the handler drop
 * every response.
 */
package com.cytavel.magiccube.v2.click.net

import android.view.View
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.click.ClickListener
import com.cytavel.magiccube.v2.click.JumpListener
import com.cytavel.magiccube.v2.click.LoadingHandler
import com.cytavel.magiccube.v2.click.RouterInterceptListener
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.v2.net.NetClient
import com.cytavel.magiccube.v2.template.DataTemplate
import com.cytavel.magiccube.v2.template.ResponseTemplate
import com.cytavel.magiccube.v2.template.http.HttpClient
import com.cytavel.networking.http.core.HiResponse
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetClickHandler(
        private val coroutineSupport: JobCoroutineScope,
        loading: LoadingHandler,
        magicCard: MagicCard,
) : JumpListener {

    /**
     * Weak references let an in-flight request end without keeping the loading UI or the card
     * alive.
     */
    private val loadingRef = WeakReference(loading)
    private val magicCardRef = WeakReference(magicCard)

    // "module:action" keys of requests that are still running
    private val pendingKeys = ConcurrentHashMap<String, Boolean>()
    private var cardConfigRef: WeakReference<MagicCubeConfig>? = null
    private var configRef: WeakReference<SceneConfig>? = null
    /**
     * This is replaced by each setConfig call, so it always names the newest session; the
     * same-session check in the reload step depends on that.
     */
    private var reportSession: SessionReporter? = null

    fun setConfig(config: MagicCubeConfig): NetClickHandler {
        this.cardConfigRef = WeakReference(config)
        reportSession = config.session
        return this
    }

    /**
     * A null sceneConfig is still wrapped, so configRef.get() returns null and the early-exit
     * check drops every response.
     */
    fun setListenerHolder(sceneConfig: SceneConfig?): NetClickHandler {
        configRef = WeakReference(sceneConfig)
        return this
    }

    override fun handleWidgetClick(baseWidget: BaseWidget<View>, http: HttpClient) {
        val widgetTemplate = baseWidget.template
        val cardData = widgetTemplate?.data
        val arrayElementValue = widgetTemplate?.scopeData
        val cardContext = widgetTemplate?.cardContext

        val module = http.module
        val action = http.action
        // Null module and action produce the key "null:null", so all such clicks share one pending
        // slot.
        if (isPending(module, action)) {
            return
        }
        markPendingKey(module, action)
        val loadingText = http.loadingText
        // The loading indicator is shown only for non-blank text, but hideLoading runs in the
        // finally block in every case.
        if (!loadingText.isNullOrBlank()) {
            showLoading(loadingText)
        }
        val requestAdapter = RequestAdapter(http)
        coroutineSupport.launch(Dispatchers.IO) {
            // The session is captured at request time, so errors are reported to it and the reload
            // can be compared with any newer session.
            val lastSession = reportSession
            try {
                val hiResponse: HiResponse<HashMap<String, Any>> = NetClient.request(
                        requestAdapter.url(),
                        requestAdapter.method(),
                        requestAdapter.params() ?: hashMapOf()
                )

                val config = cardConfigRef?.get()
                // If any owner was collected, the result is dropped without a message or report;
                // the finally block still hides loading and frees the key.
                if (config == null || loadingRef.get() == null || configRef?.get() == null || magicCardRef.get() == null) {
                    return@launch
                }

                val responseTemplate = ResponseTemplate(
                        context = cardContext,
                        response = hiResponse,
                        clickModel = http
                )
                // Success is evaluated before the generic onResponse callback, which fires for
                // both outcomes.
                val isSuccess = responseTemplate.checkSuccess()
                notifyResponse(responseTemplate, requestAdapter)

                if (!isSuccess) {
                    val failUrl = http.resultTemplate?.failRouterUrl
                    if (!failUrl.isNullOrBlank()) {
                        navigateUrl(failUrl)
                    }
                    showMessage(http.resultTemplate?.failMessage)
                    lastSession?.reportLoad(
                            requestAdapter,
                            ParserErrors.netRequestError(),
                            "success-judge failed! [code:" + hiResponse.code + ", msg:" + hiResponse.msg + "]"
                    )
                } else {
                    // Data is merged only for async clicks whose card data is a HashMap; other
                    // successful clicks only show the success message.
                    if (http.isAsync && cardData?.data is HashMap<*, *>) {
                        withContext(Dispatchers.Main) {
                            // A sync error is reported and turned into false, so navigation below
                            // still runs but the listener update and the reload are skipped.
                            val synced = try {
                                responseTemplate.syncData(cardData, arrayElementValue)
                            } catch (throwable: Throwable) {
                                throwable.printStackTrace()
                                lastSession?.reportLoad(
                                        requestAdapter,
                                        ParserErrors.netRequestError(),
                                        "\u6570\u636e\u540c\u6b65\u5f02\u5e38! " + throwable
                                )
                                false
                            }
                            // The router URL is parsed after the sync attempt, whether or not the
                            // sync succeeded.
                            val routerUrl = DataTemplate(cardContext, cardData, http).parseRouterUrl()
                            if (!routerUrl.isNullOrBlank()) {
                                navigateUrl(routerUrl)
                            }
                            if (synced) {
                                val data = cardData.data as HashMap<String, Any?>
                                // A listener exception is swallowed here, so the card reload below
                                // still runs.
                                SafeUtils.runSafely {
                                    configRef?.get()?.actionListener?.onDataUpdated(data)
                                }
                                // Reload the card only if no newer session has started meanwhile
                                if (reportSession?.isSameSession(lastSession) == true) {
                                    config.session?.resetReportTimeFlag()
                                    // templateId takes priority over templateUrl. If both are
                                    // blank, nothing is reloaded.
                                    if (!config.templateId.isNullOrBlank()) {
                                        magicCardRef.get()?.loadTemplateById(config.templateId, data, config, true)
                                    } else if (!config.templateUrl.isNullOrBlank()) {
                                        magicCardRef.get()?.loadTemplateByUrl(config.templateUrl, data, config, true)
                                    }
                                }
                            }
                        }
                    }
                    // The success message is shown even when the data sync failed.
                    showMessage(http.resultTemplate?.successMessage)
                }
                // This call is not reached when an exception is thrown or the early exit returns,
                // so SyncEnd listeners hear only about completed responses.
                notifyResponseSyncEnd(responseTemplate, requestAdapter)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                val failUrl = http.resultTemplate?.failRouterUrl
                if (!failUrl.isNullOrBlank()) {
                    navigateUrl(failUrl)
                }
                showMessage(http.resultTemplate?.failMessage)
                lastSession?.reportLoad(
                        requestAdapter,
                        ParserErrors.netRequestError(),
                        "\u672a\u77e5\u5f02\u5e38: " + throwable
                )
            } finally {
                // Releasing the key here ensures that a failure or early exit never leaves the
                // module and action blocked for later clicks.
                hideLoading()
                removePendingKey(module, action)
            }
        }
    }

    /**
     * A RouterInterceptListener gets the URL first; returning true stops the global navigator from
     * handling it.
     */
    private fun navigateUrl(url: String) {
        SafeUtils.runSafely {
            val interceptor = configRef?.get()?.actionListener as? RouterInterceptListener
            if (interceptor == null || !interceptor.interceptRouterUrl(url)) {
                val urlNavigator = MagicCube.getStarter().urlNavigator
                urlNavigator?.navigator(url)
            }
        }
    }

    private fun isPending(module: String?, action: String?): Boolean {
        return pendingKeys.containsKey("$module:$action")
    }

    private fun markPendingKey(module: String?, action: String?) {
        pendingKeys["$module:$action"] = true
    }

    private fun removePendingKey(module: String?, action: String?) {
        pendingKeys.remove("$module:$action")
    }

    /**
     * This is not a suspend function because it is called from the click path; it posts to the
     * card's main thread, and shows nothing if the card was collected.
     */
    private fun showLoading(msg: String) = magicCardRef.get()?.cardContext?.runOnMainThread {
        SafeUtils.runSafely {
            loadingRef.get()?.showLoading(msg)
        }
    }

    /**
     * This is called after every response that reaches the success check, before any navigation,
     * message or sync.
     */
    private suspend fun notifyResponse(
            responseTemplate: ResponseTemplate,
            request: NetRequest,
    ) = withContext(Dispatchers.Main) {
        SafeUtils.runSafely {
            val sceneConfig = configRef?.get()
            sceneConfig?.actionListener?.onResponse(NetResponseImpl(responseTemplate, request))
        }
    }

    private suspend fun notifyResponseSyncEnd(
            responseTemplate: ResponseTemplate,
            request: NetRequest,
    ) = withContext(Dispatchers.Main) {
        SafeUtils.runSafely {
            val sceneConfig = configRef?.get()
            val actionListener = sceneConfig?.actionListener
            // Only action listeners that implement ClickListener.SyncEnd receive this second
            // callback.
            if (actionListener !is ClickListener.SyncEnd) return@runSafely
            actionListener.onResponseWithSyncEnd(NetResponseImpl(responseTemplate, request))
        }
    }

    /**
     * A null message is passed on to the loading handler unchanged.
     */
    private suspend fun showMessage(msg: String?) = withContext(Dispatchers.Main) {
        SafeUtils.runSafely {
            loadingRef.get()?.showMessage(msg)
        }
    }

    private suspend fun hideLoading() = withContext(Dispatchers.Main) {
        SafeUtils.runSafely {
            loadingRef.get()?.hideLoading()
        }
    }

}
