package com.cytavel.userbundle.business.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 *description:删除校验初始化
 */
@ActionValue("user.account.deleteCheckInit")
class DeleteAccountCheckInitAction(var init:Boolean = false):BaseRequest2()
