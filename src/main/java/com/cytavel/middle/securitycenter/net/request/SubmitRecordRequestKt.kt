/*
 * Maps whether the app holds record-audio permission to SubmitRecordRequest's ENABLE or DISABLE
 * string, used as the default microphoneStatus.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.middle.securitycenter.util.PermissionUtils
import com.cytavel.startup.AppContextHolder

/**
 * 判断录音权限是否开启
 */
fun transRecordPermission(): String {
    return if (PermissionUtils.hasRecordAudioPermission(AppContextHolder.getApplication())) {
        SubmitRecordRequest.ENABLE
    } else {
        SubmitRecordRequest.DISABLE
    }
}
