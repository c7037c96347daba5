package com.cytavel.user.service.services.message

/**
 * 用户模块的消息服务标识 (UserServiceRegistry)
 */
interface MessageService
