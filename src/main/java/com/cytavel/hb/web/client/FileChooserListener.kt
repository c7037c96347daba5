/*
 * Declares the callbacks a web client can use to ask its host to open a file picker. All four
 * methods share one signature, taking both a single-URI callback and a URI-array callback, either
 * of which may be null.
 */
package com.cytavel.hb.web.client

import android.net.Uri
import android.webkit.ValueCallback

interface FileChooserListener {
    /**
     * 调用图片选择器
     */
    fun showFileChooser(uploadMsg: ValueCallback<Uri?>?, filePathCallback: ValueCallback<Array<Uri?>?>?)

    /**
     * 调用图片选择器
     */
    fun openFileChooser(uploadMsg: ValueCallback<Uri?>?, filePathCallback: ValueCallback<Array<Uri?>?>?)

    /**
     * 调用图片选择器
     */
    fun openFileChooserWithCapture(uploadMsg: ValueCallback<Uri?>?, filePathCallback: ValueCallback<Array<Uri?>?>?)

    /**
     * 调用图片选择器
     */
    fun openFileChooserWithAcceptType(uploadMsg: ValueCallback<Uri?>?, filePathCallback: ValueCallback<Array<Uri?>?>?)
}
