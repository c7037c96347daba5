/*
 * Pairs an action key string with a map of request parameters.
 */
package com.cytavel.vehicle.model

class ActionKey {
    var actionKey = ""
    var requestParam: HashMap<String, Any> = HashMap()
}
