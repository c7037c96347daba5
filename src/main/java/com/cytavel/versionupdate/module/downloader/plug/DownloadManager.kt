package com.cytavel.versionupdate.module.downloader.plug

import android.content.Context
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The resumable downloads of new versions, by cache tag: each model's url, target file in the
 * cache folder and progress. saveAll keeps them in the app's preferences, so a download resumes
 * after a restart.
 */
object DownloadManager {

    private const val PREFS = "app_update_downloads"
    private val models = ConcurrentHashMap<String, DownloadModel>()
    private var context: Context? = null

    fun getModel(tag: String): DownloadModel? = models[tag] ?: load(tag)

    fun setDownloadModel(url: String, tag: String, context: Context) {
        this.context = context.applicationContext
        val model = getModel(tag) ?: DownloadModel()
        model.cacheId = tag
        model.downloadUrl = url
        model.sdCardFile = context.cacheDir.absolutePath + "/" + url.substringAfterLast("/")
        models[tag] = model
    }

    fun saveAll() {
        val prefs = context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return
        val editor = prefs.edit()
        models.forEach { (tag, model) -> editor.putString(tag, Gson().toJson(model)) }
        editor.apply()
    }

    /** Stops the model's download; its file stays, so a later start resumes it. */
    fun stopDownLoad(context: Context, model: DownloadModel?) {
        model ?: return
        RxDownload.stop(model.cacheId)
        models[model.cacheId] = model
    }

    private fun load(tag: String): DownloadModel? {
        val json = context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getString(tag, null) ?: return null
        val model = Gson().fromJson(json, DownloadModel::class.java)
        if (!File(model.sdCardFile).exists()) {
            model.downloadLength = 0
            model.progress = 0
        }
        models[tag] = model
        return model
    }
}
