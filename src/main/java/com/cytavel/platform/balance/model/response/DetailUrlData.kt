package com.cytavel.platform.balance.model.response

/** A link of the balance page's top-bar menu: its title, icon and the page it opens. */
class DetailUrlData {
    var title: String? = null
    var iconUrl: String? = null
    var detailUrl: String? = null
}
