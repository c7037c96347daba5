/*
 * Supplies a MineInfoCache on request; the context argument is ignored and each call builds a new
 * instance from an empty string.
 */
package com.cytavel.userbundle.remote.service.cache;

import android.content.Context;

import com.cytavel.user.service.services.cache.CacheMarker;
import com.cytavel.user.service.services.cache.model.MineInfoCache;

public class MineInfoCacheService implements CacheMarker {

    public MineInfoCache getMineInfoCache(Context context) {
        return new MineInfoCache("");
    }
}
