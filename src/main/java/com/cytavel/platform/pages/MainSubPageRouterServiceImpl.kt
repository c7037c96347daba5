package com.cytavel.platform.pages

import com.cytavel.platform.service.mainpage.MainSubPageRouterService

/** The home page sub-page service the user module's router init registers. */
class MainSubPageRouterServiceImpl : MainSubPageRouterService
