/*
 * Holds background-location settings: a built-in whitelist of caller names, a list read from the
 * config center's Platform module, and a background flag read by the reporters. The list is loaded
 * in the object's init block, so it runs once, when the object is first used. initContext only
 * stores the application context.
 */
package com.cytavel.map.location.amap.utils

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.configcenterclient.ConfigCenterManager

object BackgroundLocationConfig {
    private var appContext: Context? = null
    //后台定位白名单
    private val backgroundWhiteList: ArrayList<String> = arrayListOf(
        "hitch_platform_driver",
        "homepage_scene",
        "ContextAware",
        "HeatMapActivity",
        "EcoOrderMapFragment",
        "VehicleUploadLocationService",
        "EcoOneKeyCallPoliceActivity"
    )
    /**
     * 配置中心下发的后台白名单
     */
    private var backgroundWhiteListOld: List<String> = arrayListOf()
    //后台定位黑名单
    private val backgroundBlackList: ArrayList<String> = arrayListOf()
    private val backgroundBlackScope: JobCoroutineScope = JobCoroutineScope()

    //后台标识
    private var backgroundFlag = "0"

    /**
     * LocationUsableReporter treats "0" as background on (reported as 1) and any other value as
     * off (reported as 2).
     */
    fun getBackgroundFlag():String{
        return backgroundFlag
    }

    fun initContext(context: Context?) {
        if (context != null) {
            // Keeps the application context rather than the one passed in, so an Activity given
            // here is not retained; a null argument leaves the stored context unchanged.
            appContext = context.applicationContext
        }
    }



    init {
        //初始化后台定位的配置
        val whiteListTweak = ConfigCenterManager.getInstance().getModuleTweak("Platform").getString("background_location_whitelist", "")
        // A null tweak is treated as empty, which leaves the stored list empty.
        val backgroundListConfig = whiteListTweak ?: ""
        if (backgroundListConfig.isNotEmpty()) {
            // Entries are split on commas without trimming, so "a, b" yields "a" and " b".
            backgroundWhiteListOld = backgroundListConfig.split(",")
        }
    }







}
