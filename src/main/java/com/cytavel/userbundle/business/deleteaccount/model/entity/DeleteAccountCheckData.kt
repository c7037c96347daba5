/*
 * One deletion-check entry. It is Serializable so that lists of it can travel inside an intent
 * Bundle.
 */
package com.cytavel.userbundle.business.deleteaccount.model.entity

import java.io.Serializable

/**
 *description:删除账号校验数据响应
 */
class DeleteAccountCheckData:Serializable {

    var code:Int = 101

    var msg:String = ""

    var redirectUrl:String = ""

    var authToken:String = ""

    var authUrl:String = ""
}
