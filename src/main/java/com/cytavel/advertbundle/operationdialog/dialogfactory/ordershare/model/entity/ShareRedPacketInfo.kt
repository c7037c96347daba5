package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity

/**
 * The red packet a finished order may share: its activity and the share dialog's content.
 */
data class ShareRedPacketInfo(
    var activityCode: String? = null,
    var activityName: String? = null,
    var pageContent: PageContentBean? = null
)
