package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model

/**
 * One account found for an id number or a phone (user.account.getUserDesensitizationByPersonalId /
 * getUserListByPhone), masked: avatar, nickname, masked phone, its status (0/1: the phone is bound)
 * and the encrypted uid that the retrieval goes on with.
 */
class AccountDesensitizationInfo(
    var headPortrait: String? = null,
    var nickName: String? = null,
    var mobilePhone: String? = null,
    var userStatus: Int? = null,
    var encryptUid: String? = null
)
