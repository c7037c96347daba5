/*
 * Starts CommonWebPopActivity as a pop-up web page and passes it the URL, title, corner radius and
 * container height as intent extras. The listener is registered on CommonBaseWebActivity first.
 */
package com.cytavel.allpay.base.webpop

import android.app.Activity
import android.content.Intent
import com.cytavel.allpay.base.activity.CommonBaseWebActivity
import com.cytavel.allpay.base.activity.CommonWebPopActivity

/**
 * WebPop 组件的启动入口。
 *
 * 负责注册回调监听器并启动 [CommonWebPopActivity]。
 */
object WebPopLauncher {
    /**
     * 启动弹窗 WebView。
     */
    fun openWebPop(
        activity: Activity,
        url: String,
        title: String?,
        containerHeight: Int,
        cornerRadius: Float,
        listener: CommonBaseWebActivity.WebPageListener?
    ) {
        // The listener, which may be null, is registered before startActivity runs.
        CommonBaseWebActivity.setListener(listener)
        val intent = Intent(activity, CommonWebPopActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        // cornerRadius is stored as a Float and containerHeight as an Int, so readers must use
        // getFloatExtra and getIntExtra with these keys.
        intent.putExtra("cornerRadius", cornerRadius)
        intent.putExtra("containerHeight", containerHeight)
        activity.startActivity(intent)
    }
}
