package com.cytavel.user.service.services.base

/**
 * Empty marker interface with no members, so implementing it adds no obligations.
 */
interface BaseServiceContract
