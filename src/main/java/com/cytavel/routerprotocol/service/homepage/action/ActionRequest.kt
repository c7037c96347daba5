/*
 * Request that holds an action key and a Bundle of parameters. Both start as null and change only
 * through the with-methods, which return the same instance so calls can be chained.
 */
package com.cytavel.routerprotocol.service.homepage.action

import android.os.Bundle

class ActionRequest {

    var params: Bundle? = null
        private set

    var actionKey: String? = null
        private set

    fun withParams(params: Bundle): ActionRequest {
        this.params = params
        return this
    }

    fun withActionKey(actionKey: String): ActionRequest {
        this.actionKey = actionKey
        return this
    }
}
