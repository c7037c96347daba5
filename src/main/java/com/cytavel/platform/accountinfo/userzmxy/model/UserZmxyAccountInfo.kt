package com.cytavel.platform.accountinfo.userzmxy.model

import java.io.Serializable

/**
 * 账户信息返回体
 */
data class UserZmxyAccountInfo(val zmxyFreeScore: Int = 0) : Serializable
