/*
 * Channel name plus channel-specific params of type T, parsed from the open request JSON.
 */
package com.cytavel.allpay.base.model.params

class OpenChannelParams<T> {
    var channel: String? = null
    var params: T? = null
}
