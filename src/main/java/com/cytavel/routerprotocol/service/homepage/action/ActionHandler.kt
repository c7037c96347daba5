package com.cytavel.routerprotocol.service.homepage.action

/**
 * Marker type with no members; implementations add their own methods.
 */
interface ActionHandler
