package com.cytavel.bundlelibrary.web.chrome

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Hands a page's file input to its FileChooserListener by what the input accepts: a video input
 * with capture records a video, other video inputs pick one, image inputs take or pick an image,
 * anything else picks a file.
 */
open class BaseWebChromeClient : WebChromeClient() {

    interface FileChooserListener {
        fun chooseImage(valueCallback: ValueCallback<Uri?>?, fileValueCallback: ValueCallback<Array<Uri>?>?)

        fun captureVideo(valueCallback: ValueCallback<Uri?>?, fileValueCallback: ValueCallback<Array<Uri>?>?)

        fun chooseVideo(valueCallback: ValueCallback<Uri?>?, fileValueCallback: ValueCallback<Array<Uri>?>?)

        fun chooseFile(valueCallback: ValueCallback<Uri?>?, fileValueCallback: ValueCallback<Array<Uri>?>?)
    }

    private var fileChooser: FileChooserListener? = null

    fun setFileChooser(fileChooser: FileChooserListener?) {
        this.fileChooser = fileChooser
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>?>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val chooser = fileChooser ?: return false
        val accept = fileChooserParams?.acceptTypes?.firstOrNull() ?: ""
        val capture = fileChooserParams?.isCaptureEnabled == true
        when {
            accept.startsWith("video") && capture -> chooser.captureVideo(null, filePathCallback)
            accept.startsWith("video") -> chooser.chooseVideo(null, filePathCallback)
            accept.startsWith("image") -> chooser.chooseImage(null, filePathCallback)
            else -> chooser.chooseFile(null, filePathCallback)
        }
        return true
    }
}
