package com.cytavel.userbundle.business.account.switchaccount.model

import java.io.Serializable

/**
 * The accounts signed in on this device, newest first (AccountSwitchCache keeps at most three).
 */
class UserAccountInfo : Serializable {
    var loginInfoList: ArrayList<UserDetailInfo>? = null
}
