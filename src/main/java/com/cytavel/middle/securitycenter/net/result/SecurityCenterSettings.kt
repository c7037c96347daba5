package com.cytavel.middle.securitycenter.net.result

import java.io.Serializable

/**
 * 安全设置
 */
data class SecurityCenterSettings(var title: String? = "",
                                  var setList: List<SettingItem>? = null) : Serializable
