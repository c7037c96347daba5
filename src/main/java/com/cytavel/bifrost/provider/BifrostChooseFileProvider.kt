/*
 * Takes over WebView file-chooser requests from the H5 container when the first accepted MIME type
 * starts with "image", and routes each one to a picker based on that first type. openFileChooser
 * decides the branch: image types go to BifrostFileChooseActivity, video types to camera video
 * capture, and anything else to the system file chooser. The last two go through a
 * BifrostImageChooserInitializer held in a field. OnImageChooserListener declares the chooser
 * entry points, each taking a single-Uri callback and a Uri-array callback.
 */
package com.cytavel.bifrost.provider

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import com.alipay.mobile.nebula.webview.APFileChooserParams
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider
import com.cytavel.bifrost.provider.filechooser.BifrostFileChooseActivity
import com.cytavel.bifrost.provider.filechooser.BifrostImageChooserInitializer

class BifrostChooseFileProvider : MPH5OpenFileChooserProvider {

    /**
     * Created on the first openFileChooser call with that call's activity, then reused by every
     * later call, even one from another activity.
     */
    private var onImageChooserListener: BifrostImageChooserInitializer? = null

    override fun needIntercept(
        activity: Activity,
        callback: ValueCallback<*>?,
        array: Boolean,
        fileChooserParams: APFileChooserParams?
    ): Boolean {
        if (fileChooserParams == null || fileChooserParams.acceptTypes.isNullOrEmpty()) {
            return false
        }
        return fileChooserParams.acceptTypes[0].startsWith("image")
    }

    override fun openFileChooser(
        activity: Activity,
        callback: ValueCallback<*>,
        array: Boolean,
        fileChooserParams: APFileChooserParams
    ) {
        if (onImageChooserListener == null) {
            onImageChooserListener = BifrostImageChooserInitializer(activity)
        }
        // Because of type erasure this cast is unchecked at runtime. It only lets the callback be
        // passed on as an array callback below.
        callback as ValueCallback<Array<Uri>>
        fileChooserParams.run {
            // With an empty acceptTypes array, no chooser opens and the callback is never invoked.
            if (acceptTypes.isNotEmpty()) {
                val acceptType = acceptTypes[0]
                // contains, not startsWith, is used here, so "image/png" and any type with "image"
                // anywhere in it take this branch. isCaptureEnabled from the params is passed
                // through.
                if (acceptType.contains("image")) {//图片
                    BifrostFileChooseActivity.startFileChoose(activity, acceptType, isCaptureEnabled, callback)
                } else if (acceptType.contains("video")) {//视频
                    // The initializer is already set above. Only the array callback is supplied,
                    // and the single-Uri slot is null.
                    onImageChooserListener?.openCameraVideoActivity(null, callback)
                } else {//其它格式，通过系统文件管理
                    onImageChooserListener?.openFileChooserActivity(null, callback)
                }
            }
        }
    }

    /**
     * Every method takes both callback forms. This file only uses the Uri-array form and passes
     * null for the single-Uri one.
     */
    interface OnImageChooserListener {

        /**
         * 从系统文件管理中选择文件
         *
         * @param filePathCallback 获取到图片且用户确定使用返回该图片Uri，之后返回一个Result.OK类型的onActivityResult
         * @param fileCallback     获取到图片Uri数组且用户确定使用返回该文件，之后返回一个Result.OK类型的onActivityResult
         */
        fun openFileChooserActivity(
            filePathCallback: ValueCallback<Uri>?,
            fileCallback: ValueCallback<Array<Uri>>?
        )

        /**
         * 从系统图库中选择图片
         *
         * @param uploadMsg    获取到图片且用户确定使用返回该图片Uri，之后返回一个Result.OK类型的onActivityResult
         * @param uploadMsgVer 获取到图片Uri数组且用户确定使用返回该文件，之后返回一个Result.OK类型的onActivityResult
         */
        fun openImageChooserActivity(uploadMsg: ValueCallback<Uri>?, uploadMsgVer: ValueCallback<Array<Uri>>?)

        /**
         * 拍照获取照片
         *
         * @param uploadMsg    获取到图片且用户确定使用返回该图片Uri，之后返回一个Result.OK类型的onActivityResult
         * @param uploadMsgVer 获取到图片Uri数组且用户确定使用返回该文件，之后返回一个Result.OK类型的onActivityResult
         */
        fun openCameraActivity(uploadMsg: ValueCallback<Uri>?, uploadMsgVer: ValueCallback<Array<Uri>>?)

        /**
         * 选择图片和视频
         *
         * @param uploadMsg    获取到图片且用户确定使用返回该图片Uri，之后返回一个Result.OK类型的onActivityResult
         * @param uploadMsgVer 获取到图片Uri数组且用户确定使用返回该文件，之后返回一个Result.OK类型的onActivityResult
         */
        fun openImageAndVideoChooserActivity(
            uploadMsg: ValueCallback<Uri>?,
            uploadMsgVer: ValueCallback<Array<Uri>>?
        )

        /**
         * 拍照获取视频
         *
         * @param uploadMsg    获取到图片且用户确定使用返回该图片Uri，之后返回一个Result.OK类型的onActivityResult
         * @param uploadMsgVer 获取到图片Uri数组且用户确定使用返回该文件，之后返回一个Result.OK类型的onActivityResult
         */
        fun openCameraVideoActivity(uploadMsg: ValueCallback<Uri>?, uploadMsgVer: ValueCallback<Array<Uri>>?)
    }

}
