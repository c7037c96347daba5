/*
 * Holds the layout and behaviour settings for a lego page. These include the layout engine and
 * column count decoded from one integer code, grid spacing defaults, the exposure checker and the
 * listener that receives events. Lego.Builder creates one and applies the layout code, extras and
 * checker. It then sets dataProvider and passes the config to the recycler view and the card
 * manager.
 */
package com.cytavel.library.lego.engine

import android.content.Context
import com.cytavel.library.lego.engine.page.ModuleMarker
import com.cytavel.library.lego.helper.DslHelper
import com.cytavel.library.lego.protocol.EventNotifier
import com.cytavel.library.lego.support.expose.ExposeChecker
import com.cytavel.library.lego.support.expose.OffsetExposeChecker

@Suppress("DEPRECATION")
open class LayoutConfig {

    var layoutEngine = LayoutEngine.V_LAYOUT
        private set
    var columnCount: Int = 2
        private set

    /**
     * 是否有列数
     */
    fun hasColumns() = columnCount != 0

    @Deprecated("StaggeredGridLayoutHelper和GridLayoutHelper")
    val spanCount = 2

    //gridLayout
    val itemWidth: Int? = null
    val itemHeight: Int? = null
    val horizontalSpacing = 16f
    val verticalSpacing = 12f

    val loadStrategy: ModuleMarker? = null

    val notifyStrategy = ModuleNotifyStrategy.AFTER_CREATE

    @Suppress("DEPRECATION")
    val refreshStrategy: DataRefreshStrategy = DataRefreshStrategy.AFTER_MODULE_CREATE

    var exposeHelper: ExposeChecker = OffsetExposeChecker()

    val layoutHelper: DslHelper = DslHelper(this)

    var dataProvider: BaseEngineListener? = null

    var extras: HashMap<String, Any>? = null

    /**
     * Splits the code by decimal digits: the ones digit becomes the column count and only a tens
     * value of 2 selects STAGGER_RV. For example, 23 gives 3 columns on STAGGER_RV, 12 gives 2
     * columns on V_LAYOUT, and 20 gives 0 columns, so hasColumns is false.
     */
    fun setLayoutCode(code: Int) {
        columnCount = code % 10
        val providerCode = code / 10
        layoutEngine = if (providerCode == 2) LayoutEngine.STAGGER_RV else LayoutEngine.V_LAYOUT
    }

    enum class LayoutEngine {
        V_LAYOUT, STAGGER_RV
    }

    enum class ModuleNotifyStrategy {
        AFTER_CREATE, AFTER_MODULES_ALL_CREATE
    }

    enum class DataRefreshStrategy {
        AFTER_MODULE_CREATE, AFTER_ALL_MODULES_NOTIFY
    }

    /**
     * 事件
     */
    open fun dispatchEvent(event: String?, params: Map<String, Any>, notifier: EventNotifier) {
        dataProvider?.onNotify(event, params, notifier)
    }

    /**
     * 兼容老方式, 不是必要, 最好用上面的事件传递
     */
    @Deprecated("不再建议走此方法, 会迁移到事件传递中")
    open fun sendLegacyEvent(
        context: Context?,
        scheme: String?,
        funcName: String?,
        params: Any?,
    ): Boolean {
        return false
    }

    companion object
}
