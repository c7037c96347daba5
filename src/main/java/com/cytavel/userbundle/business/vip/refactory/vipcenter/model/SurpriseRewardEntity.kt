/*
 * Reward model bound by Jackson and Serializable, with a coupon count, named prizes and a url;
 * unknown JSON keys are skipped here and on PrizeItem.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SurpriseRewardEntity : Serializable {

    var couponNum = 0
    var prizeList = arrayListOf<PrizeItem>()
    var url: String? = ""

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PrizeItem : Serializable {
        var name = ""
    }

}
