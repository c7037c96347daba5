/*
 * Base for one module of a composed page. It keeps caller arguments, the attached parent and
 * context, loading flags and raw module data, and offers lifecycle hooks for subclasses. Callers
 * attach it with onAttachView and feed it with withData; subclasses read the data back typed with
 * getModuleData. The completion path and the failure path share the onViewCreate flag, so each
 * instance sends at most one performance or failure report.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.util.TimeUsageLogger
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

abstract class BaseView : Observer<ActionEvent> {
    /**
     * 都是调用者传入的参数
     */
    var argument: Bundle? = Bundle()
    /**
     * Outgoing channel for onEvent; while it is null, events are dropped.
     */
    var liveData: MutableLiveData<ActionEvent>? = null
    open val canLoadMore: Boolean
        get() = false

    /**
     * 是否加载完成
     */
    var isLoadEnd: Boolean = true
    var viewStyleType = HomeViewStyleEnum.HomepageStyle3_0

    /**
     * 是否加载中
     */
    var isLoading: Boolean = false

    /**
     * 页面诊断
     */
    private val log = TimeUsageLogger("BaseView").apply {
      this.addParam("simpleName", this@BaseView::class.java.simpleName)
    }

    var onViewCreate: Boolean = false

    /**
     * Stays public, like _ModuleData, because the public inline functions below use it, and Kotlin
     * does not let public inline code reach private members.
     */
    val gs: Gson = Gson()

    /**
     * Round-trips the stored data through JSON, so a map or another object becomes T. The reified
     * TypeToken keeps T's type arguments, such as List<Item>. Returns null when no data is stored
     * or when the conversion throws.
     */
    inline fun <reified T> getModuleData(): T? {



        return _ModuleData?.let { any ->
            try {
                val json = gs.toJson(any)
                val type = object : TypeToken<T>() {}.type
                gs.fromJson<T>(json, type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Does the same JSON conversion for any value; as a member extension, it can only be called
     * inside BaseView and its subclasses.
     */
    inline fun <reified T> Any?.toDataClass(): T? {
        if (this == null) return null
        return try {
            val json = gs.toJson(this)
            val type = object : TypeToken<T>() {}.type
            gs.fromJson<T>(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Called only from refreshComplete, at most once; it reports only for modules that have a
     * tagName.
     */
    private fun onViewCreate() {
        if (!TextUtils.isEmpty(tagName)) {
            log.log("${this::class.java.simpleName} refreshComplete")
            log.report("homepage_module_performance")
        }
    }

    /**
     * Reports the failure once and sets onViewCreate, which also stops a later refreshComplete
     * from sending the performance report; without a tagName it does nothing.
     */
    fun loadNetError() {
        if (!TextUtils.isEmpty(tagName) && !onViewCreate) {
            log.report("homepage_module_failure")
            onViewCreate = true
        }
    }

    /**
     * Falls back to the class's simple name when tagName is null.
     */
    val cacheKey: String
        get() = tagName ?: this::class.java.simpleName

    var parent: ViewGroup? = null
    var context: Context? = null
        private set

    open fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        context = parent.context
    }

    open fun onCreate() = Unit
    open fun onResume() = Unit
    open fun onPause() = Unit
    open fun onStop() = Unit
    open fun onDestroy() = Unit
    open fun onDetach() {
        context = null
    }

    //是否有缓存
    var needCache = false
    var mVisible = false

    /**
     * Acts only on changes: going from false to true calls onViewAttach once, and a second true
     * does nothing.
     */
    open fun onVisibleChange(visible: Boolean) {
        if (mVisible != visible) {
            if (visible) {
                onViewAttach()
            } else {
                onViewDetach()
            }
            mVisible = visible
        }
    }

    /**
     * Checks context, then one level of baseContext. If neither is an AppCompatActivity, the final
     * cast throws, including when context is null.
     */
    fun requireAppcompatActivity(): AppCompatActivity {
        context?.let { ctx ->
            if (ctx is AppCompatActivity) {
                return ctx
            }
            if (ctx is ContextWrapper) {
                ctx.baseContext?.let { baseCtx ->
                    if (baseCtx is AppCompatActivity) {
                        return baseCtx
                    }
                }
            }
        }
        return context as AppCompatActivity
    }

    open fun onViewAttach() = Unit
    open fun onViewDetach() = Unit
    var mRefreshComplete = false
    open fun refresh() = Unit
    var bindViewCallBack: ((View) -> Unit)? = null
    var unBindViewCallBack: ((View) -> Unit)? = null
    open fun layout(): LayoutConfig2 {
        return LayoutConfig2()
    }

    open fun setArguments(bundle: Bundle?) {
        this.argument = bundle
    }

    /**
     * Non-null values are also added to the logger as moduleName.
     */
    var tagName: String? = null
            set(value) {
                if (value != null) {
                    log.addParam("moduleName", value)
                }
                field = value
            }

    fun onEvent(action: String) {
        onEvent(action, null)
    }

    var _ModuleData: Any? = null

    /**
     * Uses LiveData's value setter, so it must run on the main thread.
     */
    fun onEvent(action: String, bundle: Bundle?) {
        liveData?.value = ActionEvent(action, bundle)
    }

    override fun onChanged(event: ActionEvent) {

    }

    /**
     * Order matters: the flags are cleared, and revertStatus sets isLoadEnd to false, before the
     * one-time performance report.
     */
    open fun refreshComplete() {
        mRefreshComplete = true
        isLoading = false
        revertStatus()
        if (!onViewCreate) {
            onViewCreate = true
            onViewCreate()
        }
    }

    open fun loadMore() = Unit

    open fun onDataRefresh() = Unit

    open fun loadEnd() {
        //在流的末尾, 加载结束
        this.isLoadEnd = true
        this.isLoading = false
    }

    open fun resetRefresh() {
        mRefreshComplete = false
    }

    open fun revertStatus() {
        isLoadEnd = false
        isLoading = false
    }

    open fun withData(data: Any?) {
        _ModuleData = data
    }

}
