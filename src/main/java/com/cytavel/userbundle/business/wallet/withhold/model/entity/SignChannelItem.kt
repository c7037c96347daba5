/*
 * Mutable data item where the channel is required and the name and image default to empty strings.
 */
package com.cytavel.userbundle.business.wallet.withhold.model.entity

data class SignChannelItem(
    var name: String = "",
    var channel: String,
    var image: String = ""
)
