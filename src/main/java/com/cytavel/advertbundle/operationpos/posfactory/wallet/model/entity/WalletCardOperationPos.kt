/*
 * Card entry of the wallet response, holding advertiser guid, title, jump url and two display
 * texts.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are ignored; absent ones keep their empty-string defaults.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WalletCardOperationPos(
        /**
         * 广告主guid
         */
        var guid: String = "",

        /**
         * 广告主title
         */
        var title: String = "",

        var url: String = "",

        var btnTitle: String = "",

        var frontTitle: String = ""
)
