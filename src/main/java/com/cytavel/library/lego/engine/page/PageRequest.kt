package com.cytavel.library.lego.engine.page

/**
 * 页面数据请求
 */
class PageRequest(
    // 页面标记
    val pageKey: String,
    // 模块KEY列表
    val moduleKeyList: Array<String>? = null
)
