/*
 * Receives deep-link callbacks from the Umeng link SDK and turns them into a router URL for an
 * IHbLinkListener. Install parameters from onInstall are kept in extraParams and appended to every
 * URL that onLink builds afterwards. Any install URI is sent back to the SDK for resolution, with
 * this object as the listener. A SharedPreferences flag records that install parameters were
 * fetched, whether or not any matched.
 */
package com.cytavel.middle.hblink.umeng

import android.content.Context
import android.net.Uri
import com.cytavel.middle.hblink.core.IHbLinkListener
import com.cytavel.middle.hblink.utils.logDebug
import com.cytavel.router.register.HelloRouterRegister
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener

class UMListener(private val activity: Context, private val listener: IHbLinkListener) : UMLinkListener {

    /**
     * Set only by onInstall with a non-empty map and never cleared, so every later onLink call
     * carries it.
     */
    private var extraParams: HashMap<String, String>? = null

    override fun onError(error: String?) {
        logDebug("ulink", "-error", error ?: "")
    }

    override fun onInstall(installParams: HashMap<String, String>?, uri: Uri) {
        // Nothing usable arrived, but install params are still marked as fetched.
        if ((installParams.isNullOrEmpty()) && uri.toString().isEmpty()) {
            logDebug("ulink", "-没有匹配到安装参数")
            saveInstallFlag()
            return
        }
        if (!installParams.isNullOrEmpty()) {
            extraParams = installParams
        }
        if (uri.toString().isNotEmpty()) {
            // Passes this listener so that the SDK's result arrives at this object's callbacks.
            MobclickLink.handleUMLinkURI(activity, uri, this)
        }
        saveInstallFlag()
    }

    private fun saveInstallFlag() {
        val sp = activity.getSharedPreferences("hb_umeng_link_sp", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putBoolean("key_Has_Get_InstallParams", true)
        // commit writes synchronously on the calling thread.
        edit.commit()
    }


    override fun onLink(path: String?, queryParams: HashMap<String, String>?) {
        val urlStr = buildUrl(path, queryParams)
        logDebug("hblink", "onLink> urlStr", urlStr, "path", path, "queryParams:", queryParams)
        // Forwards the built URL together with the raw path and query map.
        listener.onHbLink(activity, urlStr, path, queryParams)
    }

    /**
     *  用客户端scheme、host、path及参数拼装路由链接
     */
    private fun buildUrl(path: String?, params: HashMap<String, String>?): String {
        val builder = StringBuilder()
        builder
            .append(HelloRouterRegister.getInstance().clientInfo?.scheme)
            .append("://")
            .append(HelloRouterRegister.getInstance().clientInfo?.host)
        if (path != null) {
            // Adds the missing slash between host and path.
            if (!path.startsWith("/")) {
                builder.append("/")
            }
            builder.append(path)
        }
        if (params.isNullOrEmpty().not() || extraParams.isNullOrEmpty().not()) {
            builder.append("?")
        }
        // Keys and values are appended as given, without URL encoding; a key present in both maps
        // appears twice.
        if (params != null) {
            for ((key, value) in params) {
                builder.append(key).append("=")
                    .append(value).append("&")
            }
        }
        if (extraParams != null) {
            for ((key, value) in extraParams!!) {
                builder.append(key).append("=")
                    .append(value).append("&")
            }
        }
        var urlStr = builder.toString()
        // Drops the single trailing '&' left by the loops.
        if (urlStr.endsWith("&")) {
            urlStr = urlStr.substring(0, urlStr.length - 1)
        }
        return urlStr
    }
}
