// Stand-in for Anko commons (org.jetbrains.anko), which no registry serves: only the members that
// the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import java.io.Serializable

/** dp in pixels, rounded. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** sp in pixels, rounded. */
fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()

/** Runs f on the main thread: at once when already there, else posted. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
  if (Looper.getMainLooper() == Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

/** Opens the phone's dialler at the number; false when nothing can. */
fun Context.makeCall(number: String): Boolean = try {
  startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).apply {
    if (this@makeCall !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
  })
  true
} catch (e: Exception) {
  false
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
  startActivity(createIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
  startActivityForResult(createIntent(this, T::class.java, params), requestCode)

/** An intent for the activity class, with the pairs as its extras. */
fun <T> createIntent(context: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
  val intent = Intent(context, clazz)
  if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
  for ((key, value) in params) {
    when (value) {
      null -> intent.putExtra(key, null as Serializable?)
      is Int -> intent.putExtra(key, value)
      is Long -> intent.putExtra(key, value)
      is CharSequence -> intent.putExtra(key, value)
      is String -> intent.putExtra(key, value)
      is Float -> intent.putExtra(key, value)
      is Double -> intent.putExtra(key, value)
      is Char -> intent.putExtra(key, value)
      is Short -> intent.putExtra(key, value)
      is Boolean -> intent.putExtra(key, value)
      is Bundle -> intent.putExtra(key, value)
      is Parcelable -> intent.putExtra(key, value)
      is Serializable -> intent.putExtra(key, value)
      else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
    }
  }
  return intent
}
