/*
 * Records the app's page route: each resumed activity becomes a PageBean. When the next activity
 * resumes or the app goes to the background, that page is stamped with times, given the API
 * requests collected since, and uploaded under one route id. attach must run first, because it
 * registers the callbacks on the main thread and sets the route id; until then reportStartUp does
 * nothing. newRequest stops handing out requests while the app is in the background. Page saves
 * are posted to the LogCore handler, except reportStartUp, which saves on the calling thread.
 */
package com.cytavel.logger.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.alibaba.fastjson.JSON
import com.cytavel.logger.entity.ApiRequest
import com.cytavel.logger.entity.PageBean
import com.cytavel.logger.fetcher.LogCore
import com.cytavel.logger.fetcher.LogUploader
import com.cytavel.publicbundle.log.LogUtils
import org.jetbrains.anko.runOnUiThread
import java.util.Date

internal object RouteTracker {

    /**
     * Set only by registerLifecycleCallbacks and stays empty until attach has been given an
     * Application, which makes reportStartUp return at once.
     */
    private var routeId = ""

    /**
     * Requests gathered since the last page upload, locked through this object's synchronized
     * methods and emptied by uploadPage.
     */
    private val pendingRequests = ArrayList<ApiRequest>()

    private var currentPage: PageBean? = null

    /**
     * enterTime is when the current page resumed; prevTime is copied from it at the next resume
     * and becomes the start time uploadPage stamps on the saved page.
     */
    private var enterTime = 0L

    private var prevTime = 0L

    var enabled = true

    /**
     * With direct true the upload runs on the caller's thread; otherwise it is posted, and nothing
     * is saved if the LogCore handler is null.
     */
    private fun saveRouteLog(pageBean: PageBean?, direct: Boolean = false) {
        if (pageBean == null) return
        Log.d("hellolog", "saveRouteLog, count = " + pendingRequests.size)
        val task = Runnable { uploadPage(pageBean) }
        if (direct) {
            task.run()
        } else {
            LogCore.instance.handler?.post(task)
        }
    }

    /**
     * Registration needs the main thread, so callers on other threads hop there through
     * runOnUiThread.
     */
    fun attach(context: Context) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            registerLifecycleCallbacks(context)
        } else {
            context.runOnUiThread {
                registerLifecycleCallbacks(context)
            }
        }
    }

    @Synchronized
    fun newRequest(): ApiRequest? {
        // Returns null while the app is in the background, so callers must handle a missing
        // request.
        if (!enabled) return null
        val request = ApiRequest()
        pendingRequests.add(request)
        return request
    }

    @Synchronized
    fun copyRequestsTo(toList: ArrayList<ApiRequest>) {
        toList.addAll(pendingRequests)
    }

    @Synchronized
    fun clearRequests() {
        pendingRequests.clear()
    }

    fun flushIfFull() {
        // At 20 or more pending requests the current page is saved early, which uploads the list
        // and clears it.
        if (pendingRequests.size >= 20) {
            reportStartUp()
        }
    }

    /** Saves the current page's route record now. */
    fun flush() = reportStartUp()

    fun reportStartUp() {
        if (routeId.isEmpty()) return
        var page = currentPage
        // If no activity has resumed yet, or backgrounding cleared the page, a placeholder page
        // named startUp carries the pending requests.
        if (page == null) {
            page = PageBean()
            page.act = "startUp"
        }
        saveRouteLog(page, true)
    }

    private fun isFlutterActivity(clz: Class<*>): Boolean {
        val className = clz.name
        if ("com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity" == className) {
            return true
        }
        val parent = clz.superclass
        // Walks up the superclass chain while it stays an Activity subclass, so an activity
        // derived from the host class at any depth also counts as flutter.
        if (parent != null && Activity::class.java.isAssignableFrom(parent)) {
            return isFlutterActivity(parent)
        }
        return false
    }

    private fun registerLifecycleCallbacks(context: Context) {
        if (context !is Application) return
        routeId = generateRouteId()
        enterTime = System.currentTimeMillis()
        prevTime = enterTime
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : AppLifecycleCallback() {

            override fun onEnterForeground() {
                LogUtils.logInfoWithTag("hellolog", "onEnterForeground")
                enabled = true
            }

            override fun onEnterBackground() {
                LogUtils.logInfoWithTag("hellolog", "onEnterBackground " + currentPage)
                // The page is saved and then cleared, so the next resume does not save it again.
                saveRouteLog(currentPage)
                currentPage = null
                enabled = false
            }
        })
        context.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityResumed(activity: Activity) {
                // prevTime takes the leaving page's enter time before its save is posted;
                // uploadPage reads it later, when the task runs.
                prevTime = enterTime
                if (currentPage != null) {
                    saveRouteLog(currentPage)
                }
                val actName = activity.javaClass.simpleName
                var actUrl: String? = null
                // The web container keeps an empty type and records the page address from its url
                // extra; other activities are typed flutter or Android.
                val actType: String = if (activity.javaClass.name == "com.cytavel.bundlelibrary.web.WebActivity") {
                    actUrl = activity.intent?.getStringExtra("url")
                    ""
                } else {
                    if (isFlutterActivity(activity.javaClass)) {
                        "flutter"
                    } else {
                        "Android"
                    }
                }
                currentPage = PageBean()
                currentPage!!.apply {
                    act = actName
                    url = actUrl
                    type = actType
                }
                enterTime = System.currentTimeMillis()
            }
        })
    }

    private fun uploadPage(pageBean: PageBean) {
        // Duration runs from prevTime to when the task runs; for example, a prevTime 4000 ms
        // before the upload gives dur 4000.
        val duration = System.currentTimeMillis() - prevTime
        pageBean.day = LogCore.dayDateFormat.format(Date(prevTime))
        pageBean.enter = LogCore.timeDateFormat.format(Date(prevTime))
        pageBean.go = LogCore.timeDateFormat.format(Date())
        pageBean.dur = duration
        // Moves the pending requests onto the page, then counts all of them and those whose state
        // is failed.
        copyRequestsTo(pageBean.zreq)
        clearRequests()
        pageBean.req = pageBean.zreq.size
        for (item in pageBean.zreq) {
            if (item.state == "failed") {
                pageBean.reqerr += 1
            }
        }
        // Any error from serializing or uploading is discarded, and the page is not sent.
        try {
            LogUploader.upload(routeId, JSON.toJSONString(pageBean))
        } catch (t: Throwable) {
        }
    }

    // Route id ends with the last four digits of the current time
    private fun generateRouteId() :String{
        var postFix = System.currentTimeMillis().toString()
        if (postFix.length > 4) {
            postFix = postFix.substring(postFix.length - 4)
        }
        val prefix = "com.cytavel.userroute"
        // For example, a time string ending in 5678 gives com.cytavel.userroute_5678.
        return "${prefix}_$postFix"
    }
}
