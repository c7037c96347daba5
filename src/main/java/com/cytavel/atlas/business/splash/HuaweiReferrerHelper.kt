/*
 * Reads delivery attribution for this app from a content provider and copies it into an
 * InitClientIdApiRequest. fillDeliveryInfo checks a persisted boolean flag; when it is unset,
 * queryDeliveryInfo checks the manufacturer, sets the flag, queries the provider with the app's
 * package name, parses the trackId column as JSON into AttributionData, and writes the channel and
 * task id onto the request. Every path returns the same request object, whether or not it was
 * changed.
 */
package com.cytavel.atlas.business.splash

import android.content.Context
import android.net.Uri
import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.cytavel.atlas.business.splash.model.AttributionData
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest

object HuaweiReferrerHelper {
    private const val trackIdColumn = "trackId"
    private const val referrerColumn = "referrer"
    private const val clientIdPackageKey = "HuaweiClientIdIntelliPackage"
    private const val providerUri = "content://com.huawei.appmarket.commondata/item/5"
    /**
     * Once the flag is set, the request comes back unchanged. Only a matching manufacturer sets
     * the flag, so on other devices each call repeats the manufacturer check and returns the
     * request untouched.
     */
    @JvmStatic
    fun fillDeliveryInfo(context: Context, request: InitClientIdApiRequest): InitClientIdApiRequest {
        // 只在首次调用时从华为应用市场读取投放信息，之后由标记跳过
        if (!SPUtils.getInstance().getBoolean(clientIdPackageKey)) {
            return queryDeliveryInfo(context, request)
        }
        return request
    }

    private fun queryDeliveryInfo(context: Context, request: InitClientIdApiRequest): InitClientIdApiRequest {
        // The comparison is exact, so only these two spellings pass; any other casing goes
        // straight to returning the request.
        if (Build.MANUFACTURER == "huawei" || Build.MANUFACTURER == "HUAWEI") {
            // The flag is stored before the query, so a null cursor, an exception or a missing
            // channel still counts as done, and later calls do not try again.
            SPUtils.getInstance().put(clientIdPackageKey, true)
            try {
                var deliveryChannel: String? = null
                var deliveryTaskId: String? = null
                // The package name is the only selection argument, with a null selection. A null
                // cursor returns the request unmodified.
                val cursor = context.contentResolver.query(Uri.parse(providerUri), null, null, arrayOf(context.packageName), null, null)
                        ?: return request
                cursor.moveToFirst()
                cursor.getString(cursor.getColumnIndex(referrerColumn))
                val trackString = cursor.getString(cursor.getColumnIndex(trackIdColumn))
                try {
                    // The trackId column holds JSON. A parse failure is printed and leaves
                    // deliveryChannel null, which later returns the request unmodified.
                    val attributionData = JSONObject.parseObject(trackString, AttributionData::class.java)
                    deliveryChannel = attributionData.channel
                    attributionData.callback
                    deliveryTaskId = attributionData.taskid
                } catch (e: Exception) {
                    e.printStackTrace()
                    cursor.close()
                }
                cursor.close()
                // The task id is copied only when a channel was found, so a task id without a
                // channel is dropped.
                if (deliveryChannel == null) {
                    return request
                }
                request.deliveryChannel = deliveryChannel
                request.deliveryTaskId = deliveryTaskId
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return request
    }
}
