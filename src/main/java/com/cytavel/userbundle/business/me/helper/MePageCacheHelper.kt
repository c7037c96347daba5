/*
 * Caches personal-page data as Gson JSON strings in one CacheStore, with one fixed key per data
 * type. Each save method passes its object to writeCache. Each get method reads the same key back
 * through one of two readCache overloads, which return null for a missing, empty or unparsable
 * entry. clearAllCaches blanks every key with an empty string, which the readers then report as
 * null. No call order is required: a get before any save simply returns null.
 */
package com.cytavel.userbundle.business.me.helper

import android.content.Context
import com.google.gson.Gson
import com.cytavel.android.component.logger.core.ComponentLogger
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.userbundle.business.me.model.entity.GameInfo
import com.cytavel.userbundle.business.me.model.entity.MeHeaderInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MePageInfo
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.me.model.entity.RecentGameResp
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssertInfo
import java.lang.reflect.Type

class MePageCacheHelper(var context: Context) {
    companion object {
        /**
         * Passed to CacheStore.newInstance as the store name for every key declared below.
         */
        private const val SP_NAME = "sp_me_page_network_cache"
        private const val MINE_INFO_CACHE_KEY = "key_me_page_mine_info_cache" // 新的节点信息缓存

        private const val ITEM_CACHE_KEY = "key_me_page_item_cache" // 节点item信息
        private const val HEADER_CACHE_KEY = "key_me_page_header_cache" // header信息
        private const val GAME_CACHE_KEY = "key_me_page_game_cache" // 游戏信息缓存
        private const val RECENT_GAME_CACHE_KEY = "key_me_page_recent_game_cache" // 最近游玩游戏缓存
        private const val TRAVEL_INFO_CACHE_KEY = "key_me_page_travel_info_cache" // 出行信息缓存
        private const val TRAVEL_ENERGY_CACHE_KEY = "key_me_page_travel_energy_cache" // 出行能量信息缓存

        private const val WALLET_FINANCE_CACHE_KEY = "key_wallet_finance_info_cache" // 理财金信息

        private const val WALLET_ACCOUNT_CACHE_KEY = "key_wallet_account_cache" // 账户信息缓存

        private const val VIP_REMIND_CACHE_KEY = "key_me_vip_remind_info" // VIP领取提醒信息缓存
    }

    /**
     * This one store, bound to the constructor's context and created once per helper instance,
     * backs every read, write and clear in this class.
     */
    private val cacheStore: CacheStore =
        CacheStore.newInstance(context, SP_NAME)

    /**
     * 通过key以及cls读取缓存
     * @param key
     * @param cls
     */
    private fun <T> readCache(key: String, cls: Class<T>): T? {
        // A new Gson is built on every read and write, so the helper keeps no parsed state between
        // calls.
        val gson = Gson()
        val cache = cacheStore.getString(key)
        // Null or empty means the key was never written or was blanked by clearCache, so callers
        // get null without Gson being invoked.
        if (cache.isNullOrEmpty()) return null
        return try {
            // Malformed or type-mismatched JSON throws here; it is logged and turned into null, so
            // a bad entry reads the same as a missing one.
            gson.fromJson(cache, cls)
        } catch (e: Exception) {
            ComponentLogger.e(e.message)
            null
        }
    }

    /**
     * 保存钱包账户信息
     */
    fun saveWalletAccountInfo(info: WalletAccountInfo) {
        writeCache(WALLET_ACCOUNT_CACHE_KEY, info)
    }

    /**
     * 保存游戏信息
     */
    fun saveGameInfo(info: GameInfo) {
        writeCache(GAME_CACHE_KEY, info)
    }

    /**
     * 保存头部信息
     */
    fun saveHeaderInfo(info: MeHeaderInfo) {
        writeCache(HEADER_CACHE_KEY, info)
    }

    /**
     * 保存蚂蚁信息
     */
    fun saveTravelEnergyInfo(info: MeMayiEnegyInfo) {
        writeCache(TRAVEL_ENERGY_CACHE_KEY, info)
    }

    /**
     * 保存item缓存
     */
    fun savePageInfo(info: MePageInfo) {
        writeCache(ITEM_CACHE_KEY, info)
    }

    /**
     * 保存VIP领取提醒信息
     */
    fun saveVipRemindInfo(info: MeVipInfo) {
        writeCache(VIP_REMIND_CACHE_KEY, info)
    }

    /**
     * In this overload, T is inferred from the caller's declared return type rather than from the
     * argument, so the result is only as typed as the call site states.
     */
    private fun <T> readCache(key: String, type: Type): T? {
        val gson = Gson()
        val cache = cacheStore.getString(key)
        if (cache.isNullOrEmpty()) return null
        return try {
            gson.fromJson(cache, type)
        } catch (e: Exception) {
            ComponentLogger.e(e.message)
            null
        }
    }

    fun getRecentGameResp(): RecentGameResp? {
        // Casting the Class to Type selects the Type overload instead of the Class overload; T
        // then comes from the return type RecentGameResp?.
        return readCache(RECENT_GAME_CACHE_KEY, RecentGameResp::class.java as Type)
    }

    fun saveRecentGameResp(info: RecentGameResp) {
        writeCache(RECENT_GAME_CACHE_KEY, info)
    }

    /**
     * 获取缓存中游戏信息
     */
    fun getGameInfo(): GameInfo? {
        return readCache(GAME_CACHE_KEY, GameInfo::class.java)
    }

    /**
     * MINE_INFO_CACHE_KEY is a separate entry from ITEM_CACHE_KEY, so MineInfo and MePageInfo are
     * saved, read and cleared independently.
     */
    fun getMineInfo(): MineInfo? {
        return readCache(MINE_INFO_CACHE_KEY, MineInfo::class.java)
    }

    fun saveMineInfo(info: MineInfo) {
        writeCache(MINE_INFO_CACHE_KEY, info)
    }

    /**
     * 获取缓存中头部信息
     */
    fun getHeaderInfo(): MeHeaderInfo? {
        return readCache(HEADER_CACHE_KEY, MeHeaderInfo::class.java)
    }

    /**
     * 获取缓存中item内容信息
     */
    fun getPageInfo(): MePageInfo? {
        return readCache(ITEM_CACHE_KEY, MePageInfo::class.java)
    }

    /**
     * 获取蚂蚁友邻缓存内容信息
     */
    fun getTravelEnergyInfo(): MeMayiEnegyInfo? {
        return readCache(TRAVEL_ENERGY_CACHE_KEY, MeMayiEnegyInfo::class.java)
    }

    /**
     * 获取理财金缓存内容信息
     */
    fun getFinanceAssertInfo(): FinanceAssertInfo? {
        return readCache(WALLET_FINANCE_CACHE_KEY, FinanceAssertInfo::class.java)
    }

    /**
     * 保存理财金信息
     */
    fun saveFinanceAssertInfo(info: FinanceAssertInfo) {
        writeCache(WALLET_FINANCE_CACHE_KEY, info)
    }

    /**
     * 获取钱包账户缓存信息
     */
    fun getWalletAccountInfo(): WalletAccountInfo? {
        return readCache(WALLET_ACCOUNT_CACHE_KEY, WalletAccountInfo::class.java)
    }

    /**
     * 获取VIP领取提醒信息缓存
     */
    fun getVipRemindInfo(): MeVipInfo? {
        return readCache(VIP_REMIND_CACHE_KEY, MeVipInfo::class.java)
    }

    /**
     * 清空所有缓存
     */
    fun clearAllCaches() {
        // Blanks each of the ten keys in the companion object, one putString per key.
        clearCache(MINE_INFO_CACHE_KEY)
        clearCache(ITEM_CACHE_KEY)
        clearCache(HEADER_CACHE_KEY)
        clearCache(GAME_CACHE_KEY)
        clearCache(RECENT_GAME_CACHE_KEY)
        clearCache(TRAVEL_INFO_CACHE_KEY)
        clearCache(TRAVEL_ENERGY_CACHE_KEY)
        clearCache(WALLET_FINANCE_CACHE_KEY)
        clearCache(WALLET_ACCOUNT_CACHE_KEY)
        clearCache(VIP_REMIND_CACHE_KEY)
    }

    private fun clearCache(key: String) {
        // Writes an empty string rather than removing the key; readCache treats that value as
        // absent and returns null.
        cacheStore.putString(key, "")
    }

    private fun writeCache(key: String, value: Any?) {
        try {
            // A null value is skipped, so the previously cached entry stays in place instead of
            // being cleared.
            if (null != value) {
                // Any exception from serialization or storage is caught and dropped without
                // logging, leaving the old entry untouched.
                cacheStore.putString(key, Gson().toJson(value))
            }
        } catch (e: Exception) {
        }
    }
}
