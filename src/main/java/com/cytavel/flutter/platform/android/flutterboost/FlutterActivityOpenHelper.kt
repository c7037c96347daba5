package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.idlefish.flutterboost.containers.BoostFlutterActivity

/**
 * Opens a Flutter page in its host screen: the route goes in the "url" extra, the parameters in
 * "params" (a SerializableMap). With a request code (>= 0) the caller hears the page's result.
 */
object FlutterActivityOpenHelper {

    @JvmField
    val instance = this

    @JvmOverloads
    fun open(context: Context, host: Class<out Activity>, route: String, params: Map<String, *>?, requestCode: Int = -1) {
        val intent = intent(context, host, route, params)
        if (context is Activity && requestCode >= 0) {
            context.startActivityForResult(intent, requestCode)
        } else {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    fun open(fragment: Fragment, host: Class<out Activity>, route: String, params: Map<String, *>?, requestCode: Int) {
        val context = fragment.context ?: return
        fragment.startActivityForResult(intent(context, host, route, params), requestCode)
    }

    private fun intent(context: Context, host: Class<out Activity>, route: String, params: Map<String, *>?): Intent {
        val map = BoostFlutterActivity.SerializableMap()
        map.map = HashMap<String, Any?>(params ?: emptyMap<String, Any?>())
        return Intent(context, host).putExtra("url", route).putExtra("params", map)
    }
}
