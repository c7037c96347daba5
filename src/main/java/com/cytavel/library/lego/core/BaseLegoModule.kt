/*
 * Base implementation of LegoModule that holds a module's identity, its host view and context, and
 * the load-state flags a page uses to decide when refresh or load-more may run. Events leave the
 * module by setting a value on eventData, which the host observes. callNative and callNativeByPath
 * wrap a URL into such an event. Per-module caching goes through SharedPrefsHelper and uses a
 * lazily created Gson. The cache works only after onAttachPage has stored a context, and only
 * while that context is not a finishing Activity.
 */
package com.cytavel.library.lego.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.library.lego.engine.support.SupportCallback
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoModule
import com.cytavel.library.lego.protocol.LifecycleListener
import com.cytavel.library.lego.support.PreLayoutCache
import com.cytavel.library.lego.util.LegoJsonUtils
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import java.util.ArrayList
import java.util.HashMap

/**
 * 基础封装的Lego模块，提供了常用的一些方法
 */
open class BaseLegoModule : LegoModule {
    companion object {
        /**
         * Fixed key under which cacheModuleData writes and getCachedModuleData reads the module's
         * whole data object.
         */
        const val moduleDataCacheKey = "module_data"
    }

    override var eventObserver: Observer<ActionEvent>? = null
    override var eventData: MutableLiveData<ActionEvent>? = null
    override var id: Int = 0
    override var key: String = ""
    override var dslUrl: String = ""
    override var pageKey: String = ""
    override var uiVersion: String = ""
    override var trackParam: Any? = null
    var parent: ViewGroup? = null
    var context: Context? = null
        private set
    protected var parentFragment: Fragment? = null

    val gs: Gson by lazy { Gson() }

    override var performance: SupportCallback? = null

    override var extension: PreLayoutCache? = null

    override var lifeCircleListener: LifecycleListener? = null

    /**
     * 是否已经完成了所有load
     */
    var isLoadEnd: Boolean = false

    /**
     * 是否正在拉取数据
     */
    var isLoading: Boolean = false

    /**
     *是否完成了刷新
     */
    var mRefreshComplete: Boolean = false

    /**
     * Starts as an empty Bundle. setArgument and setArguments both replace it, and either can set
     * it to null.
     */
    private var argument: Bundle? = Bundle()
    private var needCache = false

    override var extraAttribute: ExtraAttribute = ExtraAttribute()

    override fun setNeedCache(needCache: Boolean) {
        this.needCache = needCache
    }

    override fun getNeedCache(): Boolean {
        return this.needCache
    }

    fun setArgument(bundle: Bundle?) {
        this.argument = bundle
    }

    open fun setArguments(args: Bundle?) {
        this.argument = args
    }

    fun getArgument(): Bundle? {
        return this.argument
    }

    override fun onCreate() {}

    override fun onAttachFragment(fragment: Fragment?) {
        parentFragment = fragment
    }

    override fun onDestroy() {}

    override fun refresh() {
        // A refresh clears isLoadEnd and sets isLoading, so readyToLoadMore returns false until
        // loadEnd or refreshComplete is called.
        markIsLoading()
    }

    private fun markIsLoading() {
        isLoadEnd = false
        isLoading = true
    }

    override fun onAttachPage(parentView: ViewGroup) {
        this.parent = parentView
        // The context stored here is what every cache method and inflateView depend on. Before
        // this call they return null or cannot inflate.
        this.context = parentView.context
    }

    override fun onDetachPage() {}
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {

    }

    override fun afterDataRefresh() {

    }

    fun callNative(url: String?, data: Any?) {
        // Null or blank URLs are dropped, so no event is sent for them.
        if (url.isNullOrBlank()) return

        val mapData = HashMap<String, Any?>()
        mapData["moduleKey"] = key
        mapData["url"] = url
        mapData["data"] = data
        sendDataEvent("legoCallNative", mapData)
    }

    fun callNativeByPath(path: String?, data: Any?) {
        // Blank paths are dropped before any URL is built. The built URL then goes through
        // callNative, which again skips blank values.
        if (path.isNullOrBlank()) return

        val url = if (path.startsWith("/")) "legoCallNative://app.example" else {
            "legoCallNative://app.example/"
        } + path
        callNative(url, data)
    }

    /**
     * 标记是否正在加载数据
     */
    fun markLoadingData(isLoadingData: Boolean) {
        if (isLoadingData) markIsLoading() else loadEnd()
    }

    open fun loadEnd() {
        isLoadEnd = true
        isLoading = false
    }

    fun loadNetError() {
        //这里就是因为网络有问题，其实也是把列表的状态状态一下而已
        loadEnd()
    }

    open fun readyToLoadMore(): Boolean {
        // Both flags must agree: the previous load has ended and no new load is running.
        return isLoadEnd && !isLoading
    }

    open fun refreshComplete() {
        mRefreshComplete = true
        isLoadEnd = true
        isLoading = false
    }

    open fun resetRefresh() {
        mRefreshComplete = false
    }

    open fun revertStatus() {
        resetRefresh()
        isLoadEnd = false
        isLoading = false
    }

    fun sendEvent(action: String) {
        sendEvent(action, null)
    }

    fun sendEvent(action: String, data: Bundle?) {
        // Does nothing while the host has not assigned eventData. LiveData.setValue must be called
        // on the main thread.
        eventData?.let {
            it.value = ActionEvent(action, data)
        }
    }

    fun sendDataEvent(action: String, data: HashMap<String, Any?>?) {
        eventData?.let {
            val event = ActionEvent(action, null)
            @Suppress("UNCHECKED_CAST")
            event.data = data as HashMap<String, Any>?
            it.value = event
        }
    }

    /**
     * 缓存字符串， 请尽量使用cacheString。
     * @param cacheKey: cacheKey
     * @param str: 字符串
     */
    fun cacheString(cacheKey: String, str: String?) {
        if (str == null) return
        // Writes are skipped silently when no valid context exists, for example after the Activity
        // starts finishing.
        val sp = getModuleSp() ?: return
        sp.putString2(cacheKey, str)
    }

    /**
     * 缓存对象，请尽量使用cacheJson。
     * @param cacheKey: cacheKey
     * @param obj: 缓存对象.
     */
    fun cacheJson(cacheKey: String, obj: Any?) {
        if (obj == null) return
        val sp = getModuleSp() ?: return
        sp.putString2(cacheKey, gs.toJson(obj))
    }

    /**
     * 缓存模块数据，尽量使用这个API。
     */
    fun cacheModuleData(obj: Any?) {
        if (obj == null) return
        // Module data is cached only when setNeedCache(true) was called. Serialization errors are
        // swallowed, so nothing is written in that case.
        if (!getNeedCache()) return
        try {
            cacheString(moduleDataCacheKey, gs.toJson(obj))
        } catch (e: Exception) {

        }
    }

    /**
     * 获得对应的 SharedPreferences
     */
    fun getModuleSp(): SharedPrefsHelper? {
        val ctx = getValidContext() ?: return null
        // Each module gets its own store named by joining pageKey and key, for example "home" and
        // "banner" give "homebanner". Two modules with the same pair share one store.
        return SharedPrefsHelper.getInstance(ctx, pageKey + "" + key)
    }

    /**
     * 获取可用的Context
     */
    fun getValidContext(): Context? {
        val ctx = context ?: return null
        // A finishing Activity is treated like a missing context, so caching stops during
        // teardown.
        if (ctx is Activity && ctx.isFinishing) return null
        return ctx
    }

    /**
     * 获取缓存字符串
     */
    fun getCachedString(cacheKey: String): String? {
        val sp = getModuleSp() ?: return null
        return sp.getStringOrNull(cacheKey)
    }

    /**
     * 获取缓存对象
     */
    inline fun <reified T> getCachedJson(cacheKey: String): T? {
        return try {
            val sp = getModuleSp() ?: return null
            val str = sp.getStringOrNull(cacheKey)
            // T is reified, so the TypeToken keeps generic arguments such as List<Foo>. A missing
            // entry gives a null string, which Gson turns into null. Any parse error also yields
            // null.
            gs.fromJson<T>(str, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取缓存的模块数据
     */
    inline fun <reified T> getCachedModuleData(): T? {
        return try {
            val sp = getModuleSp() ?: return null
            val str = sp.getStringOrNull(moduleDataCacheKey)
            // Reads the string that cacheModuleData stored under moduleDataCacheKey and parses it
            // back into T.
            return gs.fromJson<T>(str, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    protected fun <T> jsonToModuleObj(moduleObj: Any?, clazz: Class<T>): T? {
        return LegoJsonUtils.jsonObjToObj(moduleObj, clazz)
    }


    protected fun <T> jsonToModuleList(moduleObj: Any?, clazz: Class<T>): ArrayList<T> {
        return LegoJsonUtils.jsonObjToList(moduleObj, clazz)
    }

    fun inflateView(layoutId: Int): View {
        // The null root means layout parameters from the XML root are not applied. A context from
        // onAttachPage is needed first.
        return LayoutInflater.from(context).inflate(layoutId, null)
    }

    inline fun <reified T> Any?.toDataClass(): T? {
        if (this == null) return null
        return try {
            // Converts loosely typed data, such as maps parsed from JSON, into T by serializing it
            // and then parsing it again. A failure prints the stack trace and returns null.
            gs.fromJson<T>(gs.toJson(this), object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
