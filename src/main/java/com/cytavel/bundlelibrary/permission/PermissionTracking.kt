/*
 * Turns permission lists into a space-separated authType code string and sends analytics events
 * through HiUbtManager for the permission page and the guide page. buildAuthType is the shared
 * converter. Each track function builds one page-view, page-exit or button event tagged with
 * authType and with isTest as 1 or 0, and each skips an empty code. trackAuthResult combines exit,
 * reject and agree events by splitting the requested list into denied and remaining permissions.
 * The JvmName annotation exposes these top-level functions to Java as PermissionsKt, and the Array
 * variants wrap the List versions.
 */
@file:JvmName("PermissionsKt")

package com.cytavel.bundlelibrary.permission

import android.Manifest
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

fun buildAuthType(permissions: List<String>): String {
    // A set is used so that permissions mapping to the same code are counted once; for example,
    // READ_EXTERNAL_STORAGE plus WRITE_EXTERNAL_STORAGE give just 2.
    val authList = HashSet<Int>()
    if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
        authList.add(2)
    }
    if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        authList.add(2)
    }
    if (permissions.contains(Manifest.permission.CAMERA)) {
        authList.add(4)
    }
    // Permissions not checked here add nothing, so a list holding only such permissions yields an
    // empty string, which every track function ignores.
    if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
        authList.add(1)
    }
    if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
        authList.add(3)
    }
    val iterator = authList.iterator()
    var authString = ""
    // Each code is appended after a space and the result is trimmed, so codes 1 and 4 give
    // something like " 1 4" and then "1 4"; the order follows the set's iteration order, not the
    // input list.
    while (iterator.hasNext()) {
        val next = iterator.next()
        authString = "$authString $next"
    }
    authString = authString.trim()
    if (authString.length > 1) {
        authString = authString.replace("", "")
    }
    return authString
}

fun buildAuthTypeFromArray(permissions: Array<String>): String {
    return buildAuthType(permissions.asList())
}

fun trackAuthResult(authType: String, permissionsList: List<String>, denied: List<String>, isTest: Boolean) {
    // The exit event is sent even when permissionsList is empty; only the agree and reject split
    // is skipped.
    trackAuthPageOut(authType, isTest)
    if (permissionsList.isEmpty()) {
        return
    }
    // 这个地方，权限回调差异，先判断是否有拒绝，出现拒绝后同意就是除拒绝外的其它同意，没有拒绝全部同意
    var agree = authType
    if (denied.isNotEmpty()) {
        // For example, if CAMERA and READ_PHONE_STATE are requested and CAMERA is denied, the
        // reject event gets "4" and agree is rebuilt from the rest as "3".
        agree = buildAuthType(denied)
        trackAuthReject(agree, false)
        val agreeList = mutableListOf<String>()
        for (permission in permissionsList) {
            if (!denied.contains(permission)) {
                agreeList.add(permission)
            }
        }
        // If every requested permission was denied, agreeList is empty, agree becomes "" and
        // trackAuthAgree sends nothing.
        agree = buildAuthType(agreeList)
    }
    trackAuthAgree(agree, isTest)
}

fun trackAuthResultArray(authType: String, permissions: Array<String>, denied: List<String>, isTest: Boolean) {
    trackAuthResult(authType, permissions.asList(), denied, isTest)
}

/**
 * 授权页展示埋点
 */
fun trackAuthTypes(permissions: List<String>, isTest: Boolean) {
    trackAuthPageView(buildAuthType(permissions), isTest)
}

/**
 * The four guide functions take an authType that is already built and use the same page name. They
 * differ only in event type and button id.
 */
fun trackAuthGuideView(authType: String,  isTest: Boolean){
    if(authType.isEmpty())return
    val event = PageViewEvent("platform", "platform_AUTH_guide")
    event.putBusinessInfo("authType", authType)
    event.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUbtManager.getInstance().trackEvent(event)
}

fun trackAuthGuideExit(authType: String,  isTest: Boolean){
    if(authType.isEmpty())return
    val event = PageViewOutEvent("platform", "platform_AUTH_guide")
    event.putBusinessInfo("authType", authType)
    event.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUbtManager.getInstance().trackEvent(event)
}

fun trackGuideReject(authType: String,  isTest: Boolean){
    if(authType.isEmpty())return
    val event = ClickButtonEvent("platform", "platform_AUTH_guide", "platform_AUTH_guide_reject")
    event.putBusinessInfo("authType", authType)
    event.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUbtManager.getInstance().trackEvent(event)
}

fun trackGuideAgree(authType: String,  isTest: Boolean){
    if(authType.isEmpty())return
    val event = ClickButtonEvent("platform", "platform_AUTH_guide", "platform_AUTH_guide_agree")
    event.putBusinessInfo("authType", authType)
    event.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUbtManager.getInstance().trackEvent(event)
}

/**
 * 授权页退出埋点，并上报同意
 */
fun trackAuthOutcome(authType: String, isTest: Boolean) {
    // Exit is sent first, then an agree event for the whole authType, with no reject event.
    trackAuthPageOut(authType, isTest)
    trackAuthAgree(authType, isTest)
}

/**
 * The private helpers share one shape: they return early on a null or empty authType, and
 * otherwise send one event on the platform_AUTH page with authType and isTest.
 */
private fun trackAuthPageOut(authType: String?, isTest: Boolean) {
    if (authType.isNullOrEmpty()) {
        return
    }
    val event = PageViewOutEvent("platform", "platform_AUTH")
    event.putBusinessInfo("authType", authType)
    event.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUbtManager.getInstance().trackEvent(event)
}

/**
 * 授权同意点击埋点
 */
private fun trackAuthAgree(authType: String?, isTest: Boolean) {
    if (authType.isNullOrEmpty()) {
        return
    }
    val event = ClickButtonEvent("platform", "platform_AUTH", "platform_AUTH_agree")
    event.putBusinessInfo("authType", authType)
    event.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUbtManager.getInstance().trackEvent(event)
}

private fun trackAuthReject(authType: String?, isTest: Boolean) {
    if (authType.isNullOrEmpty()) {
        return
    }
    val event = ClickButtonEvent("platform", "platform_AUTH", "platform_AUTH_reject")
    event.putBusinessInfo("authType", authType)
    event.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUbtManager.getInstance().trackEvent(event)
}

/**
 * Within this file it is reached only through trackAuthTypes, which builds authType from the given
 * permissions.
 */
private fun trackAuthPageView(authType: String?, isTest: Boolean) {
    if (authType.isNullOrEmpty()) {
        return
    }
    val event = PageViewEvent("platform", "platform_AUTH")
    event.putBusinessInfo("authType", authType)
    event.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUbtManager.getInstance().trackEvent(event)
}
