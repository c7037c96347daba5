/*
 * Bridge plugin registered as "MpaasGetSSID" that returns a per-install identifier for "getSSID"
 * calls. The identifier is read from shared preferences under "sp_app_ssid". If none is stored, a
 * random UUID is generated and persisted, so later calls and later app runs see the same value.
 * The last value returned is also kept in memory on this plugin instance.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import org.json.JSONException
import java.util.UUID

@BifrostService(name = "MpaasGetSSID")
class MpaasGetSSID : BaseBiFrostPlugin() {

    /**
     * Holds the last SSID handed out by this instance; it is written after every successful
     * lookup.
     */
    private var cachedUbtSSid: String? = null

    override fun onInitialized() {
        // 初始化方法
    }

    override fun onFinalized() {
        // 清理方法
    }

    override fun doAction(
        context: Activity,
        name: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        val method = params["method"] as String
        when (method) {
            "getSSID" -> {
                val jsonObject = JSONObject()
                try {
                    // Any cached value put here is replaced by the put calls below, because the
                    // preference lookup always runs.
                    if (cachedUbtSSid != null) {
                        jsonObject.put("success", true)
                        jsonObject.put("SSID", cachedUbtSSid)
                    }
                    var ids: String? =
                        SharedPrefsHelper.getInstance(context).getStringOrNull("sp_app_ssid")
                    // Both null and empty stored values count as absent and trigger a new UUID.
                    if (TextUtils.isEmpty(ids)) {
                        ids = UUID.randomUUID().toString()
                        ids = ids.replace("", "")
                        SharedPrefsHelper.getInstance(context).putString2("sp_app_ssid", ids)
                    }
                    // The cache is updated even when the value came straight from preferences.
                    this.cachedUbtSSid = ids

                    jsonObject.put("success", true)
                    jsonObject.put("SSID", ids)
                    callback(jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    callback(jsonObject)
                }
            }
        }
    }
}
