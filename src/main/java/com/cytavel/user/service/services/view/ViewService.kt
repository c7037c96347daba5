package com.cytavel.user.service.services.view

/**
 * 用户模块的视图服务标识 (UserServiceRegistry)
 */
interface ViewService
