package com.cytavel.middle.securitycenter.util

import android.util.Base64

/**
 * 安全中心与服务端之间个人信息（紧急联系人、手机号、车牌）的传输编码：UTF-8 文本的 Base64。
 */
object SecurityTextUtil {

    /** 上传前编码。 */
    fun process(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    /** 服务端返回的编码文本解码；不是 Base64 的文本原样返回。 */
    fun decode(text: String): String = try {
        String(Base64.decode(text, Base64.NO_WRAP), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        text
    }

    /** 可为空的文本编码，null 仍为 null。 */
    fun formatText(text: String?): String? = text?.let { process(it) }
}
