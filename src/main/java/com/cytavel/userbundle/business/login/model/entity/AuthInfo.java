package com.cytavel.userbundle.business.login.model.entity;

import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo;

/** The signed authorization string a third-party sign-in SDK is started with (user.account.authInfo). */
public class AuthInfo extends AccountAuthInfo {
}
