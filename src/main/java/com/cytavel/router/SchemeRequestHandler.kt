/*
 * Routes a request by URI scheme: a custom scheme that SchemeRouter can open completes with 200,
 * other supported schemes except http and https go to onNext, and http, https or unsupported
 * schemes complete with 403.
 */
package com.cytavel.router

import android.net.Uri
import android.text.TextUtils

class SchemeRequestHandler : RouterInterceptor() {

    override fun handle(request: RouterRequest, callback: RouterCallback) {
        val uri: Uri = request.uri
        val scheme: String? = uri.scheme
        if (SchemeRouter.isSupportedScheme(scheme)) {
            if (SchemeRouter.isCustomScheme(scheme)) {
                if (SchemeRouter.openUrl(request.context, uri.toString())) {
                    // 外部协议强制返回200
                    callback.onComplete(200)
                    return
                }
                // A custom scheme with no app to handle it goes on to the next interceptor.
                callback.onNext()
                return
            }
            if (!TextUtils.equals(scheme, "http") && !TextUtils.equals(scheme, "https")) {
                callback.onNext()
                return
            }
        }
        callback.onComplete(403)
    }
}
