/*
 * Decides which home dialog or push banner to show next and records what was shown, keeping both
 * histories as JSON lists in two SharedPreferences files loaded once at construction. Dialog
 * choice runs in two stages: first ride-card dialogs (businessConfig 1, cached under type 99),
 * then dialogs for the given bike type (businessConfig 2). Each stage prefers a dialog with no
 * matching cache record, then falls back to cached ones in list order, gated by TipUtils count and
 * time keys. After showing something, callers must call saveShowDialogInfo or saveShowPushInfo,
 * which update the in-memory list and write it back.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.cache

import android.content.Context
import android.text.TextUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomeDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomePageBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomePushInfo
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.publicbundle.util.TipUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * description：规则管理:
 * 先展示骑行服弹框（业务类型为1），
 * 再根据单车类型展示对应自定义弹框（业务类型为2）；
 */
class CacheManager(var context: Context) {

    /**
     * Read from prefs once per instance. cleanExpiredDialogInfo narrows it in memory and
     * saveShowDialogInfo persists it, so later instances see only saved changes.
     */
    private var showMainDialogCacheInfoList: ArrayList<MainDialogCacheInfo> =
            this.getMainDialogCache(context)
    private var showPushCacheInfoList: ArrayList<PushCacheInfo> = this.getPushCache(context)

    fun filterHomeDialogInfo(
            homeDialogInfoList: List<HomeDialogInfo>?,
            bikeType: Int
    ): HomeDialogInfo? {
        // Null or empty input yields null before the cache is touched, so nothing is pruned.
        if (homeDialogInfoList == null || homeDialogInfoList.isEmpty()) return null

        // 过滤过期的信息
        this.cleanExpiredDialogInfo(homeDialogInfoList)

        // 1、骑行服弹框
        val ridecardDialogList: List<HomeDialogInfo> =
                homeDialogInfoList.filter { it.businessConfig == 1 }
        // 优先处理没有展示过的
        for (homeDialogInfo in ridecardDialogList) {
            // A record matches only if guid, type 99 and viewCount all equal, so a dialog whose
            // viewCount changed since it was cached counts as unseen. For example, cached (g1, 99,
            // 3) against an incoming viewCount of 5 builds (g1, 99, 5), which does not match, so
            // that dialog is returned.
            if (!this.containsList(homeDialogInfo, 99)) {
                return homeDialogInfo
            }
        }

        // 展示骑行服弹框
        val ridecardCacheInfoList: List<MainDialogCacheInfo> =
                showMainDialogCacheInfoList.filter { it.type == 99 }
        // Walks cached ride-card records in cache order, where saveShowDialogInfo puts the most
        // recently shown last. Returns the first dialog that the per-guid TipUtils limit, its
        // stored maxCount, still allows.
        ridecardCacheInfoList.forEach {
            if (isShow(99, it.guid, it.maxCount)) {
                for (homeDialogInfo in ridecardDialogList) {
                    if (homeDialogInfo.messageGuid == it.guid) {
                        return homeDialogInfo
                    }
                }
            }
        }

        // Type 99 is the ride-card slot, so no bike-type stage runs for it.
        if (bikeType == 99) {
            return null
        }
        // 是否展示优先弹框的规则判定
        if (!isShow(bikeType, null, 1)) {
            return null
        }
        // 2.添加优先选择的单车自定义弹框

        val preferenceBicycleDialogList =
                homeDialogInfoList.filter { it.businessConfig == 2 }.filter {
                    // businessConfigDetail lists the bike types the dialog targets; a null list
                    // never matches.
                    it.businessConfigDetail?.contains(bikeType) == true
                }
        for (homeDialogInfo in preferenceBicycleDialogList) {
            if (!this.containsList(homeDialogInfo, bikeType)) {
                return homeDialogInfo
            }
        }

        val bicycleTypeDialogCacheInfoList: List<MainDialogCacheInfo> =
                showMainDialogCacheInfoList.filter { it.type != 99 }
        // This fallback matches by guid only, so a cached record stored under another bike type
        // also selects the dialog; the first cached record in order wins.
        bicycleTypeDialogCacheInfoList.forEach {
            preferenceBicycleDialogList.forEach { preferenceBicycleDialog ->
                if (preferenceBicycleDialog.messageGuid == it.guid) {
                    return preferenceBicycleDialog
                }
            }
        }

        return null
    }

    /**
     * Keeps only cached records whose guid appears in the incoming list, in cache order; the
     * change stays in memory until saveShowDialogInfo persists the list. A record is kept once for
     * each incoming dialog that shares its guid.
     */
    private fun cleanExpiredDialogInfo(homeDialogInfoList: List<HomeDialogInfo>) {
        val newShowMainDialogCacheInfoList = arrayListOf<MainDialogCacheInfo>()
        this.showMainDialogCacheInfoList.forEach {
            homeDialogInfoList.forEach { homeDialogInfo ->
                if (it.guid == homeDialogInfo.messageGuid) {
                    newShowMainDialogCacheInfoList.add(it)
                }
            }
        }
        this.showMainDialogCacheInfoList = newShowMainDialogCacheInfoList
    }

    fun filterHomePushInfo(homePushInfoList: List<HomePushInfo>?): HomePushInfo? {
        if (homePushInfoList == null || homePushInfoList.isEmpty()) return null
        // Returns the first push, in input order, whose guid and activityEndTime pair is not
        // cached; if every push is cached, returns null.
        homePushInfoList.forEach {
            val pushCacheInfo = PushCacheInfo().apply {
                this.guid = it.guid
                this.activityEndTime = it.activityEndTime
            }
            if (!this.showPushCacheInfoList.contains(pushCacheInfo)) {
                return it
            }
        }
        return null
    }

    /**
     * Keeps entries whose end time parses with the pattern below and is now or later. A null end
     * time drops the entry, and an unparseable one drops it with a log line. The result is written
     * to prefs.
     */
    private fun cleanExpiredPushCache() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val newShowPushCacheInfoList = arrayListOf<PushCacheInfo>()
        showPushCacheInfoList.forEach {
            try {
                if (it.activityEndTime != null &&
                        dateFormat.parse(it.activityEndTime).time >= System.currentTimeMillis()) {
                    newShowPushCacheInfoList.add(it)
                }
            } catch (e: ParseException) {
                HbLogger.error(e.toString())
            }
        }
        this.putPushCache(context, newShowPushCacheInfoList)
    }

    fun saveShowDialogInfo(dialogInfo: HomeDialogInfo, type: Int) {
        // Ride-card dialogs are always recorded under 99 whatever type is passed, matching the
        // type filterHomeDialogInfo uses.
        val tempBikeType = if (dialogInfo.businessConfig == 1) {
            99
        } else {
            type
        }
        // Removing then re-adding moves the record to the end: with cache [A, B], showing A again
        // gives [B, A], so the fallback loops try B first.
        if (this.containsList(dialogInfo, tempBikeType)) {
            showMainDialogCacheInfoList.remove(this.formatCache(dialogInfo, tempBikeType))
        }
        showMainDialogCacheInfoList.add(this.formatCache(dialogInfo, tempBikeType))
        // Bumps the TipUtils count and time that isShow reads, per guid for ride cards or per bike
        // type otherwise.
        this.saveTips(tempBikeType, dialogInfo.messageGuid)
        this.putMainDialogCache(context, this.showMainDialogCacheInfoList)
    }

    fun saveShowPushInfo(showCacheInfo: HomePushInfo) {
        val pushCacheInfo = PushCacheInfo().apply {
            this.guid = showCacheInfo.guid
            this.activityEndTime = showCacheInfo.activityEndTime
        }
        // Added without a duplicate check. cleanExpiredPushCache then persists the list minus
        // expired entries, so a push whose end time has passed is dropped from storage at once.
        this.showPushCacheInfoList.add(pushCacheInfo)
        this.cleanExpiredPushCache()
    }

    private fun containsList(homeDialogInfo: HomeDialogInfo, bikeType: Int): Boolean {
        val cache = formatCache(homeDialogInfo, bikeType)
        return this.showMainDialogCacheInfoList.contains(cache)
    }

    /**
     * viewCount is stored as maxCount, which isShow later uses as the per-guid show limit for ride
     * cards.
     */
    private fun formatCache(homeDialogInfo: HomeDialogInfo, bikeType: Int) =
            MainDialogCacheInfo(
                    homeDialogInfo.messageGuid,
                    bikeType,
                    homeDialogInfo.viewCount
            )

    private fun isShow(bikeType: Int, guid: String?, maxCount: Int): Boolean {
        // String templates render a null guid as "null", so all ride cards without a guid share
        // one key pair.
        return if (bikeType == 99) {
            // 判断骑行服
            TipUtils.shouldShowTip(
                    context, "last_freedeposit_ridecard_count$guid",
                    "last_freedeposit_ridecard_time$guid", maxCount
            )
        } else {
            TipUtils.shouldShowTip(
                    context, "last_freedeposit_ridecard_count$bikeType",
                    "last_freedeposit_ridecard_time$bikeType", 1
            )
        }
    }

    private fun saveTips(bikeType: Int, guid: String?) {
        if (bikeType == 99) {
            TipUtils.recordTip(
                    context,
                    "last_freedeposit_ridecard_count$guid",
                    "last_freedeposit_ridecard_time$guid"
            )
        } else {
            TipUtils.recordTip(
                    context,
                    "last_freedeposit_ridecard_count$bikeType",
                    "last_freedeposit_ridecard_time$bikeType"
            )
        }
    }

    private fun getPushCache(context: Context): ArrayList<PushCacheInfo> {
        val result: String? =
                SharedPrefsHelper.getInstance(
                        context,
                        "sp_home_top_push"
                ).getStringOrNull(
                        "home_top_push_info"
                )
        // A missing or empty stored string yields an empty list without parsing.
        return if (TextUtils.isEmpty(result)) arrayListOf() else JsonUtils2.fromJsonList(
                result,
                PushCacheInfo::class.java
        );
    }

    private fun putPushCache(context: Context, cacheInfos: List<PushCacheInfo>) {
        SharedPrefsHelper.getInstance(
                context,
                "sp_home_top_push"
        ).putString("home_top_push_info", JsonUtils2.toJson(cacheInfos))
    }

    private fun getMainDialogCache(context: Context): ArrayList<MainDialogCacheInfo> {
        val result: String? =
                SharedPrefsHelper.getInstance(
                        context,
                        "sp_home_main_dialog"
                ).getStringOrNull(
                        "home_main_dialog_info"
                )
        return if (TextUtils.isEmpty(result)) arrayListOf()
        else JsonUtils2.fromJsonList(result, MainDialogCacheInfo::class.java)
    }

    private fun putMainDialogCache(context: Context, showMainDialogCacheInfoList: ArrayList<MainDialogCacheInfo>) {
        SharedPrefsHelper.getInstance(
                context,
                "sp_home_main_dialog"
        ).putString("home_main_dialog_info", JsonUtils2.toJson(showMainDialogCacheInfoList))
    }

    /**
     * Process-wide state shared by every CacheManager instance, separate from the per-instance
     * caches above.
     */
    companion object {
        var isShow = false
        var homePageBean: HomePageBean? = null
    }
}
