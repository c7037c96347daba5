package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.cache

/**
 * description：消息弹框缓存字段
 */
data class PushCacheInfo(
        var guid: String? = null,
        var activityEndTime: String? = null
)
