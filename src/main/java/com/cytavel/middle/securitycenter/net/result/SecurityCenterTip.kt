package com.cytavel.middle.securitycenter.net.result

/**
 * 安全提示文案
 */
data class SecurityCenterTip(var icon: String? = "",
                             var content: String? = "")
