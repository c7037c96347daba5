package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

/**
 * 择天数据背景对象
 *
 * `picUrl`：选中tab图片地址；
 * `suffix`：图片类型；
 * `endTime`：有效期截止时间（时间戳）；
 * `useCache`：缓存标志，是否读本地缓存（默认1）；
 * `checkedColor`：字体/填充图标选中时颜色；
 * `uncheckedColor`：字体/填充图标未选中时颜色
 */
data class BackgroundInfo(
    var picUrl: String? = null,
    var suffix: String? = null,
    var endTime: Long? = null,
    var useCache: Int? = 1,
    var checkedColor: String? = null,
    var uncheckedColor: String? = null
) : Serializable
