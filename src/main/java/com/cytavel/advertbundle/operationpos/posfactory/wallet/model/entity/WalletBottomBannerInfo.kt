/*
 * Holds one bottom banner entry of the wallet response: advertiser guid, title, picture address
 * and jump url.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped, and every field defaults to an empty string, so a missing key
 * leaves that field empty rather than null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WalletBottomBannerInfo(

        /**
         * 广告主guid
         */
        var guid: String = "",

        /**
         * 广告主title
         */
        var title: String = "",

        /**
         * 广告主图片
         */
        var posPicUrl: String = "",

        /**
         * 广告主跳转url
         */
        var url: String = "")
