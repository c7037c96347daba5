package com.cytavel.bifrost.jsbridge.share

import android.app.Activity
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.talrelia.ckshare.ShareCore
import com.talrelia.ckshare.ShareInfo

/**
 * The app's share handler for a mini-program's ShareInfo: channel 1 to a WeChat friend (as the
 * mini-program card when the info names one), 2 to moments (as a web page).
 */
class BiFrostShareCoreHandler(activity: Activity, shareInfo: ShareInfo) : ShareCoreHandler(activity, shareInfo) {
    init {
        if (!shareInfo.miniProgramUserName.isNullOrEmpty()) {
            setMediaType(ShareCore.MEDIA_MINI_PROGRAM)
        }
    }
}
