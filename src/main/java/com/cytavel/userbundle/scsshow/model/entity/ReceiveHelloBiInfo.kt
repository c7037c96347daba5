package com.cytavel.userbundle.scsshow.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The Hello coins that come with the card bought, and the coin house's page (url). */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReceiveHelloBiInfo(
    var amount: String? = null,
    var url: String? = null
)
