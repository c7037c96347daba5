/*
 * Keeps one platform ad loader per creative of the current ad source, keyed by the creative bean.
 * initLoader rebuilds the loaders only when the source differs from the last one, after releasing
 * all existing loaders. bindTracker, onResume and release pass the call to every loader under a
 * lock on the map, and releaseItem drops a single loader. getAdLoader reads the map without that
 * lock.
 */
package com.cytavel.ads.platforms

import android.content.Context
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.platforms.adv.HBPLAdvNativeAdLoader
import com.cytavel.ads.platforms.banner.HBPLBannerAdLoader
import com.cytavel.ads.platforms.feed.HBPLFeedAdLoader
import java.util.concurrent.ConcurrentHashMap

class HBAdLoaderManager {
    /**
     * Keyed by the creative bean itself, so lookups depend on its equals and hashCode; iteration
     * and writes are also wrapped in synchronized blocks on this map.
     */
    private val loaderMap = ConcurrentHashMap<HBAdCreativeBean, IPLAdLoader>()

    /**
     * Source whose creatives currently fill the map; compared with equals, so passing an equal
     * source again keeps the existing loaders. Reset to null by release.
     */
    private var lastAdSourceBean: HBAdSourcesBean? = null

    /**
     * Slot type 12 with template "_temp_feed_ad_" gives a feed loader; any other slot type with
     * "_temp_banner_ad_" gives a banner loader; every other pair, including null values, gives the
     * native loader, e.g. (12, "_temp_banner_ad_") gives native.
     */
    private fun createPLAdLoader(context: Context, slotType: Int?, templateId: String?): IPLAdLoader {
        return when (slotType) {
            12 -> when (templateId) {
                "_temp_feed_ad_" -> HBPLFeedAdLoader(context)
                else -> HBPLAdvNativeAdLoader(context)
            }
            else -> when (templateId) {
                "_temp_banner_ad_" -> HBPLBannerAdLoader(context)
                else -> HBPLAdvNativeAdLoader(context)
            }
        }
    }

    fun bindTracker(tracker: ITracker) {
        try {
            TryCatch()
            synchronized(loaderMap) {
                loaderMap.forEach { (_, adLoader) ->
                    adLoader.bindTracker(tracker)
                }

            }

        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }

    }

    /**
     * Returns null when no loader was created for this creative or it was removed by release or
     * releaseItem.
     */
    fun getAdLoader(creative: HBAdCreativeBean?): IPLAdLoader? {
        return loaderMap[creative]
    }

    fun initLoader(context: Context, adSourceBean: HBAdSourcesBean) {
        val slotType = adSourceBean.ext?.slotType
        val creative = adSourceBean.creative
        // A null or empty creative list leaves the existing loaders and lastAdSourceBean
        // untouched.
        if (creative.isNullOrEmpty()) {
            return
        }

        if (adSourceBean != lastAdSourceBean) {
            // Releases and clears every previous loader first, so loaders of an old source never
            // stay next to the new ones; it also nulls lastAdSourceBean, which is set again below.
            release()
            creative.forEach { creativeBean ->
                synchronized(loaderMap) {
                    loaderMap[creativeBean] = createPLAdLoader(context, slotType, creativeBean.templateId)
                }

            }
            lastAdSourceBean = adSourceBean
        }
    }

    fun onResume() {
        try {
            TryCatch()
            synchronized(loaderMap) {
                loaderMap.forEach { (_, adLoader) ->
                    adLoader.onResume()
                }

            }

        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    fun release() {
        try {
            TryCatch()
            synchronized(loaderMap) {
                loaderMap.forEach { (_, adLoader) ->
                    adLoader.release()
                }
                // Clearing the map and nulling lastAdSourceBean makes the next initLoader rebuild
                // even for an equal source.
                loaderMap.clear()
                lastAdSourceBean = null

            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    fun releaseItem(creative: HBAdCreativeBean?) {
        creative ?: return
        try {
            TryCatch()
            synchronized(loaderMap) {
                // A creative with no entry is ignored; a found loader is removed before it is
                // released.
                val adLoader = loaderMap.remove(creative)
                adLoader?.release()
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }

    }
}
