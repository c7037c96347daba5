package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity

import java.io.Serializable

/**
 * A home dialog message. businessConfig 1 is a ride-card dialog, 2 a dialog for the bike types in
 * businessConfigDetail; viewCount is how often it may be shown.
 */
data class HomeDialogInfo(
    var messageGuid: String? = null,
    var businessConfig: Int = 0,
    var businessConfigDetail: List<Int>? = null,
    var viewCount: Int = 0
) : Serializable
