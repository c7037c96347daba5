package com.cytavel.middle.securitycenter.net.result

import java.io.Serializable

/**
 * 安全设置项：type 1 紧急联系人，2 自动分享行程，4 打开 url；status 1 已设置。
 */
data class SettingItem(
    var title: String? = "",
    var subHeader: String? = "",
    var tagUrl: String? = null,
    var label: String? = "",
    var url: String? = "",
    var type: Int = 0,
    var status: Int = 0
) : Serializable
