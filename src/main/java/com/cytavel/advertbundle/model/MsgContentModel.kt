/*
 * Serializable message for one dialog: its type, target page, triggering user event and extra ad
 * data. isAds treats types 2, 3 and 4 as ads. parseExtraJson turns extra into a JSON string with
 * fastjson and keeps it for later calls.
 */
package com.cytavel.advertbundle.model

import com.alibaba.fastjson.JSONObject
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import java.io.Serializable

class MsgContentModel : Serializable {
    companion object {
        const val TYPE_RED_PACKAGE = "0"

        const val TYPE_HITCH_DIALOG = "1"

        const val TYPE_ADS_DIALOG = "2"

        const val TYPE_ADS_DIALOG_3 = "3"

        const val TYPE_ADS_DIALOG_4 = "4"
    }

    // 消息类型 0:红包弹窗 2:广告弹窗
    var type: String? = null

    var businessId: String? = null

    //版本号
    var version: Int? = 0

    // 弹出方式
    var ejectType: Int? = 1

    //用户展示事件
    var userEvent = ""

    var dialogType: AdvertDialogTypeEnum = AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG

    // 广告数据对象
    var extra: Map<String, Any>? = null

    // 该消息投放的页面标识符(用来区别多页面情况和去重)
    var pageId: String? = null

    var code: String? = null

    // extra字段对象的字符串形式
    private var extraJson = ""

    /**
     * Any other type, including null, is not an ad.
     */
    val isAds: Boolean
        get() = type == TYPE_ADS_DIALOG || type == TYPE_ADS_DIALOG_3 || type == TYPE_ADS_DIALOG_4

    /**
     * Null or empty extra yields an empty string. A failed serialisation also yields an empty
     * string and, being blank, is attempted again on the next call.
     */
    fun parseExtraJson(): String {
        return if (extra != null && extra?.isNotEmpty() == true) {
            if (extraJson.isNotBlank()) extraJson
            else {
                (try {
                    JSONObject.toJSONString(extra)
                } catch (throwable: Throwable) {
                    ""
                }).also { extraJson = it }
            }
        } else {
            ""
        }
    }

}
