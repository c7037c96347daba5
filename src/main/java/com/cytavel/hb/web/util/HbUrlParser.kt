/*
 * Maps web container URLs to package-relative page paths. parseBizPath checks that the first path
 * segment equals biz, then splits the rest into a package name and the page path after "latest".
 * resolvePath builds a "biz/pkg/latest/page" string, parsing http URLs with Uri and splitting
 * other schemes by hand. Malformed input returns null instead of throwing.
 */
package com.cytavel.hb.web.util

import android.net.Uri
import android.text.TextUtils
import java.io.File

object HbUrlParser {

    const val TAG = "HbUrlParser"


    fun parseBizPath(biz: String, urlStr: String): Pair<String, String>? {
        return try {
            val uri = Uri.parse(urlStr)
            val segments = uri.pathSegments
            // An empty path throws an index error, which the catch turns into null.
            val pkg = segments[0]
            if (pkg != biz) return null
            // local-web/h5_pkg/latest
            val pkgName = if (segments[1] == "latest") "" else segments[1]

            // indexOf finds the first "latest"; with none it is -1, the loop starts at 0 and every
            // segment is copied. Example: /local-web/h5_pkg/latest/a/b.html with biz local-web
            // gives ("h5_pkg", "/a/b.html").
            val latestIndex = segments.indexOf("latest")
            val pagePathSb = StringBuilder()
            for (i in (latestIndex + 1) until segments.size) {
                pagePathSb
                    .append(File.separator)
                    .append(segments[i])
            }
            // Nothing after "latest" means there is no page, so null.
            if (TextUtils.isEmpty(pagePathSb)) return null
            pkgName to pagePathSb.toString()
        } catch (e: Exception) {
            null
        }

    }

    fun resolvePath(biz: String, urlString: String): String? {
        // A plain substring check, so biz found anywhere in the string passes.
        if (!urlString.contains(biz)) return null
        return if (urlString.startsWith("http")) buildLatestPath(biz, urlString)
        else buildSegmentPath(biz, urlString)

    }

    /**
     *  alpha-h5/alpha-h5/latest/index.html
     */
    private fun buildLatestPath(biz: String, urlStr: String): String? {
        return try {
            val segments = Uri.parse(urlStr).pathSegments
            // local-web/h5_pkg/latest
            val pkgName = if (segments[1] == "latest") "" else segments[1]

            val latestIndex = segments.indexOf("latest")
            val pagePathSb = StringBuilder()
            for (i in (latestIndex + 1) until segments.size) {
                pagePathSb
                    .append(File.separator)
                    .append(segments[i])
            }

            val pagePath =  "$biz/$pkgName/latest$pagePathSb"
            pagePath
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     *  Builds the latest path from the segments of a non-http url.
     */
    private fun buildSegmentPath(biz: String, urlString: String): String? {
        return try {
            // Drops the scheme; a string without "://" throws and yields null.
            val url = urlString.split("://")[1]
            val segments = url.split("/").filter {
                it.isNotEmpty()
            }
            val pkgName = segments[1]
            var path = ""
            for (i in 3 until segments.size) {
                if (i != 3) path += "/"
                path += segments[i]
            }
            "$biz/${pkgName}/latest/$path"
        } catch (e: Exception) {
            null
        }
    }
}
