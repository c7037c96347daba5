package com.cytavel.userbundle.business.medal.model.entity

/** The medal to announce in the medal home's popup (aquarius.user.dialogsInfo); none without an id. */
class MedalDialogInfo {
    var medalId: String? = null
    var medalName: String? = null
    var medalIcon: String? = null
}
