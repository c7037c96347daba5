package com.cytavel.networking.http.core

/**
 * A gateway request body; see BaseAction.
 */
abstract class BaseRequest
