/*
 * Mutable holder for a cached nickname, which is null until it is set.
 */
package com.cytavel.user.service.services.cache.model

class MineInfoCache(var nickName: String? = null)
