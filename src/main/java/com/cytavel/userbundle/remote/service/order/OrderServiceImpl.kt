package com.cytavel.userbundle.remote.service.order

import com.cytavel.user.service.services.order.OrderService

/**
 * Has no members of its own; it only implements OrderService.
 */
class OrderServiceImpl : OrderService
