/*
 * Holds one home-page push activity; CacheManager copies only its guid and activityEndTime into
 * the shown-push cache, and it implements Serializable.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity

import java.io.Serializable

data class HomePushInfo(
    var activityTitle: String? = null, // string活动标题
    var guid: String? = null, // string消息Guid
    var activityStartTime: String? = null, // string活动开启时间
    var activityEndTime: String? = null, // string活动结束时间
    var activityPic: String? = null, // string活动图片地址
    var mainTitle: String? = null,
    var subTitle: String? = null,
    var jumpUrl: String? = null
) : Serializable
