package com.cytavel.middle.securitycenter.net.result

import java.io.Serializable

/**
 * 安全提示文案
 */
data class SecurityCenterTip(var icon: String? = "",
                             var content: String? = "") : Serializable
