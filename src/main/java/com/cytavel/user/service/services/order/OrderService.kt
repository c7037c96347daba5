package com.cytavel.user.service.services.order

/**
 * 用户模块的订单服务标识 (UserServiceRegistry)
 */
interface OrderService
