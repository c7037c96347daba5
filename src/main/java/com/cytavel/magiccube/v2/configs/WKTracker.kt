package com.cytavel.magiccube.v2.configs

/**
 * 埋点相关接口
 */
interface WKTracker {
    /**
     * 上报事件
     * @param scene 场景
     * @param subScene 业务，例如：activity、igweb、share、poster等
     * @param event 事件
     * @param extras 拓展参数
     */
    fun reportEvent(
        scene: String,
        subScene: String,
        resId: String,
        event: String,
        errorCode: Int,
        extras: HashMap<String, String>?)

    /**
     * 曝光埋点
     * @param scene 场景
     * @param subScene 场景，例如：activity、igweb、share、poster等
     * @param extras 拓展参数
     */
    fun reportExposure(scene: String, subScene: String, extras: HashMap<String, String>?)

    /**
     * 点击埋点
     * @param scene 场景
     * @param subScene 场景，例如：activity、igweb、share、poster等
     * @param resId 资源id
     * @param extras 拓展参数
     */
    fun reportClick(scene: String, subScene: String, resId: String, extras: HashMap<String, String>?)

    /**
     * 页面埋点
     * @param scene 场景
     * @param subScene 场景，例如：activity、igweb、share、poster等
     * @param extras 拓展参数
     */
    fun reportPage(scene: String, subScene: String, extras: HashMap<String, String>?)

    /**
     * 错误上报
     * @param scene 场景
     * @param subScene 场景，例如：activity、igweb、share、poster等
     * @param extras 拓展参数
     */
    fun reportError(scene: String, subScene: String, extras: HashMap<String, String>?)
}
