package com.cytavel.middle.hblink.core

import android.content.Context

interface IHbLinkListener {
    /**
     * HBLink拉起回调
     * @param activity 上下文
     * @param uri 拼接后的路由链接
     * @param path 匹配的路径
     * @param queryParams 参数列表
     */
    fun onHbLink(activity: Context, uri: String, path: String?, queryParams: HashMap<String, String>?)
}
