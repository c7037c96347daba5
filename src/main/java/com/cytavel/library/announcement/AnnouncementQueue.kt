/*
 * Holds the announcement list for one scene, filled from the network and, when cacheFirst is set,
 * first from a local cache. init starts the cache load on the IO dispatcher and the network fetch
 * on Main. A successful fetch sets fromNetwork, so a cache result arriving later is ignored, and
 * the fetched list is written back to the cache. DataListener reports each applied load or a
 * failed fetch, while getAnnouncement and getCount serve index-based reads.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.cytavel.library.announcement.api.AnnouncementApi
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.library.announcement.model.AnnouncementRequest
import com.cytavel.library.announcement.model.AnnouncementResp
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnnouncementQueue(
    val scene: Int,
    private val cacheFirst: Boolean = false
) {

    var listener: DataListener? = null

    private var announcements: List<AnnouncementModel>? = emptyList()

    //数据是否来自网络
    var fromNetwork = false

    /**
     * This is created only in init when cacheFirst is true. While it is null, saveToCache does
     * nothing.
     */
    internal var cacheHelper: CacheHelper? = null
        private set

    fun init(context: Context) {
        if (cacheFirst && cacheHelper == null) {
            cacheHelper = CacheHelper(context)
        }
        // Both loads are asynchronous, so the fromNetwork check decides which result wins.
        if (cacheFirst) loadFromCache()
        fetchFromNetwork()
    }

    fun getAnnouncement(index: Int): AnnouncementModel? {
        if (announcements.isNullOrEmpty()) {
            return null
        }
        // An out-of-range index falls back to the first item: with 2 items, index 5 returns item
        // 0.
        return if (announcements!!.size <= index) announcements!![0] else announcements!![index]
    }

    fun getCount(): Int {
        return announcements?.size ?: 0
    }

    fun clear() {
        // Afterwards getCount returns 0 and getAnnouncement returns null until a load assigns a
        // list.
        announcements = null
    }

    private fun saveToCache(list: List<AnnouncementModel>?) {
        if (cacheFirst && cacheHelper != null) {
            GlobalScope.launch(Dispatchers.IO) {
                cacheHelper?.saveAnnouncements(scene, list)
            }
        }
    }

    private fun loadFromCache() {
        GlobalScope.launch(Dispatchers.IO) {
            val cache = cacheHelper?.loadAnnouncements(scene)
            withContext(Dispatchers.Main) {
                // This runs on Main, the same thread as the fetch result, so the check and the
                // assignment cannot interleave with it.
                if (!fromNetwork) {
                    announcements = cache
                    listener?.onLoaded(cache)
                }
            }
        }
    }

    private fun fetchFromNetwork() {
        GlobalScope.launch(Dispatchers.Main) {
            val announcementRequest = AnnouncementRequest()
            announcementRequest.noticeType = scene
            val result = AnnouncementConfig.configuration.retrofit
                .create(AnnouncementApi::class.java)
                .getAnnouncements(announcementRequest)
                .awaitHiResponse()
            if (result.isSuccess) {
                fromNetwork = true
                with(result.data) {
                    // A null or empty network list keeps the current announcements but is still
                    // reported to the listener and passed to saveToCache.
                    if (!this?.list.isNullOrEmpty()) {
                        announcements = this?.list
                    }
                    listener?.onLoaded(this?.list)
                    saveToCache(this?.list)
                }
            } else {
                // A failed fetch leaves the announcements and fromNetwork unchanged.
                listener?.onEmpty()
            }
        }
    }

    interface DataListener {
        fun onLoaded(announcements: List<AnnouncementModel>?)
        fun onEmpty()
    }
}
