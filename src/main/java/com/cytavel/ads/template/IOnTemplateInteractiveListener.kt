/*
 * Callback contract a template uses to report interaction results, pass a parameter map to native
 * code, and report ad closes.
 */
package com.cytavel.ads.template

import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter

/**
 * 广告业务交互回调
 * 或者可调用native的 自定义交互
 */
interface IOnTemplateInteractiveListener {
    fun onInteractiveResult(adapter: IAdsResponseAdapter)
    fun onCallNative(params: Map<String, Any>)

    /**
     * 模版内广告关闭行为回调。
     */
    fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {}
}
