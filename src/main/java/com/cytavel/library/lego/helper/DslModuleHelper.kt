/*
 * Lets a DSL layout interceptor render this module instead of its own holders. On each refresh,
 * onDataRefresh bundles the data source and event forwarding into a DataSourceHolder. It then asks
 * createDslBinder for an interceptor, using the source-based path when the
 * "lego_opt_dsl_data_source" switch is on and the legacy path otherwise. The result replaces the
 * contents of a lazily created InterceptorChain, subclasses may extend the chain through
 * onLayoutExtra, and setData stores the data and shows it. Row count follows the data's shape.
 * Exposure reports the matching item through layoutHelper, and onDestroy cancels the scope shared
 * by all binders.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.LegoLayoutPage
import com.cytavel.library.lego.core.DataSourceHolder
import com.cytavel.library.lego.core.InterceptorChain
import com.cytavel.library.lego.core.LayoutInterceptor
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.ScopeHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.LegoItemHeader
import com.cytavel.library.lego.util.DensityUtil
import com.cytavel.library.lego.util.isEnabled

/**
 * withHeader is read in onAttachPage, so it only takes effect through the constructor.
 */
open class DslModuleHelper(

    private val withHeader: Boolean = false

) : LegoLayoutPage() {


    private var data: Any? = null

    /**
     * Created on first getLayoutExtra call and kept. Each refresh that yields a binder clears it
     * before adding, so binders are replaced rather than stacked.
     */
    private var layoutExtra: InterceptorChain? = null

    /**
     * One scope is shared by every binder this helper creates, and it is cancelled once in
     * onDestroy.
     */
    private val dataBinder = ScopeHolder()

    /**
     * With the switch on, a missing layoutConfig or layoutHelper gives null; the legacy path is
     * not tried as a fallback.
     */
    protected open fun createDslBinder(data: Any?, dataSourceHolder: DataSourceHolder): LayoutInterceptor? {
        if (isEnabled("lego_opt_dsl_data_source")) {
            return layoutConfig?.layoutHelper?.createDslViewFromSource(dataBinder, data, key, dataSourceHolder)
        }
        return createLegacyBinder(data)
    }

    @Deprecated("不再建议使用, 请使用 getDslLayoutInterceptorV2")
    protected open fun createLegacyBinder(data: Any?): LayoutInterceptor? {
        return layoutConfig?.layoutHelper?.createDslView(dataBinder, data, this.key)
    }

    /**
     * Called on every refresh after any new binder is added, so interceptors added here follow it.
     * It also runs when no binder was created.
     */
    protected open fun onLayoutExtra(layoutExtra: InterceptorChain) {
    }

    /**
     * The header receives the extra map before show(), so it matches the data being displayed.
     */
    protected open fun setData(data: Any?) {
        this.data = data
        (headerBinder as? LegoItemHeader)?.setModuleData(extractExtraMap(data))
        show()
    }

    /**
     * Returns null for null data or an empty list. Otherwise it returns the extraAttribute data,
     * whatever the module data holds.
     */
    private fun extractExtraMap(data: Any?): Map<*, *>? {
        if (data == null) {
            return null
        }
        if (data is List<*>) {
            if (data.isEmpty()) {
                return null
            }
        }

        return extraAttribute.getData() as Map<*, *>?
    }

    /**
     * Example: a list of 3 → 3 rows; a map → 1; null or any other type → 0.
     */
    override fun getItemCount(): Int {
        return when (data) {
            is List<*> -> (data as List<*>).size
            is Map<*, *> -> 1
            else -> 0
        }
    }

    override fun getLayoutExtra(): InterceptorChain {
        return layoutExtra ?: InterceptorChain().also { this.layoutExtra = it }
    }

    /**
     * A positive verticalSpacing becomes right padding in pixels; for example, 8 becomes
     * dpToPx(8). Zero or a missing layoutConfig leaves the default.
     */
    override fun layout(): LayoutModel {

        return LayoutModel(LayoutType.LINEAR).apply {

            val verticalSeparator = this@DslModuleHelper.layoutConfig?.verticalSpacing ?: 0F

            if (verticalSeparator > 0) {
                this.paddingRight = DensityUtil.dpToPx(verticalSeparator)
            }

        }

    }

    /**
     * The header needs the parent's context, so it can only be created once the page is attached.
     */
    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)

        if (withHeader) {
            this.setHeader(LegoItemHeader(parent.context))
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    /**
     * Only a placeholder view; the visible content comes from the interceptor chain.
     */
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(View(context))
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        val dataSourceHolder = DataSourceHolder().apply {
            dataSource = legoDataSource
            // Events from the DSL view get their map copied into a new HashMap before being sent.
            eventListener = { s, map -> sendDataEvent(s, HashMap(map)) }
        }

        val binder = createDslBinder(moduleData, dataSourceHolder)

        // With a null binder, neither registerDsl nor the chain reset runs, so the previous
        // interceptors stay in place.
        if (binder != null) {
            this.layoutConfig?.layoutHelper?.registerDsl(moduleData)
            getLayoutExtra().clearInterceptors()
            getLayoutExtra().addInterceptor(binder)
        }

        onLayoutExtra(getLayoutExtra())

        setData(moduleData)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.dataBinder.cancelScope()
    }

    /**
     * Position must be within 0..count-1; for example, with a list of 2 and position 2, nothing is
     * reported. A list reports the element at that position; a map reports the whole map.
     */
    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)

        if (position < 0) {
            return
        }

        val count = this.getItemCount()

        if (count <= 0) {
            return
        }

        if (count <= position) {
            return
        }

        when (this.data) {
            is List<*> -> {
                this.layoutConfig?.layoutHelper?.reportTrack(( this.data as? List<*>)?.get(position))
            }
            is Map<*, *> -> {
                this.layoutConfig?.layoutHelper?.reportTrack(this.data)
            }
            else -> {

            }
        }

    }

}
