package com.cytavel.magiccube.v2.configs

/**
 * Receives events, request failures and exposures. The reportEvent overloads differ only in which
 * optional fields they take. Category and action are required in every method.
 */
interface IWKTracker {

    /**
     * 上报事件
     * @param category String 事件分类(必传)
     * @param action String 唯一code(必传)
     * @param label String 标签
     * @param value String
     * @param flag Int
     * @param extras HashMap<String, String>
     */
    fun reportEvent(category: String, action: String, label: String, value: String, flag: Int, extras: HashMap<String, String>?)

    /**
     * 上报事件
     * @param category String 事件分类(必传)
     * @param action String 唯一code(必传)
     * @param label String 标签
     * @param extras HashMap<String, String>
     */
    fun reportEvent(category: String, action: String, label: String, extras: HashMap<String, String>?)

    /**
     * 上报事件
     * @param category String 事件分类(必传)
     * @param action String 唯一code(必传)
     * @param extras HashMap<String, String>
     */
    fun reportEvent(category: String, action: String, extras: HashMap<String, String>?)


    /**
     * 客户端请求失败上报
     * @param category String 事件分类(必传)
     * @param action String 唯一code(必传)
     * @param extras HashMap<String, String>
     */
    fun reportFailure(category: String, action: String, extras: HashMap<String, String>?)

    /**
     * 曝光上报
     * @param category String 事件分类(必传)
     * @param action String 唯一code(必传)
     * @param extras HashMap<String, String>
     */
    fun reportExposure(category: String, action: String, extras: HashMap<String, String>?)


}
