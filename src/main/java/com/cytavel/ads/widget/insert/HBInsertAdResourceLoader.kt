package com.cytavel.ads.widget.insert

import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager

/**
 * Downloads an insert ad's pictures before its dialog shows, under the names the image
 * templates look for (the url's hash), so the dialog opens with them at hand.
 */
object HBInsertAdResourceLoader {
    /** True when every creative's picture is on disk (a creative without one needs nothing). */
    suspend fun preloadResource(bean: HBAdSourcesBean): Boolean {
        val urls = bean.creative.orEmpty().mapNotNull { it.modeSegment?.image?.url }.filter { it.isNotEmpty() }
        return urls.all { HBDownloadManager.downloadFile(it, Math.abs(it.hashCode()).toString()) }
    }
}
