/*
 * Pairs a LoginInfo with a MineInfo, either of which may be null, as one Serializable record kept
 * for each account.
 */
package com.cytavel.userbundle.business.account.switchaccount.model

import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import java.io.Serializable

class UserDetailInfo(var loginInfo: LoginInfo? = null, var mineInfo: MineInfo? = null) : Serializable
