/*
 * Renders one card by loading layout content from dslUrl into a MagicBoxLayout, using the module
 * data map as its binding data. onDataRefresh stores the data and calls show(). getItemCount then
 * exposes one row only when both data and dslUrl are present. Binding runs only while the context
 * is alive: it casts data to a map and launches loadByUrl in the card's coroutine scope with a
 * lazily built SceneConfig. That config's bridge routes events from the loaded content back to
 * this page. onDestroy cancels the scope, and each valid exposure reports tracking fields taken
 * from the data.
 */
package com.cytavel.library.lego.helper

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.library.lego.LegoLayoutPage
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoNotifier
import com.cytavel.library.lego.protocol.ProtocolAdapter
import com.cytavel.library.lego.util.LegoReporter
import com.cytavel.library.lego.util.createBridge
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.launch

@Deprecated("不再建议使用,请使用 [DynamicCard]")
open class DslCardHelper : LegoLayoutPage() {

    /**
     * Owns every loadByUrl job started in bindDsl, and onDestroy cancels it, so pending loads end
     * with the page.
     */
    protected open val scope = JobCoroutineScope()

    /**
     * Only a Map value is ever bound or read for tracking. Other non-null types still make
     * getItemCount return 1, but nothing is bound.
     */
    protected open var data: Any? = null

    /**
     * Built on first bind and then reused, so every holder shares the same bridge and config.
     */
    private val config: SceneConfig by lazy {
        buildConfig()
    }

    /**
     * Plain actions get their params copied into a new HashMap before sendDataEvent. URLs go to
     * callNative. Notifier dispatches run the default handling first and then go to layoutConfig
     * under this card's key; when layoutConfig is null, that second step is skipped.
     */
    private fun buildConfig(): SceneConfig {
        val onErrorListener = createBridge(object : ProtocolAdapter() {
            override fun dispatch(action: String, params: HashMap<String, Any>) {
                sendDataEvent(action, HashMap(params))
            }

            override fun dispatchUrl(url: String, params: Map<String, Any>) {
                callNative(url, params)
            }

            override fun dispatchWithNotifier(
                params: Map<String, Any>,
                notifier: LegoNotifier
            ) {
                super.dispatchWithNotifier(params, notifier)
                layoutConfig?.dispatchEvent(this@DslCardHelper.key, params, notifier)
            }
        })
        return SceneConfig.SceneConfigBuilder()
            .setErrorListener(onErrorListener)
            .build()
    }

    /**
     * Example: data is a Map but dslUrl is "" → 0, so no row is created or bound.
     */
    override fun getItemCount(): Int {
        return if (data != null && !dslUrl.isNullOrEmpty()) {
            1
        } else {
            0
        }
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    /**
     * bindDsl only loads into a MagicBoxLayout, so an override that returns another view type gets
     * no content.
     */
    protected open fun createHolder(context: Context): RecyclerView.ViewHolder {
        return SimpleViewHolder(MagicBoxLayout(context))
    }

    /**
     * Each bind launches a new load, so rebinding a recycled holder starts another job in the
     * shared scope.
     */
    protected open fun bindDsl(holder: RecyclerView.ViewHolder, dataMap: Map<String, Any?>) {
        (holder.itemView as? MagicBoxLayout)?.run {
            scope.launch { loadByUrl(this@DslCardHelper.dslUrl, dataMap, this@DslCardHelper.config, null, null) }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Skips binding when there is no context or the activity is finishing, so no load starts
        // for a closing screen.
        val ctx = context ?: return
        if (ctx is Activity && ctx.isFinishing) {
            return
        }
        // Non-map data returns here without binding anything.
        bindDsl(holder, data as? Map<String, Any?> ?: return)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // createHolder only runs with a non-null context; otherwise a bare View holder is used.
        return context?.let { createHolder(it) } ?: SimpleViewHolder(View(context))
    }

    /**
     * show() runs after data is stored, so the refreshed item count sees the new value.
     */
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        this.data = moduleData
        show()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancelJob()
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackExposure()
    }

    /**
     * Reads the map under data["trackParam"], falling back to the page's trackParam. categoryId,
     * pageId and moduleId must all be Strings, or nothing is reported; businessInfo is null unless
     * it is a HashMap. Any exception from the casts or the report is caught and dropped.
     */
    protected fun trackExposure() {
        if (getItemCount() <= 0) {
            return
        }
        try {
            val trackParamMap = ((data as? Map<String, Any?>)
                ?.get("trackParam") ?: trackParam) as? Map<String, Any?>
                ?: return
            val categoryId = trackParamMap["categoryId"] as? String ?: return
            val pageId = trackParamMap["pageId"] as? String ?: return
            val moduleId = trackParamMap["moduleId"] as? String ?: return
            val businessInfo = trackParamMap["businessInfo"] as? HashMap<String, Any?>
            LegoReporter.reportEventWithPage(categoryId, pageId, moduleId, businessInfo)
        } catch (e: Exception) {
        }
    }

}
