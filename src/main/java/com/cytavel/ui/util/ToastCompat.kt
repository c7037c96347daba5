package com.cytavel.ui.util

import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.WindowManager
import android.widget.Toast

/**
 * Makes a toast safe to show on Android 7.1, where a toast whose window token has gone (its
 * activity closed meanwhile) throws BadTokenException from the toast's own handler: that
 * handler's messages are then caught and dropped.
 */
object ToastCompat {

  @JvmStatic
  fun prepare(toast: Toast) {
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) return
    runCatching {
      val tnField = Toast::class.java.getDeclaredField("mTN").apply { isAccessible = true }
      val tn = tnField.get(toast) ?: return
      val handlerField = tn.javaClass.getDeclaredField("mHandler").apply { isAccessible = true }
      val handler = handlerField.get(tn) as? Handler ?: return
      handlerField.set(tn, SafeHandler(handler))
    }
  }

  private class SafeHandler(private val inner: Handler) : Handler(inner.looper) {
    override fun handleMessage(msg: Message) {
      try {
        inner.handleMessage(msg)
      } catch (e: WindowManager.BadTokenException) {
        // The toast's window is gone; nothing to show.
      }
    }
  }
}
