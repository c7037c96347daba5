package com.cytavel.platform.service.account

/**
 * The account service under the name HelloAccountServiceImpl implements; the router inits register
 * it as AccountService, the name its callers look it up by.
 */
interface HelloAccountService : AccountService
