/*
 * Carries the result of a delete-account check: an auth token, an auth URL and a list of intercept
 * entries, each nullable and null unless set.
 */
package com.cytavel.userbundle.business.account.model.entity

import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData

import java.io.Serializable

class UserOffDeleteCheckBean(var authToken: String? = null,  //响应参数中 authToken
                             var authUrl: String? = null, //	响应参数中 authUrl
                             var interceptList: List<DeleteAccountCheckData>? = null)   //响应参数中 interceptList
    : Serializable
