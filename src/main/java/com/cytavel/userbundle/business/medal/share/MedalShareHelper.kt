package com.cytavel.userbundle.business.medal.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.medal.utils.ShareImageSaver

/**
 * Shares the medal card picture to a channel (1 WeChat chat, 2 WeChat moments, 3 QQ, 4 QQ zone,
 * 5 Weibo) through that app's share screen. The picture is put into the gallery once, when it is
 * prepared, and forgotten when the page closes.
 */
class MedalShareHelper(private val activity: Activity) : LifecycleObserver {

    private var imageUri: Uri? = null

    fun prepareShare(bitmap: Bitmap) {
        if (imageUri == null) {
            imageUri = ShareImageSaver.insert(activity, bitmap)
        }
    }

    fun share(bitmap: Bitmap, shareType: Int) {
        prepareShare(bitmap)
        val uri = imageUri ?: return
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .setPackage(channelPackage(shareType))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            HMUIToast.toast(activity, "未安装分享应用")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        imageUri = null
    }

    private fun channelPackage(shareType: Int): String? = when (shareType) {
        1, 2 -> "com.tencent.mm"
        3, 4 -> "com.tencent.mobileqq"
        5 -> "com.sina.weibo"
        else -> null
    }
}
