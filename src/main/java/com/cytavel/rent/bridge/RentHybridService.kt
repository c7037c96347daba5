/*
 * Lets H5 pages under business/train open external links and show a map navigation dialog. openUrl
 * starts a few fixed app schemes and tel: links directly, and sends every other URL to openScheme,
 * which drops http(s), checks SchemeChecker and needs a matching Activity before starting it.
 * ticketAwakeNavigationMap parses coordinates into a MapNavigationEntity and shows
 * NavigationMapDialog in the FragmentManager of the hosting Fragment or FragmentActivity. Neither
 * method sends a callback to the page; failures are only logged.
 */
package com.cytavel.rent.bridge

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.web.SchemeChecker
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.publicbundle.util.JsonUtils
import org.json.JSONException
import org.json.JSONObject

@HybridService(name = "business/train")
class RentHybridService : BaseHybridService() {

    companion object

    @HybridMethod
    fun openUrl(jsCallProto: JsCallProto) {
        try {
            val jsonObject = JSONObject(jsCallProto.getModel())
            // optString yields an empty string when jumpUrl is missing, so that case is logged
            // rather than thrown.
            val jumpUrl = jsonObject.optString("jumpUrl")

            if (!TextUtils.isEmpty(jumpUrl)) {
                // Set only in the catch blocks below; each successful start returns, so every path
                // that reaches the log has set it.
                var throwable: Throwable?
                if (jumpUrl.startsWith("hellorent://")) {
                    // Prefix checks are case-sensitive; a URL such as TEL:... does not match these
                    // branches and goes to openScheme.
                    try {
                        val rentIntent = Intent()
                        rentIntent.action = Intent.ACTION_VIEW
                        rentIntent.data = Uri.parse(jumpUrl)
                        rentIntent.addCategory(Intent.CATEGORY_DEFAULT)
                        activity.startActivity(rentIntent)
                        return
                    } catch (e1: Exception) {
                        throwable = e1
                    }
                } else if (jumpUrl.startsWith("tel:")) {
                    try {
                        val phoneNumber = Uri.parse(jumpUrl)
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        val dialIntent = Intent(Intent.ACTION_DIAL, phoneNumber)
                        activity.startActivity(dialIntent)
                        return
                    } catch (e1: Exception) {
                        throwable = e1
                    }
                } else if (jumpUrl.startsWith("weixin://") || jumpUrl.startsWith("alipays://") || jumpUrl.startsWith("androidamap://")) {
                    // Same intent as the hellorent branch; these schemes skip SchemeChecker and
                    // the queryIntentActivities check, and a missing handler ends in the catch.
                    try {
                        val rentIntent = Intent()
                        rentIntent.action = Intent.ACTION_VIEW
                        rentIntent.data = Uri.parse(jumpUrl)
                        rentIntent.addCategory(Intent.CATEGORY_DEFAULT)
                        activity.startActivity(rentIntent)
                        return
                    } catch (e1: java.lang.Exception) {
                        throwable = e1
                    }
                } else {
                    // openScheme handles its own errors, so nothing is logged here for a rejected
                    // or unhandled scheme.
                    openScheme(jumpUrl)
                    return
                }
                // Reached only when startActivity threw in one of the three branches above.
                LogUtils.logWithTagAndThrowable("RentHybridService", "open scheme error!", throwable)
            } else {
                LogUtils.logErrorWithTag("RentHybridService", "open scheme url is empty!")
            }
        } catch (e: JSONException) {
            // A model that is not a JSON object is only printed; the page gets no reply.
            e.printStackTrace()
        }
    }

    /**
     * Origin coordinates become the entity's start and destination coordinates its end, with
     * destinationName as the end address.
     */
    @HybridMethod
    fun ticketAwakeNavigationMap(jsCallProto: JsCallProto) {
        try {
            val model = jsCallProto.getModel()
            val info = JsonUtils.fromJson(model, NavigationMapInfo::class.java)
            LogUtils.logInfoWithTag("RentHybridService", "h5 ticketAwakeNavigationMap info:$info")
            if (info != null) {
                // When the host is neither a Fragment nor a FragmentActivity there is no manager
                // and no dialog is shown.
                val fm = findFragmentManager()
                if (fm != null) {
                    val entity = MapNavigationEntity().apply {
                        startLon = info.originlng
                        startLat = info.originlat
                        endLon = info.destinationlng
                        endLat = info.destinationlat
                        endAddress = info.destinationName
                    }
                    NavigationMapDialog.newInstance(entity, false).showInManager(fm)
                }
            }
        } catch (e: Exception) {
            // Catches any Exception, including parse errors and dialog failures, and only logs it.
            LogUtils.logWithTagAndThrowable("RentHybridService", "h5 ticketAwakeNavigationMap error", e)
        }
    }

    // 仅对非 http(s) 且校验通过、并有可处理页面的 scheme 发起外部跳转
    private fun openScheme(url: String) {
        try {
            val uri: Uri = Uri.parse(url)
            val scheme = uri.scheme
            // http and https are ignored here, so plain web links passed to openUrl do nothing.
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return
            }
            if (SchemeChecker.isAllowed(scheme)) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = uri
                val context: Context = activity
                // Starting only when an Activity matches avoids ActivityNotFoundException;
                // MATCH_DEFAULT_ONLY limits the query to activities accepting CATEGORY_DEFAULT, as
                // an implicit startActivity requires.
                if (context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()) {
                    context.startActivity(intent)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the manager a hosting Fragment is attached to, or the hosting activity's
     * supportFragmentManager.
     */
    private fun findFragmentManager(): FragmentManager? {
        return when {
            host.hostObject is Fragment -> {
                (host.hostObject as Fragment).fragmentManager
            }
            host.hostObject is FragmentActivity -> {
                (host.hostObject as FragmentActivity).supportFragmentManager
            }
            else -> null
        }
    }
}
