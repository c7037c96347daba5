/*
 * Reads the cached tab config JSON from shared preferences and tracks which tab guids have already
 * been shown. The shown-guid list is parsed from preferences on first use and then kept in memory,
 * so isGuidShown and markGuidShown work on that one copy. markGuidShown writes the whole list back
 * as JSON after each new guid.
 */
package com.cytavel.middleware.tablibrary.util

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.TabInfoConfig
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils

public object TabInfoCache {

  /**
   * Filled lazily by whichever of isGuidShown or markGuidShown runs first with a non-null context
   * and guid.
   */
  private var cachedConfig: TabInfoConfig? = null

  private fun loadTabInfo(context: Context?): TabInfoEntity? {
    return if (context != null) {
      SharedPrefsHelper.getInstance(context, "CACHE_TAB_INFO_SP")
          .getStringOrNull("CACHE_TAB_INFO_KEY")
          ?.let { JsonUtils.fromJson(it, TabInfoEntity::class.java) }
    } else null
  }

  public fun getTabInfo(context: Context?): TabInfoEntity? {
    return if (context != null) {
      loadTabInfo(context)
    } else null
  }

  public fun isGuidShown(context: Context?, guid: String?): Boolean {
    return if (context == null || guid == null) {
      false
    } else {
      if (cachedConfig == null) {
        cachedConfig = JsonUtils.fromJson(
            SharedPrefsHelper.getInstance(context, "CACHE_TAB_INFO_SP")
                .getStringOrNull("CACHE_TAB_ITEM_SHOW_KEY"),
            TabInfoConfig::class.java
        )
      }
      cachedConfig?.guidList?.contains(guid) ?: false
    }
  }

  public fun markGuidShown(context: Context?, guid: String?) {
    if (context != null && guid != null) {
      if (cachedConfig == null) {
        cachedConfig = JsonUtils.fromJson(
            SharedPrefsHelper.getInstance(context, "CACHE_TAB_INFO_SP")
                .getStringOrNull("CACHE_TAB_ITEM_SHOW_KEY"),
            TabInfoConfig::class.java
        )
      }
      (cachedConfig ?: TabInfoConfig()).run {
        // A guid already in the list returns here without writing, so each guid is stored once.
        if (guidList?.contains(guid) == true) {
          return
        }
        // With 101 entries the oldest is removed before the add, so the list stays at 101.
        if ((guidList?.size ?: 0) > 100) {
          // 超过100条时移除最早的一条
          guidList?.removeAt(0)
        }
        guidList?.add(guid)
        SharedPrefsHelper.getInstance(context, "CACHE_TAB_INFO_SP")
            .putString("CACHE_TAB_ITEM_SHOW_KEY", JsonUtils.toJson(this))
      }
    }
  }
}
