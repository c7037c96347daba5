package com.cytavel.magiccube.share

import android.app.Activity
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.ShareContent
import com.cytavel.magiccube.v2.configs.ShareHandler

/**
 * Shares a card's content through the app's share handler (MagicCube's handler factory); the
 * callback gets the platform shared to and whether it worked (false with no handler).
 */
class ShareHelper {
    private var handler: ShareHandler? = null

    fun share(activity: Activity, info: ShareContent, callback: (shareType: String?, isOk: Boolean) -> Unit) {
        val shareHandler = MagicCube.createShareHandler(activity)
        handler = shareHandler
        if (shareHandler == null) {
            callback(info.shareType, false)
            return
        }
        shareHandler.share(activity, info, { type -> callback(type, true) }, { callback(info.shareType, false) })
    }

    fun release() {
        handler?.dismiss()
        handler = null
    }
}
