/*
 * Reacts to tiny-app pages being entered or resumed. On both events it reads the "permission" JSON
 * from the page start params, may unlock screen rotation, and rebuilds per-scope authorization
 * dialog settings for CustomApiPermissionConfigProxy. Entering a page also runs the title-view
 * check. initConfig registers this class for both points with Mriver, and no callbacks arrive
 * without it. Both checks catch and log every Throwable, so a bad config never breaks page
 * lifecycle handling.
 */
package com.cytavel.bifrost.provider

import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.app.api.point.page.PageEnterPoint
import com.alibaba.ariver.app.api.point.page.PageResumePoint
import com.alibaba.ariver.console.DebugConsolePoint
import com.alibaba.ariver.engine.api.bridge.model.LoadParams
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint
import com.alibaba.ariver.kernel.common.utils.BundleUtils
import com.alibaba.ariver.kernel.common.utils.RVLogger
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.manager.CustomApiPermissionConfigProxy
import com.cytavel.bifrost.manager.PermissionConfig
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.mpaas.mriver.api.integration.Mriver

/**
 * 页面进入/恢复时检查屏幕旋转、授权弹窗配置和标题栏
 */
class PageLifeCycleExtension : PageResumePoint, PageEnterPoint {

    private val TAG: String = "MrAriverInt:MRTitleView"

    /**
     * Filled lazily by getPoint for the first non-null app and then kept.
     */
    private var mConsolePoint: DebugConsolePoint? = null

    override fun onFinalized() {
        Log.d(TAG, "onFinalized")
    }

    override fun onInitialized() {
        Log.d(TAG, "onInitialized")
    }

    override fun onPageEnter(page: Page) {
        // Rotation runs first, so a failure in the permission check cannot stop it. Each check
        // catches its own errors.
        checkOrientation(page)
        checkPermission(page)
        BifrostTinyAppUtils.checkTitleView(page)
    }

    override fun onPageResume(page: Page) {
        checkOrientation(page)
        checkPermission(page)
        Log.d(TAG, "onPageResume")
    }

    companion object {

        /**
         * Register Extension Point.
         */
        fun initConfig() {
            // The point names listed here decide which callbacks this class receives.
            val enabledPoints = mutableListOf<String>()
            enabledPoints.add(PageResumePoint::class.java.name)
            enabledPoints.add(PageEnterPoint::class.java.name)
            Mriver.registerPoint(PageLifeCycleExtension::class.java.name, enabledPoints)
        }

    }

    /**
     * After the first non-null call, the cached point is returned whatever app is passed,
     * including a different one.
     */
    private fun getPoint(app: App?): DebugConsolePoint? {
        if (app == null) {
            return null
        }
        if (mConsolePoint == null) {
            mConsolePoint = ExtensionPoint.`as`(DebugConsolePoint::class.java).node(app).create()
        }
        return mConsolePoint
    }

    private fun invokeOpenDebugConsole(page: Page) {
        try {
            val showConsoleBtnHandler = "shouldShowConsoleBtn"
            val params = "{showBtn: true}"
            // Builds the same shouldShowConsoleBtn JSBridge call used by
            // BifrostTinyAppRequestPoint.
            val finalInvoke = String.format(
                "javascript:(function(){function tinyApp_presetPopMenu_ready(callback){if(window.AlipayJSBridge){callback&&callback();}else{document.addEventListener('AlipayJSBridgeReady',callback,false);}}tinyApp_presetPopMenu_ready(AlipayJSBridge.call('%s', %s, %s));})();",
                showConsoleBtnHandler, params, null
            )
            RVLogger.d("TinyMenuViewModel", "generateNativeJsApiInvoke finalInvoke " + finalInvoke);
            val loadParams = LoadParams()
            loadParams.url = finalInvoke
            page.render.load(loadParams)
        } catch (e: Throwable) {
            RVLogger.e("TinyMenuViewModel", e)
        }
    }

    /**
     * 检查是否支持屏幕旋转
     */
    private fun checkOrientation(page: Page) {
        try {
            // Example: {"canAutoRotate":"true"} in this parameter enables rotation. A missing or
            // empty parameter leaves the orientation unchanged.
            val permissionStr = BundleUtils.getString(page.startParams, "permission")
            if (permissionStr == null || TextUtils.isEmpty(permissionStr)) {
                return
            }
            val countObj = JSONObject.parseObject(permissionStr)
            // The value must be the string "true". A JSON boolean true parses to a Boolean, which
            // does not equal "true", so it returns here.
            if ("true" != countObj.get("canAutoRotate")) {
                return
            }
            val activity = page.pageContext?.activity
            if (activity?.isFinishing == true) {
                return;
            }
            // UNSPECIFIED lets the system pick the orientation, releasing any fixed orientation. A
            // null activity makes this a no-op.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Throwable) {
            Log.d(TAG, "checkOrientation error = ${e.message}")
        }
    }

    /**
     * 解析并保存现场的参数配置
     *      动态控制当前组件授权检查
     */
    private fun checkPermission(page: Page) {
        try {
            val appId = page.app.appId
            Log.d("CustomAuthDialogProxy", "checkPermission appId = $appId")
            val activity = page.pageContext?.activity
            // Without an activity or appId, neither the proxy's check nor the dialog config update
            // runs.
            if (activity == null || appId.isNullOrEmpty()) {
                return
            }
            // Runs before any parsing, so it happens even when the page has no permission
            // parameter.
            CustomApiPermissionConfigProxy.checkPermission(appId, activity)
            // If there is no usable config, initAppDialogConfig still receives this empty map.
            val map = HashMap<String, PermissionConfig>()
            val permissionStr = BundleUtils.getString(page.startParams, "permission")
            if (permissionStr != null && !TextUtils.isEmpty(permissionStr)) {
                val countObj = JSONObject.parseObject(permissionStr)
                val scopeDialogs = countObj.getJSONArray("scopeDialogs")
                if (scopeDialogs != null && scopeDialogs.size > 0) {
                    val count = scopeDialogs.size
                    for (i in 0 until count) {
                        val obj = scopeDialogs.getJSONObject(i)
                        val scope = obj.getString("scope")
                        // Entries without a scope are skipped, and a repeated scope keeps its last
                        // entry. Example: [{"scope":"camera","title":"T"}] maps camera to
                        // PermissionConfig("T", "", empty array).
                        if (scope != null) {
                            val title = obj.getString("title") ?: ""
                            val content = obj.getString("content") ?: ""
                            map[scope] = PermissionConfig(title, content, arrayOf())
                        }
                    }
                }
            }
            CustomApiPermissionConfigProxy.initAppDialogConfig(appId, map)
        } catch (e: Throwable) {
            Log.d(TAG, "checkPermission error = ${e.message}")
        }
    }

}
