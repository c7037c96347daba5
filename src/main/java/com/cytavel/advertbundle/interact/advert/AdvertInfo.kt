/*
 * Read-only state shown by an AdvertView: the page name, a visibility flag and a readiness flag.
 */
package com.cytavel.advertbundle.interact.advert

interface AdvertInfo {
    /**
     * 收到广告的页面名
     */
    val name: String


    /**
     * 是否在显示
     */
    val isShowing: Boolean

    /**
     * 是否已经初始化完成
     */
    val isReady: Boolean
}
