package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import java.io.Serializable

/**
 * A red packet activity as the marketing gateway answers it: its codes, titles, whether the prizes
 * are sent without a tap, the awards, and the page content (a JSON text of the dialog's look).
 */
data class FallRedPacketInfo(
    var activityCode: String? = null,
    var activityName: String? = null,
    var eventCode: String? = null,
    var componentKey: String? = null,
    var title: String? = null,
    var mainHeading: String? = null,
    var subHeading: String? = null,
    var autoSendPrize: Boolean = false,
    var pageContent: String? = null,
    var awardList: List<AwardBean>? = null
) : Serializable
