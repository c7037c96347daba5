package com.cytavel.platform.accountinfo.walletaccount.model

import java.io.Serializable

/**
 * 账户信息返回体
 */
data class WalletAccountInfo(
    val needDeposit: Double = .0,
    val accountBalance: Double = .0,
    val deposit: Double = .0,
    val depositChoice: String = "",
    val redPacketBalance: String = ""
) : Serializable
