package com.cytavel.networking.http.core

/**
 * A gateway request body. The request converter fills in what it leaves empty: the action from
 * its @ActionValue, and the token, ticket, client id, system code and version from the HTTP
 * config.
 */
abstract class BaseAction
