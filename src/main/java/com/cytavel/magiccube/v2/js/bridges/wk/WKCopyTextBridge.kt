/*
 * Handles copyText by copying the request's content string to the clipboard with the MagicCube
 * starter context, then reporting success with no data.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.ext.e

class WKCopyTextBridge : ICardJSBridge {

    companion object {
        const val apiName = "copyText"
    }

    override fun handle(proto: IJSBridgeProto) {
        val content = proto.getString("content")

        // Null, empty or whitespace-only content fails with code -1 and copies nothing.
        if (content.isNullOrBlank()) {
            "copyText() api 必须设置 content！".e()
            proto.fail(-1, "复制失败!", null)
            return
        }

        UIUtils.copyToClipboard(MagicCube.starer.context, content)
        proto.success(null)
    }

    override fun onShow() {}

    override fun onHide() {}

    override fun onRelease() {}
}
