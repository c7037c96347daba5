package com.cytavel.middle.securitycenter.util

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * 页面与弹框的状态判断：录音权限，Fragment 是否仍可更新界面。
 */
object FragmentUtils {

    fun hasRecordPermission(context: Context): Boolean = PermissionUtils.hasRecordAudioPermission(context)

    fun hasAudioPermission(context: Context): Boolean = PermissionUtils.hasRecordAudioPermission(context)

    /** 已添加、未移除且所在页面未结束。 */
    fun isAlive(fragment: Fragment): Boolean {
        val activity = fragment.activity ?: return false
        return fragment.isAdded && !fragment.isRemoving && !fragment.isDetached &&
            !activity.isFinishing && !activity.isDestroyed
    }

    fun isFragmentAlive(fragment: Fragment): Boolean = isAlive(fragment)
}
