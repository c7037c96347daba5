package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

/**
 * 择天数据实体
 *
 * `backgroundInfo`：背景对象
 * `tabInfoList`：底部导航Tab列表数据
 */
data class TabInfoEntity(
    var backgroundInfo: BackgroundInfo? = null,
    var tabInfoList: MutableList<TabInfo>? = null,
): Serializable
