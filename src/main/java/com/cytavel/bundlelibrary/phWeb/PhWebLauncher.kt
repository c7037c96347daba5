package com.cytavel.bundlelibrary.phWeb

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.phWeb.util.WebViewPool

/**
 * Opens a link in the web container (PhAgencyActivity with its PhWebFragment):
 * `PhWebLauncher.create(context, url).start()`. prepare() puts a WebView in the container's pool
 * first; with setRequestCode(n >= 0) an activity starts the page for a result.
 */
class PhWebLauncher private constructor(private val context: Context?, private val url: String?) {

    private var requestCode = -1

    fun setRequestCode(requestCode: Int): PhWebLauncher {
        this.requestCode = requestCode
        return this
    }

    fun prepare(): PhWebLauncher {
        context?.let { WebViewPool.getInstance().prepare(it) }
        return this
    }

    fun start() {
        val context = context ?: return
        val intent = Intent(context, PhAgencyActivity::class.java).putExtra("url", url ?: "")
        if (context is Activity && requestCode >= 0) {
            context.startActivityForResult(intent, requestCode)
            return
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun launch() = start()

    companion object {
        @JvmStatic
        fun create(context: Context?, url: String?) = PhWebLauncher(context, url)

        @JvmStatic
        fun from(context: Context?, url: String?) = create(context, url)

        @JvmStatic
        fun open(context: Context?, url: String?) = create(context, url)
    }
}
