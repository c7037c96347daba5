/*
 * Holds the input for face-verification SDK setup: a Context for initialization and a raw data
 * string, with unknown JSON keys ignored when deserializing. The companion object gathers string
 * constants for face-auth providers, liveness action modes and per-business Tencent licence keys,
 * plus one shared licence slot. That slot lives in the companion, so every caller sees the same
 * value, and it reads null until something sets it.
 */
package com.cytavel.facebundle.model

import android.content.Context
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 业务数据
 * @JsonIgnoreProperties 设为true 反序列的时候如果出现key不含参数会直接忽略
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FaceAuthConfig(var context: Context? = null,//face sdk初始化所需要的Context
                          var data:String? = null):Serializable{
    companion object{

        /**
         * Provider identifiers are matched as exact strings, so TENCENT and HELLOTENCENT are
         * different providers.
         */
        const val FACE_AUTH_TYPE_INDEPENDENT_HELLO = "HELLO_BIO_AUTH"

        const val FACE_AUTH_TYPE_TENCENT = "TENCENT"

        const val FACE_AUTH_TYPE_TENCENT_HELLO = "HELLOTENCENT"

        const val FACE_AUTH_TYPE_ALI = "ALI"

        const val FACE_AUTH_TYPE_ALIYUN = "ALI_ANT"

        const val FACE_AUTH_HELLO_VOLC_ENGINE = "HELLO_VOLC_ENGINE"

        const val FACE_AUTH_VOLC_ENGINE = "VOLC_ENGINE"
        /**
         * Liveness action modes are a separate group from the provider types above.
         */
        const val FACE_AUTH_ACTION_LIGHT = "LIGHT"
        const val FACE_AUTH_ACTION_ACTION = "ACTION"
        const val FACE_AUTH_ACTION_SILENT = "SILENT"

        /**
         * driver腾讯licence
         */
        const val KEY_DRIVER_TENCENT_LICENCE ="YOUR_DRIVER_TENCENT_LICENCE"
        /**
         * 金融腾讯licence
         */
        const val KEY_FINANCE_TENCENT_LICENCE_PRO ="YOUR_FINANCE_TENCENT_LICENCE_PRO"
        //内测test
        const val KEY_FINANCE_TENCENT_LICENCE_FAT ="YOUR_FINANCE_TENCENT_LICENCE_FAT"
        /**
         * rent腾讯licence
         */
        const val KEY_RENT_TENCENT_LICENCE ="YOUR_RENT_TENCENT_LICENCE"
        /**
         * freight腾讯licence
         */
        const val KEY_FREIGHT_TENCENT_LICENCE ="YOUR_FREIGHT_TENCENT_LICENCE"
        /**
         * pet腾讯licence
         */
        const val KEY_PET_TENCENT_LICENCE ="YOUR_PET_TENCENT_LICENCE"
        /**
         * hitch腾讯licence
         */
        const val KEY_HITCH_TENCENT_LICENCE ="YOUR_HITCH_TENCENT_LICENCE"

        /**
         * Backing field for tencentLicence, kept private so writes go through the setter.
         */
        private var currentTencentLicence:String? = null

        /**
         * Both accessors pass straight through, so a later set replaces the earlier licence for
         * all readers.
         */
        var tencentLicence: String?
            get() = currentTencentLicence
            set(licence) {
                currentTencentLicence = licence
            }

    }
}
