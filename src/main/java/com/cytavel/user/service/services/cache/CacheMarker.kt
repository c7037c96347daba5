package com.cytavel.user.service.services.cache

/**
 * Description 本地缓存服务
 */
interface CacheMarker
