package com.cytavel.user.service.services.coupon

/**
 * 用户模块的优惠券服务标识 (UserServiceRegistry)
 */
interface CouponService
