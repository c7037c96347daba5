/*
 * Holds the single newSystem flag returned by the switch call, defaulting to false.
 */
package com.cytavel.userbundle.remote.service.pay.model

data class SwitchResponse(
    var newSystem : Boolean = false
)
