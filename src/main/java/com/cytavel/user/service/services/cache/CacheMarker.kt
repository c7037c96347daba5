package com.cytavel.user.service.services.cache

import android.content.Context
import com.cytavel.user.service.services.cache.model.MineInfoCache

/**
 * Description 本地缓存服务
 */
interface CacheMarker {
    /** The cached "mine" page info (the user's nickname); MineInfoCacheService implements it. */
    fun getMineInfoCache(context: Context): MineInfoCache?
}
