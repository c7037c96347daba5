/*
 * Request body carrying the new nickname, tagged with its action name through ActionValue.
 */
package com.cytavel.userbundle.business.changenickname.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.setNickName")
class ChangeNickNameAction(
        var nickName: String? = null
): BaseRequest2()
