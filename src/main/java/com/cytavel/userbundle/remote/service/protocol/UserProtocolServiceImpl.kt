package com.cytavel.userbundle.remote.service.protocol

import com.cytavel.user.service.services.protocol.UserProtocolService

/**
 * Has no members of its own; it only implements UserProtocolService.
 */
class UserProtocolServiceImpl : UserProtocolService
