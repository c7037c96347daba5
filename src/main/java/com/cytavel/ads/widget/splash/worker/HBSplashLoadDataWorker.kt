/*
 * Preloads splash ad media for one ad unit in the background. doWork reads the unit id, and
 * requestAndDownload fetches ads inside runBlocking. It stores in a preference whether an entry
 * matches that unit, then passes the entry to startDownWorker. That step deletes stale cached
 * files and downloads only missing media, naming each file by the absolute hash code of its URL.
 */
package com.cytavel.ads.widget.splash.worker

import android.content.Context
import android.text.TextUtils

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope

import java.io.File

import kotlin.math.absoluteValue

import kotlinx.coroutines.runBlocking

class HBSplashLoadDataWorker(
    var context: Context,
    params: WorkerParameters,
) : Worker(context, params) {

    companion object {
        /**
         * Appended to the ad unit id to form the preference key that records whether the unit has
         * an advert.
         */
        val HASADV_TAG = "_hasAdvert"
    }

    private val coroutineSupport by lazy { JobCoroutineScope() }
    private val TAG = "HBSplashLoadDataWorker"

    /**
     * 删除本地过期的广告文件，返回本地尚不存在的素材地址
     */
    private fun clearDeprecatedAndExistedFile(adSourcesBean: HBAdSourcesBean?): List<String>? {
        // Third-party creatives add no URL. Each other creative adds its image URL, or else its
        // video URL, plus any non-empty button image URL. A creative with neither makes the return
        // inside the inline flatMap exit this function with null.
        fun backAllMediaList(response: HBAdSourcesBean?): List<String>? {
            return response?.creative?.flatMap { creative ->
                if (creative.withThirdPartner()) arrayListOf()
                else (creative.modeSegment?.image?.url
                    ?: creative.modeSegment?.video?.videoUrl
                    ?: return null).let { url ->
                    creative.ext?.openScreenConfig?.buttonImageUrl?.takeIf { !TextUtils.isEmpty(it) }
                        ?.let { listOf(url, it) } ?: listOf(url)
                }
            } ?: arrayListOf()
        }

        val list = backAllMediaList(adSourcesBean) ?: return null
        Setting.PATH?.also { path ->
            File(path).list()?.let { existList ->
                existList.toList().minus(list.map { "${it.hashCode().absoluteValue}" }).forEach {
                    logd("删除过期文件文件 $it")
                    File(path, it).delete()
                }
                // existList was read before deletion, so this keeps only URLs whose hashed name is
                // not already on disk.
                return list.filter { !existList.contains("${it.hashCode().absoluteValue}") }
            }
        }
        // With no cache path or an unreadable folder, nothing is deleted and every URL goes to
        // download.
        return list
    }


    private fun requestAndDownload(adUnitId: String): Boolean {
        return runBlocking(coroutineSupport.coroutineContext) {
            logd("请求开屏广告接口")
            val result = AdsRepository.loadAds(
                Tactics.ReadNet, true,
                mapOf(adUnitId to mapOf("preload" to true)), null, arrayOf(adUnitId)
            )
            if (result == null) {
                false
            } else if (result.isSuccess) {
                val source = result.data?.adm?.find { source -> source.impid == adUnitId }
                var cache by Preference("$adUnitId$HASADV_TAG", false)
                // This is written on every successful response and is false when no entry matches
                // the unit.
                cache = source != null
                startDownWorker(source)
                // The request counts as successful even when nothing needed downloading.
                true
            } else {
                logd("开屏广告接口失败：errorCode:${result.code}---message:${result.msg}")
                false
            }
        }
    }

    /**
     * 根据返回的结果
     * 先请求比对
     * 1.清除本地过期的文件
     * 2.下载新增的文件
     */
    private suspend fun startDownWorker(adSourcesBean: HBAdSourcesBean?) {
        val list = clearDeprecatedAndExistedFile(adSourcesBean)
        if (list.isNullOrEmpty()) {
            logd("暂无需要下载的素材")
            return
        }
        list.forEach { source ->
            HBDownloadManager.downloadFile(source, "${source.hashCode().absoluteValue}")
        }
    }


    override fun doWork(): Result {
        // Missing "adUnitId" input fails the work before any request.
        val bId = this.inputData.getString("adUnitId") ?: return Result.failure()
        return if (requestAndDownload(bId)) Result.success() else Result.failure()
    }
}
