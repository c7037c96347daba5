/*
 * A single-item card page that gets its data from ActionEvents, not from onDataRefresh. After
 * onAttachPage points the inherited eventObserver at onChanged, each event whose action equals key
 * goes to updateData. updateData builds a DSL LayoutInterceptor through the layout helper and puts
 * it in place of the chain's interceptors. It then calls onLayoutExtraReady and stores the data,
 * which reports the track and notifies a change. The card shows one item once it has non-null data
 * and none otherwise. The ScopeHolder passed when building interceptors is cancelled in onDestroy.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.LegoLayoutPage
import com.cytavel.library.lego.core.DataSourceHolder
import com.cytavel.library.lego.core.InterceptorChain
import com.cytavel.library.lego.core.LayoutInterceptor
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.ScopeHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 依赖卡片基类
 *
 * 通过观察 [ActionEvent] 获取数据，事件 action 与卡片 key 相同时更新数据。
 */
open class DependCard : LegoLayoutPage(), Observer<Any> {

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
        // The same chain is returned on every call, so interceptors stay across updates until
        // clearInterceptors runs.
        return layoutExtraCache!!
    }

    /**
     * 布局扩展初始化完成回调
     *
     * 在此方法中添加自定义拦截器到 [layoutExtra]。
     * 在数据更新时（[updateData] 中创建 DSL 拦截器后）被调用。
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
        // Before the first matching event the card takes no space in the list.
        return if (data == null) 0 else 1
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // Values reach onChanged, which casts them to ActionEvent.
        eventObserver = Observer { onChanged(it) }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Placeholder view; onBindViewHolder leaves it untouched.
        return SimpleViewHolder(View(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
    }

    /**
     * 上报曝光埋点
     */
    private fun reportTrack() {
        // A null layoutConfig or layoutHelper skips reporting.
        layoutConfig?.layoutHelper?.reportTrack(data)
    }

    /**
     * 更新数据源
     *
     * 根据 [key] 构建 DSL 拦截器，并通知 [onLayoutExtraReady] 回调。
     *
     * @param data 原始数据，包含 DSL 配置信息
     */
    private fun updateData(data: Any?) {
        // Null data only clears the item and keeps the current interceptors.
        if (data == null) {
            setData(null)
            return
        }
        val dataSourceHolder = DataSourceHolder()
        // Always tagged as network data, whatever produced the event.
        dataSourceHolder.dataSource = LegoDataSource.NET_DATA_SOURCE
        // Copies the action data into a new HashMap before forwarding it through sendDataEvent.
        dataSourceHolder.eventListener = { action, actionData ->
            sendDataEvent(action, HashMap(actionData))
        }
        // 构建 DSL 布局拦截器
        val dslCard = createCard(data, dataSourceHolder)

        // 注册 DSL URL 并更新拦截器列表
        if (dslCard != null) {
            // Registration and replacement happen only when createCard returns an interceptor;
            // otherwise the previous interceptors stay.
            layoutConfig?.layoutHelper?.registerDsl(data)
            getLayoutExtra().clearInterceptors()
            getLayoutExtra().addInterceptor(dslCard)
        }

        // 通知子类拦截器链已就绪
        onLayoutExtraReady(getLayoutExtra())

        // 更新绑定数据
        setData(data)
    }

    protected open fun createCard(data: Any?, dataSourceHolder: DataSourceHolder?): LayoutInterceptor? {
        // Passes this page's ScopeHolder and key, so the interceptor's work ends with onDestroy.
        return layoutConfig?.layoutHelper?.createDslViewFromSource(coroutine, data, key, dataSourceHolder)
    }

    /**
     * 设置绑定数据
     *
     * 保存数据、上报埋点并通知数据变更。
     *
     * @param data 新的绑定数据
     */
    protected open fun setData(data: Any?) {
        // Computed before data is assigned, so it reflects the old item count. Null to map gives
        // false, map to map gives true, and map to null gives false.
        val isRefresh = data != null && getItemCount() > 0
        this.data = data
        // 上报埋点
        reportTrack()
        // 通知数据变更
        safeNotifyChange(isRefresh)
    }

    /**
     * 布局数据刷新回调
     *
     * @param moduleData 模块数据，包含布局配置信息
     * @param legoDataSource 数据来源
     */
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
    }

    /**
     * 事件观察回调
     */
    override fun onChanged(value: Any?) {
        // A non-null value of another type makes this cast throw. A null value passes on and
        // matches only a null key.
        val event = value as ActionEvent?
        onActionEvent(event)
    }

    /**
     * 事件回调：事件 action 与 [key] 相同时用事件数据更新卡片
     */
    fun onActionEvent(event: ActionEvent?) {
        // Example: an event with action "banner" updates only the card whose key is "banner".
        if (event?.action == key) {
            updateData(event?.data)
        }
    }


    /**
     * 页面销毁时取消协程
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops interceptor work started with this scope after the page is gone.
        coroutine.cancelScope()
    }
    /**
     * 当前页面的协程域管理器
     *
     * - 传入 DslHelper 用于创建 DSL 布局拦截器
     * - 页面销毁时在 [onDestroy] 中取消
     */
    private val coroutine = ScopeHolder()
}
