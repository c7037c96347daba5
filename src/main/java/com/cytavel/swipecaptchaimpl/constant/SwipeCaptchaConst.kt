/*
 * Defines the integer result codes for the swipe captcha and turns a code plus a language into a
 * message for the user. ERROR_MESSAGES maps each code that has text to a table keyed by the same
 * tags as CaptchaConstants: zho, eng, jpn and fra. getErrorMessage reads that table with two
 * fallbacks. Success codes 105, 1051 and 1052 also have text, so a pass can be shown to the user
 * as well as a failure. Codes 2000, 2001, 2003 and -9999 have no entry, so they always resolve to
 * the fixed fallback string.
 */
package com.cytavel.swipecaptchaimpl.constant

/**
 * The class holds no state; its constants and lookup are reached through the companion as
 * SwipeCaptchaConst.NAME.
 */
class SwipeCaptchaConst {
    /**
     * ERROR_MESSAGES is private, so getErrorMessage is the only way to read the localized texts
     * from outside.
     */
    companion object {

        //验证成功
        const val SWIPE_CAPTCHA_PASSED: Int = 1052

        /**
         * 拖动失败
         */
        const val SWIPE_CAPTCHA_SWIPE_ERROR_CODE: Int = 2003

        //验证通过 (105)
        const val SWIPE_CAPTCHA_PASSED_BACKEND: Int = 105

        // 验证通过 (1051)
        const val SWIPE_CAPTCHA_PASSED_DOWNTIME: Int = 1051

        // 验证超时，请重试
        const val SWIPE_CAPTCHA_VERIFICATION_TIMEOUT: Int = 101

        // 参数获取失败，请稍后再试
        const val SWIPE_CAPTCHA_PARAMETER_FAILED: Int = 102

        // 验证失败
        const val SWIPE_CAPTCHA_VALIDATION_FAILED: Int = 103

        // 验证异常关闭，请重试
        const val SWIPE_CAPTCHA_EXCEPTION_CLOSED: Int = 104

        // 网络服务异常，请稍后再试
        const val SWIPE_CAPTCHA_NETWORK_SERVICE_ERROR: Int = 106

        // 验证服务错误，请稍后再试
        const val SWIPE_CAPTCHA_SERVICE_ERROR: Int = 1031

        // 参数校验失败，请重试
        const val SWIPE_CAPTCHA_PARAMETER_VALIDATION_FAILED: Int = 1032

        // 校验服务异常，请稍后再试
        const val SWIPE_CAPTCHA_SERVICE_EXCEPTION: Int = 1033

        // 三方服务异常，请稍后再试
        const val SWIPE_CAPTCHA_THIRD_PARTY_EXCEPTION: Int = 1034

        /**
         * 网络错误
         */
        const val SWIPE_CAPTCHA_NETWORK_ERROR_CODE: Int = 2000

        /**
         * 其他错误
         */
        const val SWIPE_CAPTCHA_GET_ERROR_CODE: Int = -9999

        /**
         * 取消
         */
        const val SWIPE_CAPTCHA_USER_CANCEL_CODE: Int = 2001

        // 默认语言
        const val DEFAULT_LANGUAGE: String = "zho"

        // 错误消息表
        private val ERROR_MESSAGES = mapOf(
            SWIPE_CAPTCHA_PASSED_BACKEND to mapOf(
                "zho" to "验证通过 (105)",
                "eng" to "Verification passed (105).",
                "jpn" to "検証成功 (105)。",
                "fra" to "Vérification réussie (105)."
            ),
            SWIPE_CAPTCHA_PASSED_DOWNTIME to mapOf(
                "zho" to "验证通过 (1051)",
                "eng" to "Verification passed (1051).",
                "jpn" to "検証成功 (1051)。",
                "fra" to "Vérification réussie (1051)."
            ),
            SWIPE_CAPTCHA_PASSED to mapOf(
                "zho" to "验证通过",
                "eng" to "Verification passed.",
                "jpn" to "検証成功。",
                "fra" to "Vérification réussie."
            ),
            SWIPE_CAPTCHA_VERIFICATION_TIMEOUT to mapOf(
                "zho" to "验证超时，请重试",
                "eng" to "Verification timed out. Please try again.",
                "jpn" to "検証がタイムアウトしました、再試行してください",
                "fra" to "Vérification expirée. Veuillez réessayer."
            ),
            SWIPE_CAPTCHA_PARAMETER_FAILED to mapOf(
                "zho" to "参数获取失败，请稍后再试",
                "eng" to "Failed to fetch parameters. Please try again later.",
                "jpn" to "パラメータの取得に失敗しました",
                "fra" to "Échec de la récupération des paramètres"
            ),
            SWIPE_CAPTCHA_VALIDATION_FAILED to mapOf(
                "zho" to "验证失败",
                "eng" to "Verification Failed",
                "jpn" to "認証失敗",
                "fra" to "Échec de la vérification"
            ),
            SWIPE_CAPTCHA_EXCEPTION_CLOSED to mapOf(
                "zho" to "验证异常关闭，请重试",
                "eng" to "Verification closed unexpectedly. Please retry.",
                "jpn" to "検証が異常終了しました。再度お試しください。",
                "fra" to "Vérification fermée anormalement. Veuillez réessayer."
            ),
            SWIPE_CAPTCHA_NETWORK_SERVICE_ERROR to mapOf(
                "zho" to "网络服务异常，请稍后再试",
                "eng" to "Network service error. Please try again later.",
                "jpn" to "ネットワークサービスに異常が発生しました。後ほど再度お試しください。",
                "fra" to "Erreur du service réseau. Veuillez réessayer plus tard."
            ),
            SWIPE_CAPTCHA_SERVICE_ERROR to mapOf(
                "zho" to "验证服务错误，请稍后再试",
                "eng" to "Verification service error. Please try again later.",
                "jpn" to "検証サービスにエラーが発生しました。後ほど再度お試しください。",
                "fra" to "Erreur du service de vérification. Veuillez réessayer plus tard."
            ),
            SWIPE_CAPTCHA_PARAMETER_VALIDATION_FAILED to mapOf(
                "zho" to "参数校验失败，请重试",
                "eng" to "Parameter validation failed. Please retry.",
                "jpn" to "パラメータの検証に失敗しました。再度お試しください。",
                "fra" to "Échec de validation des paramètres. Veuillez réessayer."
            ),
            SWIPE_CAPTCHA_SERVICE_EXCEPTION to mapOf(
                "zho" to "校验服务异常，请稍后再试",
                "eng" to "Validation service error. Please try again later.",
                "jpn" to "検証サービスに異常が発生しました。後ほど再度お試しください。",
                "fra" to "Erreur du service de validation. Veuillez réessayer plus tard."
            ),
            SWIPE_CAPTCHA_THIRD_PARTY_EXCEPTION to mapOf(
                "zho" to "三方服务异常，请稍后再试",
                "eng" to "Third-party service error. Please try again later.",
                "jpn" to "外部サービスに異常が発生しました。後ほど再度お試しください。",
                "fra" to "Erreur du service tiers. Veuillez réessayer plus tard."
            )
        )

        /**
         * The result is resolved in three steps: the table for errorCode in the requested
         * language, then the same table in zho, then a fixed zho string equal to the 1033 text.
         * For example, ("eng", 103) gives "Verification Failed", and ("deu", 103) gives the zho
         * "验证失败". ("eng", 2001) finds no table and gives the fixed string. Because errorCode has
         * no default, a caller who leaves out language must pass errorCode by name.
         */
        fun getErrorMessage(language: String? = DEFAULT_LANGUAGE, errorCode: Int): String {
            // Matching is exact and case-sensitive, so "ENG" or a null language finds no entry and
            // falls through to the zho text, never throwing.
            return ERROR_MESSAGES[errorCode]?.get(language) ?: ERROR_MESSAGES[errorCode]?.get("zho")
            ?: "校验服务异常，请稍后再试"
        }

    }
}
