/*
 * Treats a module key as present whenever the DAO returns a non-null hash.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.repository.db.ConfigDao

internal fun ConfigDao.containsModuleKey(moduleCode: String, keyCode: String) =
    getConfigHash(moduleCode, keyCode) != null
