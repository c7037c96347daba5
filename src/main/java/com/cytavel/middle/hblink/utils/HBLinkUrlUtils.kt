/*
 * URL string helpers for link handling, with formatUrl as the entry point. Under a config switch,
 * formatUrl first rewrites a stray '&' into '?'. Unless the AB test reports one specific version,
 * it then decodes still-encoded links, normalises again and merges in query parameters parsed from
 * urlSplit[0]. The split-based query helpers keep raw text, while parseQueryParams goes through
 * android.net.Uri and gets decoded values. Most helpers catch exceptions and return their input or
 * a partial result.
 */
package com.cytavel.middle.hblink.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.middle.hblink.HBLink
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object HBLinkUrlUtils {
    /**
     * 格式化链接
     */
    fun formatUrl(context: Context, urlSplit: Array<String>, urlStr: String): String {
        var tempUrlStr = urlStr
        // Controlled by the config switch webUrl_fix_format_opt, which is off by default.
        if (isFormatOptEnabled()) {
            tempUrlStr = normalizeAmpersand(tempUrlStr)
        }
        // Only callers whose AB bundle version differs from the fixed version ID get the full
        // resolve; the rest get the string after the optional normalisation.
        return if (isNotInAbTestGroup(context)) {
            resolveUrl(urlSplit, tempUrlStr)
        } else {
            tempUrlStr
        }
    }

    /**
     * 拼接query
     */
    fun appendParams(url: String, appendParams: HashMap<String, String>): String {
        try {
            var temp = ""
            var oldParamDic = HashMap<String, String>()
            // limit = 2 keeps any later '?' inside the query part.
            val tempSplit = url.split("?", limit = 2)
            if (tempSplit.size == 2) {//有参数
                var oldParams = tempSplit[1].split("&")
                for (item in oldParams) {
                    val keyValue = item.split("=", limit = 2)
                    // A pair without '=' is stored with an empty value; keys and values are not
                    // decoded.
                    oldParamDic.put(keyValue[0], keyValue.getOrElse(1) { "" })
                }
            }
            var isFirstParam = false
            val builder = StringBuilder(tempSplit[0])
            for ((key,value) in appendParams) {
                // Appended values overwrite same-named old ones, e.g. 'p?a=1&b=2' with {b=3} ends
                // up with a=1 and b=3.
                oldParamDic[key] = value
            }
            // Because this is a HashMap, the rebuilt query order need not match the original; an
            // empty map writes no '?', so 'p?' becomes 'p'.
            for ((key,value) in oldParamDic) {
                if(!isFirstParam){
                    builder.append("?")
                    isFirstParam = true
                }else{
                    builder.append("&")
                }
                builder.append("$key=$value")
            }
            temp = builder.toString()
            return temp
        } catch (e: Exception) {
        }
        // Reached only after an exception, and returns the input unchanged.
        return url
    }

    /**
     * 解析Url Query
     */
    fun parseQueryMap(url: String): Map<String, String> {
        // Raw, undecoded counterpart of parseQueryParams; an empty item yields the key ''.
        val map = HashMap<String, String>()
        try {
            if (TextUtils.isEmpty(url)) {
                return map
            }
            val temp = url.split("?", limit = 2)
            if (temp.size == 2) {//有参数
                val items = temp[1].split("&")
                for (item in items) {
                    val keyValue = item.split("=", limit = 2)
                    map.put(keyValue[0], keyValue.getOrElse(1) { "" })
                }
            }
        } catch (e: Exception) {
        }
        return map
    }

    fun parseQueryParams(url: String): HashMap<String, String> {
        val dict = HashMap<String, String>()
        try {
            val uri = Uri.parse(url)
            // Uri returns decoded values and, for repeated names, the first value, while empty
            // names are skipped; a non-hierarchical URI throws, leaving the map empty.
            uri.queryParameterNames.iterator().forEach {
                if (TextUtils.isEmpty(it)) {
                    return@forEach
                }
                val value = uri.getQueryParameter(it) ?: return@forEach
                dict[it] = value
            }
        } catch (e: Exception) {
        }
        return dict
    }

    private fun resolveUrl(
        urlSplit: Array<String>,
        urlStr: String,
    ): String {
        var tempUrlStr = urlStr
        try {
            tempUrlStr = tempUrlStr.let {
                if (!it.contains("://")) {
                    decodeUrl(it)
                } else {
                    it
                }
            } ?: ""
            // 开始处理query参数里面有&字符没有转码的情况
            tempUrlStr = normalizeAmpersand(tempUrlStr)
            // Parameters from urlSplit[0] override those already in the URL; if anything throws,
            // the catch returns whatever tempUrlStr held at that point.
            val query = parseQueryParams(urlSplit[0])
            tempUrlStr = if (query.isNotEmpty()) appendParams(tempUrlStr, query) else tempUrlStr
        } catch (e: Exception) {
        }
        return tempUrlStr
    }

    private fun isFormatOptEnabled(): Boolean {
        val config = ConfigCenterManager.getInstance().getConfig("Platform")
        val canTap = config.get("webUrl_fix_format_opt", false)
        return canTap ?: false
    }

    private fun isNotInAbTestGroup(context: Context): Boolean {
        val bundle = CytaVelAbTest.getInstance()
            .getBundle(context, "202408091400441689", "202408091400441788", null, null)
        // True unless the bundle reports exactly this one version ID.
        return "202408091400441796" != bundle.getVersionID()
    }

    private fun normalizeAmpersand(urlStr: String): String {
        return if (urlStr.contains("://")
            && urlStr.contains("&")
            && !urlStr.contains("?")
        ) urlStr.replaceFirst("&", "?") else urlStr
    }

    private fun decodeUrl(str: String): String {
        var result = str
        try {
            val config = HBLink.getConfig()
            val deploy = config?.deploy
            // Decodes repeatedly only when the deploy config enables it, and otherwise does a
            // single UTF-8 decode; a malformed escape throws IllegalArgumentException, which is
            // not caught here and reaches resolveUrl's catch.
            result = if (config != null && deploy != null && deploy.isDecodeEnabled()) {
                //防止多级编码
                decodeRepeatedly(result, 0)!!
            } else {
                URLDecoder.decode(result, "UTF-8")
            }
        } catch (e: UnsupportedEncodingException) {
        }
        return result
    }

    private fun decodeRepeatedly(url: String?, level: Int): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        // Stops once '://' appears or after level 5, so at most six decodes run (levels 0 to 5)
        // and an already-decoded string is left alone.
        if (level > 5 || (url != null && url.contains("://"))) {
            return url
        }
        var decodeResult: String?
        decodeResult = try {
            URLDecoder.decode(url.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            return url
        }
        return decodeRepeatedly(decodeResult, level + 1)
    }
}
