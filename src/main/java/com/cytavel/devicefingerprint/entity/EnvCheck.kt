/*
 * Holds the yes/no results of the device environment checks (VPN, blacklist, risk app, multi-open,
 * debug, root, proxy, simulator, hook). Each flag starts as null.
 */
package com.cytavel.devicefingerprint.entity

class EnvCheck {
    /**
     * true代表是vpn，false代表非vpn
     */
    var is_vpn: Boolean? = null
    /**
     * true代表是设备黑名单用户，false代表非设备黑名单用户
     */
    var is_blacklist_device: Boolean? = null
    /**
     * true代表是风险应用，false代表非风险应用
     */
    var is_risk_app: Boolean? = null
    /**
     * true代表设备多开了，false代表设备没有多开
     */
    var is_multi_open: Boolean? = null
    /**
     * true代表是调试模式，false代表非调试模式
     */
    var is_debug: Boolean? = null
    /**
     * true代表是root设备，false代表非root设备
     */
    var is_root: Boolean? = null
    /**
     * true代表代理设备，false代表非代理设备
     */
    var is_proxy: Boolean? = null
    /**
     * true代表模拟设备，false代表非模拟设备
     */
    var is_simulator: Boolean? = null
    /**
     * true代表hook设备，false代表非hook设备
     */
    var is_hook: Boolean? = null
    /**
     * Prints all nine flags in declaration order. An unset flag prints as null, so a check that
     * did not run can be told apart from false.
     */
    override fun toString(): String {
        return "EnvCheck(is_vpn=$is_vpn, is_blacklist_device=$is_blacklist_device, is_risk_app=$is_risk_app, is_multi_open=$is_multi_open, is_debug=$is_debug, is_root=$is_root, is_proxy=$is_proxy, is_simulator=$is_simulator, is_hook=$is_hook)"
    }


}
