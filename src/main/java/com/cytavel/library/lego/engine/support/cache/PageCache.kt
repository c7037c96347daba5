/*
 * Stores one page's cached modules and pre-layout entries as Gson JSON files in FileUtils.getDir,
 * with each file name ending in pageKey, and reads them back. The save methods and
 * loadModulesAsync run on Dispatchers.IO inside the engine scope, and clear() cancels work still
 * pending there. Saving an empty selection deletes the file, so a later load returns null rather
 * than stale data. The loaders catch any failure and return null.
 */
package com.cytavel.library.lego.engine.support.cache

import android.content.Context
import android.util.TypedValue

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.api.model.PreLayoutEntity
import com.cytavel.library.lego.engine.support.ScopeHolder
import com.cytavel.library.lego.util.FileUtils
import com.cytavel.library.lego.util.logLazy
import com.cytavel.library.lego.util.logWithTag

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 页面的缓存管理
 */
class PageCache(
    private val context: Context,
    private val pageKey: String
) {

    private val engine: ScopeHolder by lazy {
        ScopeHolder()
    }

    private fun getCacheFile(context: Context): File {
        return File(FileUtils.getDir(context), "hb_lego_cache_$pageKey")
    }

    private fun getPreLayoutFile(context: Context): File {
        return File(FileUtils.getDir(context), "hb_lego_pre_layout_file_$pageKey")
    }

    /**
     * Reads the path string of the resource with references resolved, then keeps the text after
     * the first "/" and drops the last four characters. For example, "res/layout/item_card.xml"
     * gives "layout/item_card". Any exception, such as an unknown id, gives "".
     */
    private fun getResourceName(id: Int): String {
        return try {
            val value = TypedValue()
            context.resources.getValue(id, value, true)
            value.string.toString().substring(
                value.string.toString().indexOf("/") + 1,
                value.string.toString().length - 4
            )
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * If decoding fails, the result is "", which Gson parses to null, so the load returns null.
     */
    private fun bytesToString(bs: ByteArray) = try {
        String(bs, Charsets.UTF_8)
    } catch (e: Exception) {
        ""
    }

    private fun deleteFile(file: File?) {
        try {
            FileUtils.deleteFile(file)
        } catch (e: Exception) {
        }
    }

    /**
     * If ensureFile fails, nothing is written and any old file stays as it was. Write errors are
     * only printed.
     */
    private fun writeJson(file: File?, bean: Any?) {
        try {
            if (!FileUtils.ensureFile(file)) {
                return
            }
            val json = Gson().toJson(bean)
            BufferedOutputStream(file!!.outputStream()).use {
                it.write(json.toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载本地缓存的组件
     */
    fun loadModules(): List<ModuleEntity>? {
        var bin: BufferedInputStream? = null
        var bean: List<ModuleEntity>?
        try {
            val file = getCacheFile(context)
            if (!file.exists()) {
                return null
            }
            logWithTag("legolego", pageKey, "加载缓存文件 ", file.absolutePath)
            bin = BufferedInputStream(file.inputStream())
            // Malformed JSON throws here, and the catch then returns null. The finally block still
            // closes the stream.
            bean = Gson().fromJson(
                bytesToString(bin.readBytes()),
                object : TypeToken<List<ModuleEntity>>() {}.type
            )
        } catch (e: Exception) {
            return null
        } finally {
            try {
                bin?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return bean
    }

    /**
     * 缓存组件
     */
    fun saveModules(modules: List<ModuleEntity>?) {
        engine.launch(Dispatchers.IO) {
            // Keeps only modules whose needCache is exactly true, so null and false are both left
            // out.
            val needCacheModules = modules?.filter { module ->
                module.needCache == true
            }
            logLazy {
                "缓存模块：${needCacheModules?.toString() ?: ""}"
            }
            val cacheFile = getCacheFile(context)
            // A null list, or one with no cacheable modules, removes the old file so that
            // loadModules returns null.
            if (needCacheModules.isNullOrEmpty()) {
                deleteFile(cacheFile)
                return@launch
            }
            writeJson(cacheFile, needCacheModules)
        }
    }

    /**
     * 缓存预加载布局
     */
    fun savePreLayouts(list: CopyOnWriteArrayList<PreLayoutEntity>) {
        engine.launch(Dispatchers.IO) {
            // Resolves each layoutId to its resource name before serializing. This changes the
            // entries inside the caller's list.
            list.forEach {
                it.layoutResName = getResourceName(it.layoutId)
                logWithTag("legolego",
                    "preload, 存布局缓存: key:${it.layoutKey}"
                )
            }
            val preLayoutFile = getPreLayoutFile(context)
            // An empty list deletes the pre-layout file instead of writing "[]".
            if (list.isEmpty()) {
                deleteFile(preLayoutFile)
            } else {
                writeJson(preLayoutFile, list)
            }
        }
    }

    /**
     * 异步回调加载的缓存
     */
    fun loadModulesAsync(onSuccess: (modules: List<ModuleEntity>) -> Unit) {
        engine.launch(Dispatchers.IO) {
            val cache = loadModules()
            // The callback runs on Main and only when the cache is non-null, so a missing or
            // unreadable file never calls onSuccess.
            withContext(Dispatchers.Main) {
                if (cache != null) {
                    onSuccess(cache)
                }
            }
        }
    }

    fun clear() {
        // Cancels the coroutines in engine, so a save that has not finished may never write its
        // file.
        engine.cancelScope()
    }

    /**
     * 加载本地预加载布局
     */
    fun loadPreLayouts(): List<PreLayoutEntity>? {
        var bin: BufferedInputStream? = null
        var bean: List<PreLayoutEntity>?
        try {
            // Follows the same read path as loadModules, but for the pre-layout file and with no
            // logging. A missing file, a read error or bad JSON returns null.
            val preLayoutFile = getPreLayoutFile(context)
            if (!preLayoutFile.exists()) {
                return null
            }
            bin = BufferedInputStream(preLayoutFile.inputStream())
            bean = Gson().fromJson(
                bytesToString(bin.readBytes()),
                object : TypeToken<List<PreLayoutEntity>>() {}.type
            )
        } catch (e: Exception) {
            return null
        } finally {
            try {
                bin?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return bean
    }

    companion object
}
