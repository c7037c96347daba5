/*
 * Wraps a template id string as a Parcelable value and gathers the known template id constants
 * together with helpers that map them to ints and slot types. parseItemViewType turns an id into
 * an int view type, and both the instance method and the template manager use it as a key.
 * generateTemplateTypeWithSlotType picks a template id for a numeric slot type, and
 * hasMultiClickTemplate tests an id against two ids.
 */
package com.cytavel.ads.template.type

import android.os.Parcel
import android.os.Parcelable

data class TemplateType(
    var templateId: String
) : Parcelable {
    /**
     * If readString returns null, Kotlin's toString on a null value turns it into the text "null",
     * so templateId is never null.
     */
    constructor(source: Parcel) : this(
        source.readString().toString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only templateId, and this must stay in step with the single read in the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(templateId)
    }

    fun getItemViewType(): Int {
        return parseItemViewType(templateId)
    }

    companion object {
        const val TEMP_DSL_ACTIVITY: String = "temp_activity"
        const val TEMP_DSL: String = "temp_style"
        const val TEMP_NATIVE_UNIFIED: String = "temp_native_unified"
        const val TEMP_IMG_TEXT: String = "temp_img_text"
        const val TEMP_WEB: String = "temp_web"
        const val TEMP_IMAGE: String = "temp_img"
        const val TEMP_TEXT: String = "temp_text"
        const val TEMP_GIF: String = "temp_gif"
        const val TEMP_EMPTY: String = "temp_empty"
        const val TEMP_VIDEO: String = "temp_video"
        const val TEMP_AI: String = "temp_ai"
        const val TEMP_MULTI_CLICK: String = "temp_multi_click"

        //需要废弃beizi，此属性不再使用
        @Deprecated("需要废弃beizi，此属性不再使用")
        const val TEMP_BEIZI_AD: String = "_temp_beizi_ad_"

        /** 指南针 */
        const val TEMP_COMPASS = "temp_compass"

        /** PL的banner广告位 */
        const val TEMP_PL_BANNER_AD: String = "_temp_banner_ad_"

        /** PL的Feed精选广告位 */
        const val TEMP_PL_FEED_AD: String = "_temp_feed_ad_"

        /** 支持lottie的gif文件 */
        const val TEMP_LOTTIE: String = "temp_gif_json"

        @JvmField
        val CREATOR: Parcelable.Creator<TemplateType>
                = object : Parcelable.Creator<TemplateType> {
            override fun createFromParcel(source: Parcel): TemplateType {
                return TemplateType(source)
            }

            override fun newArray(size: Int): Array<TemplateType?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * String.hashCode is fixed for a given string across runs, but distinct ids can give the
         * same int.
         */
        fun parseItemViewType(templateId: String): Int {
            return templateId.hashCode()
        }

        /**
         * 根据广告位类型生成对应的模板类型
         ***/
        fun generateTemplateTypeWithSlotType(slotType: Int): String? {
            // For example, slot type 7 gives TEMP_PL_BANNER_AD, 12 gives TEMP_PL_FEED_AD, and 3
            // gives null.
            return when (slotType) {
                1, 10 -> TEMP_PL_BANNER_AD
                7, 8  -> TEMP_PL_BANNER_AD
                12    -> TEMP_PL_FEED_AD   // 精选广告
                else  -> null
            }
        }

        fun hasMultiClickTemplate(templateId: String?): Boolean {
            // A null id matches neither constant and gives false.
            return templateId == TEMP_MULTI_CLICK || templateId == TEMP_DSL_ACTIVITY
        }

    }

}
