/*
 * Implements the user info service contract without adding any members of its own.
 */
package com.cytavel.userbundle.remote.service.account.userinfo;

public class UserInfoService implements com.cytavel.user.service.services.account.userinfo.UserInfoService {


}
