/*
 * Holds one popup candidate. AdDialogManager picks from a list of these by guid and compares
 * showTimes with each guid's stored count of shows for today.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity

import java.io.Serializable

data class DialogInfo (
    /** 业务类型  */
    var businessType: Int = 0,

    /** 标题  */
    var activityTitle: String? = null,

    /** 业务对应的唯一 ID  */
    var guid: String? = null,

    /** 图片  */
    var activityResourceUrl: String? = null,

    /** 跳转链接  */
    var url: String? = null,

    /** 展示次数  */
    var showTimes: Int = 0
) : Serializable
