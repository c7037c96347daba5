/*
 * Bridge plugin registered as "MpaasGetAdSource" that answers a "getAdSource" call with the value
 * held in ParamStore.tag. Any other method name gets no callback at all.
 */
package unnamed

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.rent.store.ParamStore
import org.json.JSONException

@BifrostService(name = "MpaasGetAdSource")
class MpaasGetAdSource : BaseBiFrostPlugin() {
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
        // The method field must be a String; a missing or non-string value makes this cast throw
        // before any callback.
        val method = params["method"] as String
        when (method) {
            "getAdSource" -> {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("success", true)
                    // ParamStore.tag is read fresh on every call; it is not cached here.
                    jsonObject.put("adSource", ParamStore.tag)
                    callback(jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    callback(jsonObject)
                }
            }
        }
    }
}
