package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.LegoLayoutPage
import com.cytavel.library.lego.core.DataSourceHolder
import com.cytavel.library.lego.core.InterceptorChain
import com.cytavel.library.lego.core.LayoutInterceptor
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.ScopeHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.util.containsConfig
import com.cytavel.library.lego.util.isEnabled

/**
 * 曝光卡片基类
 *
 * 在数据刷新时创建 DSL 拦截器，并按开关决定曝光埋点的上报时机。
 */
open class ExposeCard : LegoLayoutPage() {

    /** 当前绑定的数据 */
    private var data: Any? = null

    override fun layout(): LayoutModel {
        return LayoutModel(type = LayoutType.SIMPLE)
    }

    /**
     * 延迟创建的布局扩展区域
     *
     * 仅在首次访问时创建。
     * 子类可重写 [onLayoutExtraReady] 添加自定义拦截器。
     */
    private var layoutExtraCache: InterceptorChain? = null

    override fun getLayoutExtra(): InterceptorChain {
        if (layoutExtraCache == null) {
            layoutExtraCache = InterceptorChain()
        }
        return layoutExtraCache!!
    }

    /**
     * 布局扩展初始化完成回调
     *
     * 在此方法中添加自定义拦截器到 [layoutExtra]。
     * 在数据刷新时（[onDataRefresh] 中创建 DSL 拦截器后）被调用。
     *
     * ## 使用示例
     *
     * ```kotlin
     * override fun onLayoutExtraReady(layoutExtra: InterceptorChain) {
     *     getLayoutExtra().addInterceptor(MyCustomInterceptor())
     * }
     * ```
     *
     * @param layoutExtra 扩展拦截器链，可添加自定义拦截器
     */
    protected open fun onLayoutExtraReady(layoutExtra: InterceptorChain) {
        // 子类按需重写
    }

    override fun getItemCount(): Int {
        // One item is reported even before any data arrives, so the view is laid out and can be
        // exposed.
        return 1
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(View(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    /**
     * 布局数据刷新回调
     *
     * 子类可根据 [legoDataSource] 判断数据来源并做相应处理。
     *
     * @param moduleData 模块数据，包含布局配置信息
     * @param legoDataSource 数据来源
     */
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        val dataSourceHolder = DataSourceHolder()
        dataSourceHolder.dataSource = legoDataSource
        dataSourceHolder.eventListener = { action, data ->
            sendDataEvent(action, HashMap(data))
        }
        // 创建数据源拦截器
        val sourceCard = createCardFromSource(moduleData, dataSourceHolder)

        // 注册 DSL URL 并更新拦截器列表
        if (sourceCard != null) {
            // URLs are registered and the chain is replaced only when a card was built. A null
            // card leaves the previous interceptor in place.
            layoutConfig?.layoutHelper?.registerDsl(moduleData)
            getLayoutExtra().clearInterceptors()
            getLayoutExtra().addInterceptor(sourceCard)
        }

        // 通知子类拦截器链已就绪
        onLayoutExtraReady(getLayoutExtra())
        // onDataReady runs even when no card was built, so data is still stored and show() still
        // called.
        onDataReady(moduleData)
    }

    /**
     * 数据就绪回调
     *
     * 子类可重写此方法来处理数据初始化逻辑。
     *
     * @param moduleData 完整的模块数据对象
     */
    protected open fun onDataReady(moduleData: Any?) {
        data = moduleData
        // With the switch on, the report is sent on every data refresh. onValidExpose then skips
        // it, so exactly one of the two paths reports.
        if(shouldExposeWhenDataReady()){
            reportTrack()
        }
        show()
    }

    /**
     * 是否在数据加载完成后立即发送曝光埋点
     *
     * 根据开关 "exposeDynamicWhenDataReadyV2" 与当前页面 pageKey 决定曝光时机。
     *
     * @return true 表示在数据加载完成后立即发送曝光，false 表示在有效曝光时发送
     */
    private fun shouldExposeWhenDataReady(): Boolean {
        // The switch is read on every call, so both paths must see the same result for exactly one
        // of them to report.
        return containsConfig("exposeDynamicWhenDataReadyV2", pageKey)
    }

    /**
     * 上报曝光埋点
     */
    private fun reportTrack() {
        layoutConfig?.layoutHelper?.reportTrack(data)
    }

    /**
     * 从数据源创建卡片（拦截器）
     *
     * 根据开关选择使用 [createLegacyCard] 或 [DslHelper.createDslViewFromSource]。
     *
     * @param moduleData 模块数据，包含布局配置信息
     * @param dataSourceHolder 数据源信息
     * @return 卡片拦截器
     */
    protected open fun createCardFromSource( moduleData: Any?,dataSourceHolder: DataSourceHolder?): LayoutInterceptor? {
        // 开关 OFF，使用传统卡片形式
        if (isEnabled("lego_opt_dsl_data_source").not()) {
            // The legacy path ignores dataSourceHolder, so the maps get no source type and the
            // card gets no event listener.
            return createLegacyCard(moduleData)
        }
        // 新路径： createDslViewFromSource 接收 DataSourceHolder
        return layoutConfig?.layoutHelper?.createDslViewFromSource(coroutine, moduleData, key,dataSourceHolder)
    }

    /**
     * 创建传统卡片（拦截器）
     *
     * 开关 OFF 时使用。
     *
     * @param moduleData 模块数据，包含布局配置信息
     * @return 卡片拦截器
     */
    @Deprecated("不再建议使用")
    protected open fun createLegacyCard( moduleData: Any?): LayoutInterceptor? {
        return layoutConfig?.layoutHelper?.createDslView(coroutine, moduleData, key)
    }

    /**
     * 计算曝光率的有效阈值
     *
     * 从数据对象的 "validExposeRate" 字段提取曝光率，并进行合法性校验。
     * 数据为空时返回 null，表示不进行有效曝光判断。
     */
    override val validExposeRate: Float?
        get() {
            // No field or an unparsable value gives null. Values of 0 or less become 0.5 and
            // values above 1 become 1: "0" gives 0.5, "1.5" gives 1, and "0.3" stays 0.3.
            val v = getRawValidExposeRate() ?: return null
            if (v <= 0f) return 0.5f
            if (v > 1f) return 1f
            return v
        }

    /**
     * 从数据中提取原始曝光率字段
     */
    private fun getRawValidExposeRate(): Float? {
        return try {
            (data as? Map<*, *>)?.let { map ->
                val value = map["validExposeRate"] ?: return null
                // Numbers and numeric strings both parse; anything else throws
                // NumberFormatException, which is caught below.
                value.toString().toFloat()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 页面销毁时取消协程
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutine.cancelScope()
    }

    /**
     * 曝光事件回调
     *
     * 当满足有效曝光条件时调用。
     * 默认行为：非数据就绪后曝光模式时发送曝光埋点。
     */
    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // 根据配置决定是否此时发送曝光埋点
        if (!shouldExposeWhenDataReady()){
            // This reports only in the mode where nothing was sent at data time, and may fire on
            // each valid exposure.
            reportTrack()
        }
    }

    /**
     * 当前页面的协程域管理器
     *
     * - 传入 DslHelper 用于创建 DSL 布局拦截器
     * - 页面销毁时在 [onDestroy] 中取消
     */
    private val coroutine = ScopeHolder()
}
