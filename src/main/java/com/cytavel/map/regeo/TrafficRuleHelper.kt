/*
 * Loads LBS traffic-management settings from dynamic config and checks a request against allow
 * lists. Loading builds ConfigParams under the "hlMap" biz code and reads a bean from HLDyConfig.
 * Matching compares an app key, a business id and a page against three optional lists.
 */
package com.cytavel.map.regeo

import android.app.Activity
import android.content.Context

import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.dyconfig.HLDyConfig
import com.cytavel.dyconfig.core.ConfigParams
import com.cytavel.map.model.base.LBSTrafficManagementBean

/**
 * LBS 流量管控配置的加载与名单匹配工具。
 */
object TrafficRuleHelper {
    /**
     * 通过 HLDyConfig 从动态配置中加载 [LBSTrafficManagementBean] 实例，异常时返回 null。
     */
    fun loadTrafficManagement(context: Context, itemKey: String): LBSTrafficManagementBean? {
        return try {
            val configParams = ConfigParams.Builder().apply {
                setBizCode("hlMap")
                setKey(itemKey)
            }.build()
            // An empty bean is passed as the fallback value, and any exception while building or
            // reading returns null instead.
            HLDyConfig.of(configParams)
                .getObject(LBSTrafficManagementBean::class.java, LBSTrafficManagementBean())
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 判断 appKey、业务标识或页面是否命中对应名单；pageId 为空时取当前栈顶 Activity 的类名。
     */
    fun isTrafficAllowed(
        appKeys: List<String>?,
        appKey: String,
        bizIds: List<String>?,
        businessIdentify: String,
        schemes: List<String>?,
        pageId: String
    ): Boolean {
        var targetScheme: String = pageId
        // An empty pageId falls back to the top activity's localClassName. With no top activity,
        // the target becomes an empty string.
        if (pageId.isEmpty()) {
            val activity: Activity? = ActivityUtils.getTopActivity()
            targetScheme = activity?.localClassName ?: ""
        }
        when {
            // The lists are checked in order: app key, then business id, then scheme. The first
            // exact match returns true, and a null list is skipped rather than failing.
            appKeys?.any{ it == appKey } == true -> {
                return true
            }

            bizIds?.any { it == businessIdentify } == true -> {
                return true
            }

            schemes?.any{ it == targetScheme } == true -> {
                return true
            }

            else -> {
                return false
            }
        }
    }
}
