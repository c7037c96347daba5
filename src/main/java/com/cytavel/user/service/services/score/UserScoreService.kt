package com.cytavel.user.service.services.score

/**
 * 用户模块的积分服务标识 (UserServiceRegistry)
 */
interface UserScoreService
