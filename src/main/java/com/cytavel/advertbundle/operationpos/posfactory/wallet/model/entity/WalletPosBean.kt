/*
 * Top-level wallet response body, pairing the list of bottom banners with the single card entry.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Both fields default to null, so a response lacking either part leaves that field null; unknown
 * fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WalletPosBean(
        /**
         *底部广告位
         */
        var walletOperationPos: ArrayList<WalletBottomBannerInfo>? = null,
        /**
         *收集卡卡片
         */
        var walletCardOperationPos: WalletCardOperationPos? = null
)
