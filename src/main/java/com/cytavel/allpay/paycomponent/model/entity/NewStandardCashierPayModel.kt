/*
 * Bundles the cashier's visible and hidden payment-method lists with the account balance and the
 * balance-check, signing and default-agreement flags. The property declarations have no
 * initialisers, so the init block must assign each one from the constructor parameter of the same
 * name. defaultOpenAgreement is false when the caller omits it.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

class NewStandardCashierPayModel(showList: List<PayTypeBean>, hideList: List<PayTypeBean>, balance: String, checkBalanceEnough: Boolean, hasSigned: Boolean, defaultOpenAgreement: Boolean = false) : Serializable {
    var showList: List<PayTypeBean>   //展示的支付列表

    var balance: String //帐户余额

    var checkBalanceEnough: Boolean //是否需要验证余额

    var hideList: List<PayTypeBean>//隐藏的支付列表

    var hasSigned: Boolean//是否已签约

    var defaultOpenAgreement: Boolean

    init {
        this.showList = showList
        this.hideList = hideList
        this.balance = balance
        this.checkBalanceEnough = checkBalanceEnough
        this.hasSigned = hasSigned
        this.defaultOpenAgreement = defaultOpenAgreement
    }
}
