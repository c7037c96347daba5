package com.cytavel.platform.service.account

/**
 * The account service under the name the user module's router init (UserModuleServiceInit)
 * registers HelloAccountServiceImpl with; the other init registers it as AccountService.
 */
interface HelloAccountService : AccountService
