package com.cytavel.middle.hblink.umeng

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.cytavel.middle.hblink.deploy.HbLinkListener
import com.cytavel.middle.hblink.resolver.HbLog
import com.cytavel.router.config.HelloRouter
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener

internal class InstallListener(private val activity: Context, private val listener: HbLinkListener) : UMLinkListener {

    private fun saveFetchedFlag() {
        val editor: SharedPreferences.Editor = activity
            .getSharedPreferences("hb_umeng_link_sp", Context.MODE_PRIVATE).edit()
        editor.apply {
            // This is the flag that ULinkManager.hasFetchedInstallParams reads. commit() inside
            // the Kotlin apply block writes it synchronously.
            putBoolean("key_Has_Get_InstallParams", true)
            commit()
        }
    }

    /**
     * Install parameters from onInstall, added to every later onLink URL. They are only replaced
     * by a new non-empty map, never cleared.
     */
    private var cachedParams: HashMap<String, String>? = null

    /**
     * 拼接 scheme://host/path，再追加链接参数和缓存的安装参数
     */
    private fun buildUrl(path: String?, queryParams: HashMap<String, String>?): String {
        val urlStr = StringBuilder()
            .append(HelloRouter.config.appInfo?.scheme)
            .append("://")
            .append(HelloRouter.config.appInfo?.host)
            .toString()
        val url = StringBuilder(urlStr)
        if (null != path) {
            if (!path.startsWith("/")) url.append("/")
            url.append(path)
        }
        // Link parameters come first, then cached install parameters. A key present in both maps
        // appears twice. Values are appended without URL encoding.
        if (queryParams != null && queryParams.isNotEmpty() || cachedParams != null && cachedParams!!.isNotEmpty()) {
            url.append("?")
            if (queryParams != null) {
                for (entry in queryParams.entries) {
                    url.append(entry.key).append("=").append(entry.value).append("&")
                }
            }
            if (cachedParams != null) {
                for (entry in cachedParams!!.entries) {
                    url.append(entry.key).append("=").append(entry.value).append("&")
                }
            }
        }
        val u = url.toString()
        return if (u.endsWith("&")) u.substring(0, u.length - 1) else u
    }

    override fun onError(error: String?) {
        HbLog.log("ulink", "-error", error ?: "")
    }

    override fun onInstall(installParams: HashMap<String, String>?, uri: Uri) {
        // Nothing to act on only when both the parameters and the URI are empty. The flag is still
        // saved, so the request is not repeated.
        if (installParams == null || installParams.isEmpty()) {
            val uriString = uri.toString()
            if (uriString.isEmpty()) {
                HbLog.log("ulink", "-没有匹配到安装参数")
                saveFetchedFlag()
                return
            }
        }
        if (installParams != null && installParams.isNotEmpty()) {
            cachedParams = installParams
        }
        val uriString = uri.toString()
        if (uriString.isNotEmpty()) {
            // The URI is resolved again with this listener, so its path and query reach onLink,
            // and the cached install parameters are already set by then.
            MobclickLink.handleUMLinkURI(activity, uri, this)
        }
        saveFetchedFlag()
    }

    override fun onLink(path: String?, queryParams: HashMap<String, String>?) {
        val urlStr = buildUrl(path, queryParams)
        HbLog.log("hblink", "onLink> urlStr", urlStr, "path", path, "queryParams:", queryParams)
        listener.onHbLink(activity, urlStr, path, queryParams)
    }
}
