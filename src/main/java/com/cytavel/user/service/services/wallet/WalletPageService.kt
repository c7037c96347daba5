package com.cytavel.user.service.services.wallet

/**
 * 用户模块的钱包页服务标识 (UserServiceRegistry)
 */
interface WalletPageService
