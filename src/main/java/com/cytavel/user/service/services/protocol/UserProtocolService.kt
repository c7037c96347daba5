package com.cytavel.user.service.services.protocol

/**
 * 用户模块的用户协议服务标识 (UserServiceRegistry)
 */
interface UserProtocolService
