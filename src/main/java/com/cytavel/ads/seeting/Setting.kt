/*
 * Holds shared constants for the ads module: network timeouts, the log tag, error messages,
 * preload extra keys, the ad source name, coupon creative codes, the DSL close URL and a storage
 * path that is resolved lazily.
 */
package com.cytavel.ads.seeting

import android.os.Environment
import com.cytavel.ads.utils.FileUtils

object Setting {
    /**
     * Resolved on first access from the DCIM directory path; falls back to an empty string when
     * FileUtils returns null.
     */
    val PATH: String by lazy {
        FileUtils.getFilePath(Environment.DIRECTORY_DCIM) ?: ""
    }
    const val TAG = "HBAndroidMobileAds"
    const val CONNECT_TIME_OUT: Long = 10

    const val READ_TIME_OUT: Long = 20

    const val WRITE_TIME_OUT: Long = 30

    const val MESSAGE_EMPTY = "message is null"
    const val UNKNOWN_ERROR = "未知异常"
    const val SUCCESS = 0

    // 系统编码
    const val DEFAULT_SYSTEM_CODE = "62"

    const val HB_AD_SPLASH_EXTERNAL_TIMEOUT = "hb_ad_splash_external_timeout"

    // 预加载部分数据
    const val EXT_PL_KEY_SLOT_AD_ID = "_slotAdId"
    const val EXT_PL_KEY_SLOT_APP_ID = "_slotAppId"

    // 广告源
    const val AD_SOURCE_HELLO = "hello"

    // 券包贴片
    const val COUPON_CREATIVE_REMOVE = 1
    const val COUPON_CREATIVE_NOTHING = 2

    // DSL 关闭
    const val DSL_CLOSE_CONSTANTS = "exampleapp://close"
}
