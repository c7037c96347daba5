/*
 * Listener the presenter uses to hand loaded top publicity data to its caller.
 */
package com.cytavel.platform.scan.internal.publicity

import com.cytavel.platform.scan.internal.publicity.api.model.PublicityEntity

/**
 * 公益广告请求回调
 */
internal interface PublicityCallbacks {

    /**
     * The presenter calls this on the main thread.
     */
    interface OnPublicityLoadedListener {

        /**
         * 顶部公益广告加载完成
         */
        fun onPublicityLoaded(entity: PublicityEntity)

    }

}
