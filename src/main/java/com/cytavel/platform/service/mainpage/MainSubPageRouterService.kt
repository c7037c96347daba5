package com.cytavel.platform.service.mainpage

/**
 * A router service of the home page's sub pages, registered by the user module's router init
 * (ServiceInit_8f87...); no caller asks anything of it yet.
 */
interface MainSubPageRouterService
