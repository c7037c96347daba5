package com.cytavel.userbundle.business.account.model.entity

import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import java.io.Serializable

/**
 * 用户注销校验携带参数
 */
class UserDeleteCheckBean( var authToken: String? = null,var authUrl:String?= null,var interceptList:List<DeleteAccountCheckData>? = null): Serializable
