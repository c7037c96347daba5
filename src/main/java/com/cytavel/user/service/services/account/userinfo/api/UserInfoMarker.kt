package com.cytavel.user.service.services.account.userinfo.api

/**
 * Description   用户信息接口标识
 */
interface UserInfoMarker
