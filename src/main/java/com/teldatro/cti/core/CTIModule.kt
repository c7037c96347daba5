/*
 * Sets up the CTI event pipeline at app start and keeps track of live activities, acting as a
 * singleton module service. initialize registers an error listener that reports failures through
 * CTIUbt. It also adds four request interceptors in order: three forward the event unchanged, and
 * the last blocks function events whose allowed page list does not include the top activity. After
 * that it adds a pass-through response interceptor, the TCP event receiver and every event sender
 * found by ServiceLoader. Lifecycle callbacks fill allActivitiesHashMap and mTopActivity, and both
 * closePages and the page-guard interceptor read them. So these only see activities once
 * initialize has run.
 */
package com.teldatro.cti.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.blankj.utilcode.util.Utils
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.routerprotocol.service.ModuleService
import com.sankuai.waimai.router.annotation.RouterProvider
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.annotation.ICTITargetPreloading
import com.teldatro.cti.events.model.CTIEmptyEvent
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.interceptor.Chain
import com.teldatro.cti.interceptor.Interceptor
import com.teldatro.cti.pagestate.CTIViewModel
import com.teldatro.cti.receiver.TCPEventReceiver
import com.teldatro.cti.sender.ICTIEventSender
import com.teldatro.cti.ubt.CTIUbt
import com.teldatro.cti.ubt.autotrack.CTIAutoTrackTool
import com.teldatro.cti.utils.AnnotationUtils
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.EnvironmentUtils

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asExecutor

object CTIModule :ModuleService{

    /**
     * Assigned at the end of initialize from the bundle's "envTag" entry, or an empty string when
     * the bundle or the entry is missing; reading it before initialize throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var env: String
    private var application :Application? = null
    /**
     * Keyed by activity class name; each value is a read-only list with one weak reference per
     * created instance, replaced by a new list on every create or destroy rather than mutated.
     */
    var allActivitiesHashMap = ConcurrentHashMap<String, List<WeakReference<Activity>>>()

    /**
     * Returns the singleton itself, so the router's provider hands out this same object instead of
     * building a new instance.
     */
    @JvmStatic
    @RouterProvider
    fun provider(): CTIModule {
        return this
    }

    /**
     * Set on every resume and never cleared on pause or destroy, so it names the last resumed
     * activity until its weak reference is collected.
     */
    var mTopActivity: WeakReference<Activity>? = null

    /**
     * 主线程协程
     */
    internal val mMainScope: CoroutineScope by lazy {
        MainScope()
    }

    /**
     * 错误监听
     */
    private val errorListener: (Constant.Result, CTIEvent) -> Unit by lazy {
        { result: Constant.Result, event: CTIEvent -> errorUbt(Pair(result, event)) }
    }

    /**
     * 错误日志上报ubt
     */
    internal fun errorUbt(result: Pair<Constant.Result, CTIEvent>) {
        // Reports NetError and Error results with their code and message; Success and any other
        // result are ignored.
        when (result.first) {
            is Constant.Result.NetError -> {
                val error = result.first as Constant.Result.NetError
                CTIUbt.reportError(result.second, error.code, error.msg)
            }
            is Constant.Result.Error -> {
                val error = result.first as Constant.Result.Error
                // Matched by simple class name, so an Error caused by any throwable class named
                // JobCancellationException is dropped without a report.
                if ("JobCancellationException" == error.throwable?.javaClass?.simpleName) {
                    return
                }
                CTIUbt.reportError(result.second, error.code, error.msg)
            }
            else -> {

            }
        }
    }

    /**
     * 获取当前活着的页面
     */
    private fun getAllPageList(): List<WeakReference<Activity>> {
        // Returns a new list holding only references whose activity is still reachable, so callers
        // never see cleared entries.
        val mutableList: MutableList<WeakReference<Activity>> = ArrayList()
        allActivitiesHashMap.values.flatten().forEach {
            if (it.get() != null) {
                mutableList.add(it)
            }
        }
        return mutableList
    }

    /**
     * Falls back to Utils.getApp() when initialize has not yet stored an application, and caches
     * that result.
     */
    internal fun getApplication(): Application? {
        if (application == null) {
            application = Utils.getApp()
        }
        return application
    }

    /**
     * A null or empty list does nothing; for ["com.x.DetailActivity"] with two live DetailActivity
     * instances, both are finished.
     */
    fun closePages(closePages: List<String>?) {
        closePages?.forEach { mainClosePageName ->
            getAllPageList().forEach { activityWeakReference ->
                activityWeakReference.get()?.takeIf {
                    // An activity is finished if its class name equals the requested name or if it
                    // implements CTICommonFunctionPageProtocol and its matchPageName accepts the
                    // name.
                    mainClosePageName == it.javaClass.name ||
                            (it is CTICommonFunctionPageProtocol && it.matchPageName(mainClosePageName))
                }?.finish()
            }
        }
    }

    override fun initialize(application: Application, bundle: Bundle?) {
        CTIModule.application = application
        // Annotation parsing for preloaded CTIViewModel subclasses runs on an IO thread, and
        // initialize does not wait for it, so it may still be running when the first events
        // arrive.
        Dispatchers.IO.asExecutor().execute {
            for (clazz in ServiceLoader.load(ICTITargetPreloading::class.java).getAllClasses<ICTITargetPreloading>()){
                if (CTIViewModel::class.java.isAssignableFrom(clazz as Class<*>)) {
                    AnnotationUtils.parseAnnotations(clazz as Class<CTIViewModel<*, *, *>>?)
                }
            }
        }
        //错误监听
        CTIManagerCenter.addErrorListener(errorListener)
        //拦截器
        CTIManagerCenter.addInterceptor(object : Interceptor<CTIEvent> {
            // Forwards the request unchanged; the next two interceptors behave the same way.
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                return chain.proceed(chain.request())
            }
        })
        CTIManagerCenter.addInterceptor(object : Interceptor<CTIEvent> {
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                return chain.proceed(chain.request())
            }
        })
        CTIManagerCenter.addInterceptor(object : Interceptor<CTIEvent> {
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                return chain.proceed(chain.request())
            }
        })

        CTIManagerCenter.addInterceptor(object : Interceptor<CTIEvent> {

            // Applies only to CTIFunctionEvent targeting "BaseTargetKey" or "CommonFunction" whose
            // common entry is a map with a non-empty acPageNames list. For example, with
            // ["com.x.OrderActivity"] and com.x.HomeActivity on top that does not match, the event
            // is replaced by an empty one. With no live top activity, the event passes unchanged.
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                if (chain.request() is CTIFunctionEvent) {
                    val ctiFunctionEvent = (chain.request() as CTIFunctionEvent)
                    if ("BaseTargetKey" == ctiFunctionEvent.targetName || "CommonFunction" == ctiFunctionEvent.targetName) {
                        ctiFunctionEvent.common?.get("")?.let {
                            if (it is Map<*, *>) {
                                val acPageNames = it["acPageNames"] as? List<String>
                                if (acPageNames != null && acPageNames.isNotEmpty()) {
                                    mTopActivity?.get()?.let { current ->
                                        val currentClassName = current.javaClass.name
                                        val safeResult = acPageNames.any { n ->
                                            if (currentClassName == n) {
                                                true
                                            } else {
                                                current is CTICommonFunctionPageProtocol && (current as CTICommonFunctionPageProtocol).matchPageName(
                                                    n
                                                )
                                            }
                                        }
                                        if (!safeResult) {
                                            // The substitute event still goes down the chain, so
                                            // later interceptors and the sender receive
                                            // CTIEmptyEvent instead of the blocked event.
                                            return chain.proceed(CTIEmptyEvent())
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return chain.proceed(chain.request())
            }

        })

        CTIManagerCenter.addResponseInterceptor(object : Interceptor<Pair<CTIEvent, HiResponse<CTIEvent>>> {
            override fun intercept(chain: Chain<Pair<CTIEvent, HiResponse<CTIEvent>>>): Pair<CTIEvent, HiResponse<CTIEvent>> {
                return chain.proceed(chain.request())
            }
        })
        //事件接收器
        CTIManagerCenter.addEventReceiver(TCPEventReceiver.apply { register(application) })
        //页面切换通知sdk
        CTIModule.application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                val name = activity.javaClass.name
                // Builds a new list with the appended reference instead of adding to the old one.
                allActivitiesHashMap[name] = (allActivitiesHashMap[name] ?: emptyList()) + WeakReference(activity)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                mTopActivity = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            // Drops both the destroyed instance and any already-collected references; the key
            // stays in the map even when its list becomes empty.
            override fun onActivityDestroyed(activity: Activity) {
                val name = activity.javaClass.name
                allActivitiesHashMap[name]?.let { pages ->
                    allActivitiesHashMap[name] = pages.filter { it.get() != null && it.get() !== activity }
                }
            }
        })
        //事件发送器
        for (sender in ServiceLoader.load(ICTIEventSender::class.java).getAll<ICTIEventSender>()){
            // Senders are added in the order ServiceLoader returns them.
            CTIManagerCenter.addEventSender(sender)
        }

        // 初始化环境标识
        env = bundle?.getString("envTag") ?: ""
        EnvironmentUtils.setEnvTag(env)
        // Auto tracking starts only when a non-empty environment tag was supplied.
        if ("" != env) {
            CTIAutoTrackTool.init()
        }
    }

}
