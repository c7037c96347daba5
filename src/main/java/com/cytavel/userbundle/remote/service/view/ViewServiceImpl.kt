package com.cytavel.userbundle.remote.service.view

import com.cytavel.user.service.services.view.ViewService

/**
 * Has no members of its own; it only implements ViewService.
 */
class ViewServiceImpl : ViewService
