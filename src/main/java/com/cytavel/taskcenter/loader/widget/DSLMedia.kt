/*
 * Shows task DSL content through a DSLContainer and routes its callbacks. loadMediaSuspend feeds
 * the adapter's bean into the container. Clicks go to the adapter and then to a registered click
 * listener. Native calls either update the bean's taskStatus or pass on as events. The adapter is
 * read on every use, so updateResultAdapter redirects later loads and clicks.
 */
package com.cytavel.taskcenter.loader.widget

import android.content.Context
import android.view.View
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.taskcenter.loader.listener.TaskListener
import com.cytavel.taskcenter.loader.listener.TaskMedia

@Suppress("KDocMissingDocumentation")
class DSLMedia(
    private val context: Context,
    private var adapter: TaskListener,
) : ErrorListener, TaskMedia, DSLContainer.OnDslClickListener, IDSLMediaListener {

    private val view = DSLContainer(context).apply {
        onDslClickListener = this@DSLMedia
    }
    override val mediaView: View
        get() = view

    override suspend fun loadMediaSuspend(): Int {
        val scene = adapter.resultBean.params.scene
        val subScene = adapter.resultBean.params.subScene
        // Scene and subScene come from the current adapter's params, and this object is set as the
        // config's ErrorListener.
        val config = SceneConfig.SceneConfigBuilder()
            .setScene(scene)
            .setSubScene(subScene)
            .setErrorListener(this)
            .build()

        val styleUrl = adapter.resultBean.styleUrl
        val styleData = adapter.resultBean.styleData
        // the parser's default code counts as success
        return when (val code = view.load(styleUrl, styleData, config)) {
            ParserErrors.ErrorCode.defaultCode() -> 0
            else -> code
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCallNative(params: Map<String, Any>) {
        // A missing, non-String or blank method is ignored, as is any method other than the two
        // handled below.
        val method: String = params["method"] as? String ?: return
        if (method.isBlank()) return

        when (method) {
            "taskStatusChanged" -> {
                taskStatusChanged(params["params"] as? Map<*, *>)
            }
            "onCloseEvent" -> {
                onDSLMediaEventListener?.onDSLEvent(method, params["params"] as? Map<*, *>)
            }
        }
    }

    private fun taskStatusChanged(params: Map<*, *>?) {
        // Calling toString on a null lookup yields the text "null", so a missing map or key stores
        // that string.
        val status = params?.get("taskStatus").toString()
        adapter.resultBean.taskStatus = status
    }

    override fun onDslClick(url: String) {
        // That single link skips adapter.onClick. Every URL, that link included, still goes on to
        // the registered click listener.
        if (url != "demoapp://app.example/closepop") {
            adapter.onClick(context, url)
        }
        onDslClickListener?.onDslClick(url)
    }

    override fun updateResultAdapter(adapter: TaskListener) {
        this.adapter = adapter
    }

    private var onDslClickListener: DSLContainer.OnDslClickListener? = null

    override fun registerDSLClickListener(listener: DSLContainer.OnDslClickListener) {
        onDslClickListener = listener
    }

    private var onDSLMediaEventListener: IOnDSLMediaEventListener? = null

    override fun registerDSLEventListener(listener: IOnDSLMediaEventListener) {
        onDSLMediaEventListener = listener
    }

    override fun release() {
        view.release()
    }

}
