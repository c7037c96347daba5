package com.cytavel.swipecaptchaimpl.constant.languages

/**
 * 三语言文案映射表
 */
object CaptchaTextManager {

    /**
     * 文案映射表
     * 结构：textKey -> language -> text
     */
    private val TEXT_MAPPINGS = mapOf(

        // 加载状态
        "loading" to mapOf(
            "zho" to "加载中",
            "eng" to "Loading",
            "jpn" to "読み込み中",
            "fra" to "Chargement"
        ),
        // 超时提示
        "timeout" to mapOf(
            "zho" to "超时请重试",
            "eng" to "Verification code expired, please try again",
            "jpn" to "認証コードが期限切れです。再試行してください",
            "fra" to "Code expiré, veuillez réessayer"
        ),
        // 验证失败
        "failed" to mapOf(
            "zho" to "验证失败",
            "eng" to "Verification Failed",
            "jpn" to "認証失敗",
            "fra" to "Échec de la vérification"
        )

    )


    /**
     * 获取加载文案
     * @param language 语言代码: "zho", "eng", "jpn", "fra"
     * @return 本地化文案
     */
    fun getLoadingText(language: String = "zho"): String {
        // An unknown code such as "kor" falls back to the Chinese entry; the literal default
        // applies only if the "loading" key is removed from the map.
        return TEXT_MAPPINGS["loading"]?.get(language)
            ?: TEXT_MAPPINGS["loading"]?.get("zho")
            ?: "加载中"
    }


    /**
     * 获取超时文案
     * @param language 语言代码: "zho", "eng", "jpn", "fra"
     * @return 本地化文案
     */
    fun getTimeoutText(language: String = "zho"): String {
        // Same fallback order: requested language, then "zho", then this literal.
        return TEXT_MAPPINGS["timeout"]?.get(language)
            ?: TEXT_MAPPINGS["timeout"]?.get("zho")
            ?: "超时请重试"
    }


    /**
     * 获取失败文案
     * @param language 语言代码: "zho", "eng", "jpn", "fra"
     * @return 本地化文案
     */
    fun getFailedText(language: String = "zho"): String {
        // Same fallback order: requested language, then "zho", then this literal.
        return TEXT_MAPPINGS["failed"]?.get(language)
            ?: TEXT_MAPPINGS["failed"]?.get("zho")
            ?: "验证失败"
    }


}
