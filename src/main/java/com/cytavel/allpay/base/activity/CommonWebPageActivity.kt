/*
 * Uses the base web activity as it is and only changes the layout in the setupViews hook, which
 * runs before the WebView is built. It sets the background colours, stretches the container to
 * full height, and shows a back icon while hiding the close icon.
 */
package com.cytavel.allpay.base.activity

import android.view.ViewGroup
import com.cytavel.rentcar.R

/**
 * 简约版Webview页
 */
class CommonWebPageActivity : CommonBaseWebActivity() {

    override fun setupViews() {
        findViewById<android.widget.RelativeLayout>(R.id.rootView)
            .setBackgroundResource(R.color.pay_base_color_f7f9fa)

        findViewById<android.widget.LinearLayout>(R.id.container_layer).layoutParams.height =
            ViewGroup.LayoutParams.MATCH_PARENT

        findViewById<android.widget.LinearLayout>(R.id.container_layer)
            .setBackgroundResource(R.color.pay_base_color_white)

        // 显示返回按钮，隐藏关闭按钮
        findViewById<android.widget.ImageView>(R.id.backIv).visibility = android.view.View.VISIBLE
        // The back icon goes through onBackPressed, so it steps back through web history before it
        // closes the page.
        findViewById<android.widget.ImageView>(R.id.backIv).setOnClickListener {
            onBackPressed()
        }
        findViewById<android.widget.ImageView>(R.id.closeIv).visibility = android.view.View.GONE
    }
}
