/*
 * Mutable holder of payment agreement-tag settings; by default the tag is shown, left unticked and
 * guide logic is skipped.
 */
package com.cytavel.allpay.paycomponent.model.entity

class AgreementActionInfo {
    var showAgreementTag: Boolean = true

    //是否付款默认勾选协议
    var agreementTagDefaultOpen: Boolean = false
    var agreementAmountUpperLimit: String? = null

    /**
     * 是否需要走Guide相关逻辑
     */
    var payGuideSign: Boolean = false
}
