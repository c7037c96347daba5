/*
 * Handles only the back key for an H5 page. It steps back through WebView history when possible;
 * otherwise it finishes the page's host context if that context is an Activity.
 */
package com.cytavel.bifrost.provider

import android.app.Activity
import android.view.KeyEvent
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.provider.MPH5OnKeyDownProvider

@Deprecated("")
class BifrostH5OnKeyDownProvider : MPH5OnKeyDownProvider {
    override fun needIntercept(param: H5Page?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    override fun onKeyDown(h5Page: H5Page?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (h5Page?.webView?.canGoBack() == true) {
                h5Page.webView?.goBack()
            } else {
                if (h5Page?.context?.context is Activity) {
                    (h5Page.context?.context as Activity).finish()
                }
            }
            // This returns from onKeyDown, so the back key is always reported as consumed, even
            // when the page is null or nothing could be done.
            return true
        } else false
    }
}
