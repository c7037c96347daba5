package com.cytavel.userbundle.remote.service.exceptiontips.model.entity

import java.io.Serializable

/**
 * 灾备提示信息
 * @param canCancel 是否可取消
 * @param text 提示文本
 * @param title 标题
 */
data class DisasterRecoveryInfo(
    var guid: String? = "",
    var canCancel: Boolean = false,
    var text: String? = "",
    var title: String? = "",
    var ejectWindowsNolimit: Boolean = false,
    var numberOfWindows: Int = 0,
) : Serializable
