/*
 * Deployment switches for repeated URL decoding and for which link schemes may be launched.
 */
package com.cytavel.middle.hblink.core

interface IHBLinkDeploy {
    /**
     * 是否启用多级解码
     */
    fun isDecodeEnabled():Boolean

    /**
     * 是否支持该scheme动态指定跳转的链接
     **/
    fun isSchemeAllowed(scheme:String):Boolean
}
