package com.cytavel.ads.reporter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.ads.dataservice.model.HBJumpConfig

object OpenMarketHelper {
    /**
     * Maps a market key to the package names checked for installation. A key is only used if it
     * also appears in priorityMarkets.
     */
    private val marketMap: HashMap<String, List<String>> by lazy {
        hashMapOf<String, List<String>>().apply {
            put("mi", listOf("com.xiaomi.market"))
        }
    }
    /**
     * Sets the order in which market keys are tried.
     */
    private val priorityMarkets by lazy {
        arrayListOf("mi")
    }

    /**
     * 根据uri跳转市场
     */
    private fun openMarketByUri(context: Context, uriStr: String, marketPkg: String?) {
        val uri = Uri.parse(uriStr)
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets the activity start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (!marketPkg.isNullOrBlank()) {
            intent.setPackage(marketPkg)
        }
        intent.data = uri
        context.startActivity(intent)
    }

    private fun openMarketDefault(context: Context, pkg: String, marketPkg: String? = null) {
        //规范市场跳转uri，market://details?id=包名
        val uri = Uri.parse("market://details?id=$pkg")
        //创建点击意图
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (!marketPkg.isNullOrBlank()) {
            intent.setPackage(marketPkg)
        }
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * 打开应用市场
     */
    fun open(context: Context, appPkg: String, jumpConfig: HBJumpConfig) {
        var marketName = ""
        var marketPkg = ""
        for (k in priorityMarkets) {
            val marketPkgs = marketMap[k] ?: continue
            for (pkg in marketPkgs) {
                try {
                    // getPackageInfo throws when the package is not installed. The catch treats
                    // that as not found and moves on to the next candidate.
                    val packageInfo = context.packageManager.getPackageInfo(pkg, 0)
                    if (packageInfo != null) {
                        marketName = k
                        marketPkg = pkg
                        break
                    }
                } catch (ignore: Throwable) {
                    (ignore as java.lang.Throwable).printStackTrace()
                }
            }
        }

        val deeplink = jumpConfig.marketUrl
        // With no installed market, the generic link is opened without pinning a package.
        if (marketName.isBlank() || marketPkg.isBlank()) {
            openMarketDefault(context, appPkg)
            return
        }
        when (marketName) {
            "mi" -> {
                // A blank marketUrl, or a failed deeplink start, falls through to the generic link
                // below. That fallback is not pinned to the found market, and its own failure
                // propagates to the caller.
                if (!deeplink.isNullOrBlank()) {
                    try {
                        openMarketByUri(context, deeplink, marketPkg)
                        return
                    } catch (ignore: Throwable) {
                        // 失败时回退到默认市场跳转
                    }
                }
            }
        }
        openMarketDefault(context, appPkg)
    }
}
