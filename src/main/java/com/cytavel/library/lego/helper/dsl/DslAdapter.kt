/*
 * Turns a position-keyed map of data entries into RecyclerView rows that are drawn by
 * MagicBoxLayout views. getItemViewType asks layoutConfig.layoutHelper for the entry's url and the
 * view type id tied to it. onCreateViewHolder builds a FrameLayout holding one MagicBoxLayout for
 * each id the helper accepts. bindViewHolder finds that child and loads the entry into it, inside
 * the ScopeHolder's coroutine scope. Clicks and events from the drawn content come back through a
 * SceneConfig and go to the listener, to layoutConfig's event hooks or to the engine's url opener.
 */
package com.cytavel.library.lego.helper.dsl

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.core.LegoAdapter
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.ScopeHolder
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.DispatchHandler
import com.cytavel.library.lego.protocol.DispatchNotifier
import com.cytavel.library.lego.util.createBridge
import com.cytavel.library.lego.util.logLazy
import com.cytavel.magiccube.v2.click.PageListener
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * dataMap is keyed by adapter position. A value that is not a map is treated as if the row had no
 * data.
 */
open class DslAdapter(
    val layoutConfig: LayoutConfig,
    private val support: ScopeHolder?,
    private val dataMap: Map<Int, Any>,
    val moduleKey: String = "") : LegoAdapter() {

    private val lazyConfig: SceneConfig by lazy { buildConfig() }

    private fun resolveConfig(): SceneConfig = lazyConfig

    /** 构建场景配置，把派发的事件转给 [listener]、[callNative] 和 [layoutConfig]。 */
    private fun buildConfig(onClick: ((String) -> Unit)? = null): SceneConfig = SceneConfig.SceneConfigBuilder()
        .apply {
            // a tap on the card's content opens its url as the card decides
            onClick?.let { click -> setPageListener(object : PageListener { override fun onCubeClick(url: String): Boolean { click(url); return true } }) }
        }
        .setErrorListener(createBridge(object : DispatchHandler() {
            // Dispatched actions are dropped when listener is null.
            override fun dispatch(actionName: String, params: HashMap<String, Any>) {
                listener?.invoke(actionName, params)
            }

            override fun dispatchUrl(url: String, items: Map<String, Any>) {
                callNative(url, items)
            }

            // Runs the base handling first, then passes the extra params and the notifier to
            // layoutConfig under this adapter's moduleKey.
            override fun dispatchWithNotifier(extraParams: Map<String, Any>, notifier: DispatchNotifier) {
                super.dispatchWithNotifier(extraParams, notifier)
                // 给出主动通知方法
                layoutConfig.dispatchEvent(moduleKey, extraParams, notifier)
            }
        }))
        .build()

    /**
     * Receives both plain dispatched actions and the legoCallNative calls built by callNative.
     */
    open var listener: ((actionName: String, params: HashMap<String, Any>) -> Unit)? = null

    // 以 legoCallNative 动作把 url、moduleKey 和数据交给 listener
    private fun callNative(url: String, data: Map<String, Any>) {
        listener?.invoke("legoCallNative", hashMapOf(
                "url" to url,
                "moduleKey" to moduleKey,
                "data" to data))
    }

    /**
     * Returns null when the position has no entry or the entry is not a map. The key and value
     * types are not checked by the cast.
     */
    private fun getItemData(position: Int): Map<String, Any>? = dataMap[position] as? Map<String, Any>

    /**
     * bindViewHolder depends on this layout: the FrameLayout is the itemView and the
     * MagicBoxLayout is its child at index 0.
     */
    open fun createDslViewHolder(context: Context, viewType: Int): RecyclerView.ViewHolder {
        logLazy { "dsl $moduleKey createDslViewHolder" }
        val containerView = FrameLayout(context)
        val dslView = MagicBoxLayout(context)
        containerView.addView(dslView)
        return SimpleViewHolder(containerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val context = parent.context ?: return null
        // Only view types that the helper reports as dsl ids get a holder. Any other type yields
        // null.
        return if (layoutConfig.layoutHelper.isDslId(viewType)) {
            createDslViewHolder(context, viewType)
        } else null
    }

    /**
     * Positions without map data yield null. Entries whose urls map to the same id share a view
     * type, so their holders can be reused for each other.
     */
    override fun getItemViewType(position: Int): Int? {
        val data = getItemData(position) ?: return null
        val key = layoutConfig.layoutHelper.getDslUrl(data)
        return layoutConfig.layoutHelper.getDslId(key)
    }

    protected fun openUrl(context: Context?, url: String) {
        context ?: return
        EngineHolder.engine?.init(context, url, moduleKey)
    }

    protected open fun loadStyleUrl(dslContainerView: MagicBoxLayout, dslData: Map<String, Any>) {
        logLazy { "dsl $moduleKey loadStyleUrl dslData $dslData" }
        // When support is null nothing is launched, so the view stays unloaded.
        support?.launch {
            val viewKey = layoutConfig.layoutHelper.getDslUrl(dslData)
            // Each load builds a new SceneConfig whose click callback holds this row's dslData.
            dslContainerView.loadByUrl(viewKey, dslData, buildConfig { url ->
                if (listener != null && url.startsWith("legoCallNative")) {
                    callNative(url, dslData)
                } else if (!layoutConfig.sendLegacyEvent(dslContainerView.context, url, moduleKey, dslData)) {
                    openUrl(dslContainerView.context, url)
                }
            }, null, null)
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        logLazy { "dsl $moduleKey onBindViewHolder moduleKey position $position" }

        // Returns false for any holder that lacks the shape built by createDslViewHolder.
        val containerLayout = holder.itemView as? FrameLayout ?: return false
        if (containerLayout.childCount <= 0) return false

        val dslView = containerLayout[0] as? MagicBoxLayout ?: return false
        // The layout params are set again on every bind: full width, height wrapping the content,
        // and centered.
        dslView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)

        val data = getItemData(position) ?: return false
        loadStyleUrl(dslView, data)
        return true
    }
}
