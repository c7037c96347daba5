/*
 * Builds the management page URL from the configured environment and passes it to the config's
 * schemeLauncher; canHandle accepts every request.
 */
package com.cytavel.allpay.sign.router

import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.router.RouterCallback
import com.cytavel.router.RouterHandler
import com.cytavel.router.RouterRequest

/**
 * Opens the PFP management H5 page, passing the "fromPage" query parameter through when present.
 */
class PfpManageRouteHandler : RouterHandler() {
    override fun canHandle(request: RouterRequest): Boolean {
        return true
    }

    override fun handle(request: RouterRequest, callback: RouterCallback) {
        openManagePage(request)
        // 200 is reported even when no config or launcher exists and nothing was opened.
        callback.onComplete(200)
    }

    private fun openManagePage(request: RouterRequest) {
        val config = PayConfigHolder.getConfig()
        val env = config?.env
        // A null env or "pro" uses the base path. Another env, e.g. "test", gives
        // ".../AppPlatformPayH5/test/latest/index.html#/pfp_manage".
        val part = if (env == null || "pro" == env) {
            null
        } else {
            "$env/"
        }
        val fromPage = request.uri.getQueryParameter("fromPage")
        val baseUrl = "https://m.pay-platform.example/AppPlatformPayH5/"
        val path = if (part != null && part.isNotEmpty()) {
            "$baseUrl${part}latest/index.html#/pfp_manage"
        } else {
            "${baseUrl}latest/index.html#/pfp_manage"
        }
        // fromPage is appended after the "#", so it becomes part of the H5 route's fragment and
        // not a query of the page URL.
        val url = if (fromPage != null && fromPage.isNotEmpty()) {
            "${path}?fromPage=$fromPage"
        } else {
            path
        }
        // The config is read again here, and a null config or launcher skips the launch without
        // error.
        PayConfigHolder.getConfig()?.schemeLauncher?.launch(request.context, url)
    }

}
