/*
 * Prepares the banner card's first cached ad during home-page preload and holds that ad's data for
 * one later hand-off. asyncPreloadHomeEntity reads the cache for HomePageBannerCard.ID and stores
 * the whole bean under a lock. It then either returns an image preload entry sized to the screen
 * width or warms a MagicCube style URL and returns null. hasCacheData reports whether a bean is
 * held, and useData returns it and clears the field, so a second call gets null until the next
 * preload stores one again.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import android.util.Log
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.homepage.preload.service.HomePagePreloadService
import com.cytavel.homepage.preload.model.HomePreloadEntity
import com.cytavel.homepage.preload.model.HomePreloadImage
import com.cytavel.magiccube.StyleLoader
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.publicbundle.util.ScreenUtils

/**
 * Home preload hook for the banner card's unit. It reads that unit's cached ads, prepares the first
 * creative's image or style, and keeps the raw data for useData.
 */
class HomePageBannerPreloader : HomePagePreloadService {

    private var cacheData: HBAdSourcesBean? = null

    /**
     * The store runs inside synchronized(this), the same lock useData takes when clearing the
     * field.
     */
    private fun bindPreloadData(data: HBAdSourcesBean) {
        synchronized(this) {
            cacheData = data
        }
    }

    override fun asyncPreloadHomeEntity(context: Context): HomePreloadEntity? {
        Preference.init(context.applicationContext)
        Log.d("HomePageBannerCard", "asyncPreloadHomeEntity: >>  " + AdsRepository.hasCache(HomePageBannerCard.ID))
        val adSourceBean = AdsRepository.syncLoadCacheData(HomePageBannerCard.ID) ?: return null
        val creativeBeans = adSourceBean.creative
        if (creativeBeans == null || creativeBeans.isEmpty()) return null
        // The bean is kept as soon as it has at least one creative, so useData can return it even
        // when the rest of this method returns null.
        bindPreloadData(adSourceBean)
        val creativeBean = adSourceBean.creative?.get(0) ?: return null

        StyleLoader.setContext(context.applicationContext)
        if (creativeBean.templateId == "temp_img") {
            val modeSegment = creativeBean.modeSegment ?: return null
            if (modeSegment.image?.url.isNullOrBlank()) return null
            // banner height keeps a fixed ratio to its width
            val iw = (ScreenUtils.getScreenWidth(context) - 24f.getDp2px()).toInt()
            val ih = (iw * 0.22408964f).toInt()
            Log.d("HomePageBannerCard", "asyncPreloadHomeEntity: [$iw, $ih] ${modeSegment.image?.url}")
            val homePreloadEntity = HomePreloadEntity()
            val homePreloadImage = HomePreloadImage()
            homePreloadImage.imageUrl = modeSegment.image?.url
            homePreloadImage.imageWidth = iw
            homePreloadImage.imageHeight = ih
            homePreloadImage.centerOutside()
            // 配置多个预加载的内容
            homePreloadEntity.preloadImages = mutableListOf()
            homePreloadEntity.preloadImages.add(homePreloadImage)
            return homePreloadEntity
        } else if (creativeBean.templateId == "temp_style" || creativeBean.templateId == "temp_activity") {

            try {
                // For style and activity templates only styleUrl from the segment map is
                // preloaded. A missing or non-String value becomes blank and is skipped, and any
                // Throwable is printed, so these templates always end at the final null return.
                val dsl = creativeBean.modeSegment?.segment ?: return null
                val styleUrl: String = dsl.get("styleUrl") as? String ?: ""
                Log.d("HomePageBannerCard", "HomePageBannerAdCardPreload >> preloadDSL styleUrl: [$styleUrl]")
                if (!styleUrl.isNullOrBlank()) {
                    MagicCube.preloadUrls(listOf(styleUrl))
                }
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
            }
        }
        return null
    }


    fun hasCacheData(): Boolean {
        return cacheData != null
    }

    fun useData(): HBAdSourcesBean? {
        // The field is read before the lock is taken and cleared inside it, so each stored bean is
        // handed out once.
        val copy = cacheData
        synchronized(this) {
            cacheData = null
        }
        return copy
    }
}
