/*
 * Loads imageUrl with PayConfigHolder's image loader on the IO dispatcher, then switches to Main
 * to set the result on the view.
 */
package com.cytavel.platform.balance.util

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun HMUIStateView.loadUrl(context: Context, imageUrl: String) {
    CoroutineScope(Dispatchers.IO).launch {
        val drawable =
            PayConfigHolder.getConfig()?.imageLoader?.loadDrawable(context, imageUrl)
        withContext(Dispatchers.Main) {
            (context as? Activity?).let {
                // The drawable is applied only if context is an Activity that is neither finishing
                // nor destroyed; any other context skips it.
                if (it != null && !it.isFinishing && !it.isDestroyed) {
                    setImageDrawable(drawable)
                }
            }
        }
    }
}
