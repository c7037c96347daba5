/*
 * Copies the request's content parameter to the clipboard using the starter's context and reports
 * success, or replies with error code -1 when no content is given.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.log.Logger2

class CopyTextBridge : WKBridge {
    companion object {

    }

    override fun onCreate() {

    }

    override fun onStart() {

    }

    override fun onDestroy() {

    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun handle(proto: NodeProto) {
        val params = proto.optParam("content")
        // Null, empty or whitespace-only content is rejected before the clipboard is touched.
        if (params.isNullOrBlank()) {
            Logger2.error("copyText() api 必须设置 content！")
            proto.error(-1, "复制失败!", null)
            return
        }
        AppHelper.copyToClipboard(MagicCube.starter.getContext(), params)
        proto.success(data = null)
    }
}
