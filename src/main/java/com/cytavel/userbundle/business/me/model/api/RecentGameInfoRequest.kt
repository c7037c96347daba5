/*
 * Request action for the queryHelloGames config key, with a channel field that starts empty.
 */
package com.cytavel.userbundle.business.me.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("new.mytab.config.queryHelloGames")
class RecentGameInfoRequest : BaseAction() {
    var walleChannel: String = ""
}
