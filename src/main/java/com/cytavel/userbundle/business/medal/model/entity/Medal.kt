package com.cytavel.userbundle.business.medal.model.entity

import java.io.Serializable

/** One medal of a user's medal list: its id, name and icon. */
class Medal : Serializable {
    var medalId: String? = null
    var medalName: String? = null
    var medalIcon: String? = null
}
