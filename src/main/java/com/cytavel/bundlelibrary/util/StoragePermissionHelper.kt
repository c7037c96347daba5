/*
 * Requests storage permission in two stages: an explanatory tip dialog, then the request whose
 * result handlers report back through the caller's Action. Cancelling the tip reports null and a
 * grant reports the granted list. A denial reports the partially granted list, unless both storage
 * permissions are permanently denied in a live Activity, where a settings dialog decides instead.
 */
package com.cytavel.bundlelibrary.util

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.bundlelibrary.permission.PermissionTipHelper
import com.cytavel.publicbundle.util.SystemUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e

/**
 * 统一存储权限申请处理类
 */
object StoragePermissionHelper {
    
    /**
     * 申请存储权限
     * @param context 上下文
     * @param callback 权限申请结果回调，参数为用户授权的权限列表
     */
    fun requestStoragePermission(context: Context, callback: Action<List<String>>?) {
        PermissionTipHelper.show(context, "存储权限申请", "申请存储权限，用于存储", object : PermissionTipHelper.Callback {
            override fun onConfirm() {
                showPermissionSettingsListener(context, callback)
            }
            
            override fun onCancel() {
                // The callback receives null here, so callers must handle a null list.
                callback?.onAction(null)
            }
        })
    }
    
    /**
     * 发起权限申请并处理授权结果，被拒绝时引导前往设置页面
     * @param context 上下文
     * @param callback 权限申请结果回调
     */
    private fun showPermissionSettingsListener(context: Context, callback: Action<List<String>>?) {
        d.a().b(context, object : e() {
            override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
                // The settings path needs permanent denial and an Activity context; anything else
                // falls through to reporting partiGranted.
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(
                        context,
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                ) {
                    if (context is Activity) {
                        if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(context)) {
                            // A finished Activity gets neither the dialog nor the callback.
                            return
                        }
                        try {
                            AppSettingsDialog.Builder(context)
                                .setTitle("权限申请")
                                .setRationale("允许启用存储权限 同意后可继续使用")
                                .setPositiveButton("同意")
                                .setNegativeButton("取消")
                                .build()
                                .showDialog({ di, i ->
                                    SystemUtils.openAppSettings(context)
                                    // The positive button opens app settings without calling the
                                    // callback.
                                    di.dismiss()
                                }, { di, _ ->
                                    di.dismiss()
                                    callback?.onAction(partiGranted)
                                })
                            // Returning here leaves the callback to the negative button; a thrown
                            // exception skips this and reaches the fallback below.
                            return
                        } catch (e: Exception) {
                        }
                    }
                }
                callback?.onAction(partiGranted)
            }
            
            override fun onGranted(data: List<String>?) {
                callback?.onAction(data)
            }
        })
    }
}
