/*
 * Unpacks offline web packages from a zip stream into a per-business, per-version directory, and
 * supports them with version comparison, reading bundled package lists, adding CORS headers and
 * copying files. The unpack path runs unpackPackage, then resolvePackage, then unzipPackage, which
 * routes each ".html" entry through writeOfflineMarker. A package that passes verify() is recorded
 * in OfflineVersionStore, and PreLoadHtmlCreator is then run on its env/h5VersionName folder. On
 * any failure the target directory is passed to DeviceUtils2.deleteRecursively and the exception
 * is rethrown. The only state kept between calls is the cached app version name.
 */
package com.cytavel.hb.web.offline.core

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.WebRuntime
import com.cytavel.hb.web.exception.PkgZipException
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.offline.entity.HbWebLocalPkgResult
import com.cytavel.hb.web.offline.entity.LocalPackageItem
import com.cytavel.hb.web.preload.PreLoadHtmlCreator
import com.cytavel.hb.web.util.DeviceUtils2
import org.json.JSONArray
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

internal object OfflinePackageUtils {
    val TAG: String = "OfflineUtils"
    /**
     * Stays null until getAppVersionName reads a non-empty versionName, and is then reused for
     * every later call.
     */
    private var cachedVersionName: String? = null

    /**
     * Returns 0 only for equal strings. An old "group_" version ranks above any new version
     * without that prefix. All other pairs are compared part by part, numerically where both parts
     * are numbers, so compareVersions("9", "10") is negative.
     */
    fun compareVersions(oldVersion: String, newVersion: String): Int {
        if (TextUtils.equals(oldVersion, newVersion)) {
            return 0
        }

        val grouPrefix = "group_"
        if (oldVersion.startsWith(grouPrefix)) {
            if (newVersion.startsWith(grouPrefix)) {
                // When both strings carry the prefix, it is compared like any other part, so
                // "group_1.5" against "group_1.10" gives "group_1" equal to "group_1", then 5
                // against 10, which is negative.
                return compareVersionParts(oldVersion, newVersion)
            } else {
                return 1
            }
        }
        return compareVersionParts(oldVersion, newVersion)
    }

    private fun compareVersionParts(a: String, b: String): Int {
        val pa = a.split('.')
        val pb = b.split('.')
        for (i in 0 until maxOf(pa.size, pb.size)) {
            // A missing part counts as "0", so this helper returns 0 for "1.0" against "1".
            val x = pa.getOrNull(i) ?: "0"
            val y = pb.getOrNull(i) ?: "0"
            val nx = x.toLongOrNull()
            val ny = y.toLongOrNull()
            // A part that is not a number falls back to string order, so "1a" against "10"
            // compares 'a' with '0' and comes out positive.
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Extracts into WebRuntime.getBizDirPath(context, biz, version) and returns the verified
     * result. The path argument is used only when the version is recorded. A failed check throws
     * PkgZipException inside the try, so the catch below deletes the directory a second time and
     * rethrows that same exception.
     */
    @Throws(PkgZipException::class)
    fun unpackPackage(
        context: Context,
        inputStream: InputStream,
        version: String,
        biz: String,
        path: String?
    ): HbWebLocalPkgResult {
        // 统计耗时
        val startTime = System.currentTimeMillis()

        var loadDir: String? = null

        try {
            loadDir = WebRuntime.getBizDirPath(context, biz, version)

            val pkgResult = resolvePackage(inputStream, loadDir!!)

            // resolvePackage returns null when the directory cannot be created or verify() fails,
            // and verify() is checked again here.
            if (pkgResult == null || !pkgResult.verify()) {
                FileLogger.warn(TAG, biz + " unpackPackage离线包失败，解析压缩包的结构错误")
                DeviceUtils2.deleteRecursively(File(loadDir!!))
                throw PkgZipException()
            }

            // The version is recorded before the preload page is generated, so a failure in
            // PreLoadHtmlCreator still leaves the record in place while the catch deletes the
            // files.
            OfflineVersionStore.recordVersion(
                biz, version, pkgResult.h5VersionName!!, pkgResult.env!!, path
            )

            FileLogger.warn(
                TAG,
                biz + " unpackPackage离线包成功，当前版本号 " + version + ", 耗时" + (System.currentTimeMillis() - startTime) + "ms"
            )
            PreLoadHtmlCreator.generate(loadDir + "/" + pkgResult.env + "/" + pkgResult.h5VersionName)

            return pkgResult
        } catch (e: Exception) {
            FileLogger.warn(TAG, biz + " unpackPackage离线包失败，" + e)
            if (loadDir != null) {
                DeviceUtils2.deleteRecursively(File(loadDir))
            }
            throw e
        }
    }

    /**
     * Reads hb_offline/offweb.json from assets and returns a map keyed by bizName. It returns null
     * if the folder cannot be listed, the JSON file is absent, the asset cannot be opened, or any
     * entry lacks version, bizName or h5PkgVersion. A missing key throws, and the catch discards
     * the whole result.
     */
    fun loadLocalPackages(context: Context): MutableMap<String, LocalPackageItem>? {
        val arrayItems = context.getAssets().list("hb_offline")
        if (arrayItems == null) {
            return null
        }

        val arrayString = mutableListOf<String>(*arrayItems)

        if (!arrayString.contains("offweb.json")) {
            return null
        }

        try {
            val `is` =
                DeviceUtils2.openAsset(context, "hb_offline/offweb.json") ?: return null

            val json = `is`.use { it.readBytes() }

            val array =
                JSONArray(String(json, StandardCharsets.UTF_8))

            val vers = HashMap<String, LocalPackageItem>()

            var i = 0
            val n = array.length()

            while (i < n) {
                val jsonObject = array.getJSONObject(i)

                val ver = jsonObject.getString("version")
                val bizName = jsonObject.getString("bizName")
                val ver2 = jsonObject.getString("h5PkgVersion")

                // An entry is kept only if "<version>.zip" is listed beside the JSON, so version
                // "1.2.0" needs "1.2.0.zip". A later entry with the same bizName replaces an
                // earlier one in the map.
                if (ver.startsWith("group_") || !arrayString.contains("$ver.zip")) {
                    FileLogger.warn(
                        TAG,
                        "loadLocalJson: 无对应的" + ver + ".zip" +
                                "文件在assets中" + "(group_xx版本不再支持)"
                    )
                } else {
                    vers[bizName] = LocalPackageItem(ver, bizName, ver2)
                }
                i++
            }
            return vers
        } catch (ignored: Exception) {
            return null
        }
    }

    /**
     * Adds all three CORS headers only if Access-Control-Allow-Origin is missing. If that header
     * is present, the method and header lists are left untouched, even when they are absent.
     */
    fun addCorsHeaders(response: WebResourceResponse?) {
        if (response == null) {
            return
        }
        // 获取现有的响应头，如果为空则创建新的Map
        var headers = response.getResponseHeaders()
        if (headers == null) {
            headers = HashMap()
        }
        // 检查Access-Control-Allow-Origin是否已存在，避免覆盖已有的值
        if (!headers.containsKey("Access-Control-Allow-Origin")) {
            headers.put("Access-Control-Allow-Origin", "*")
            headers.put(
                "Access-Control-Allow-Methods",
                "GET, POST, PUT, DELETE, HEAD, OPTIONS"
            )
            headers.put("Access-Control-Allow-Headers", "*")
            response.setResponseHeaders(headers)
        }
    }


    /**
     * The directory is created and then checked again, because mkdirs can fail without throwing.
     * Errors raised while unzipping propagate to unpackPackage.
     */
    @Throws(Exception::class)
    private fun resolvePackage(stream: InputStream, loadDir: String): HbWebLocalPkgResult? {
        val file = File(loadDir)
        if (!file.exists()) file.mkdirs()

        if (!file.exists()) {
            return null
        }

        val localPkgResult = unzipPackage(stream, loadDir) // 解压zip包到缓存目录

        FileLogger.warn(TAG, "resolvePackage: $localPkgResult")

        if (!localPkgResult.verify()) {
            return null
        }
        return localPkgResult
    }

    /**
     * 将文件复制到指定路径
     */
    @Throws(IOException::class)
    fun copyFileToPath(allFile: File, path: String) {
        // 参数校验
        require(allFile.exists()) { "源文件不存在: " + allFile.absolutePath }

        // These require checks throw IllegalArgumentException, which the IOException catch below
        // does not wrap.
        require(allFile.isFile()) { "源路径不是文件: " + allFile.absolutePath }

        // An IOException from copyStreamToPath already carries the same prefix, so its message is
        // wrapped a second time here.
        try {
            // 使用文件流复制
            copyStreamToPath(FileInputStream(allFile), path)
        } catch (e: IOException) {
            throw IOException("文件复制失败: " + e.message, e)
        }
    }

    /**
     * The input stream is closed in every case by use, so the caller must not reuse it. An
     * existing target file is truncated and overwritten. A mkdirs failure only shows up when
     * FileOutputStream throws.
     */
    @Throws(IOException::class)
    fun copyStreamToPath(inputStream: InputStream, path: String) {
        val targetFile = File(path)

        // 确保目标目录存在
        try {
            val parentDir = targetFile.getParentFile()
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs()
            }

            inputStream.use { input ->
                FileOutputStream(targetFile).use { output -> input.copyTo(output) }
            }
        } catch (e: IOException) {
            throw IOException("文件复制失败: " + e.message, e)
        }
    }

    /**
     * A null or empty versionName leaves the cache unset, so the package manager is queried again
     * on the next call. A NameNotFoundException returns whatever is cached, which is null at that
     * point.
     */
    fun getAppVersionName(context: Context): String? {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName
        }
        try {
            val packageInfo: PackageInfo? =
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
            if (packageInfo != null) {
                cachedVersionName = packageInfo.versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return cachedVersionName
    }

    @Throws(Exception::class)
    private fun unzipPackage(stream: InputStream, loadDir: String): HbWebLocalPkgResult {
        val buffer = ByteArray(4096)

        val zis = ZipInputStream(if (stream is BufferedInputStream) stream else BufferedInputStream(stream, 8192))

        var dirName: String? = null
        var gitInfoName: String? = null
        try {
            // 创建缓存目录
            val cacheDir = File(loadDir)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            // The trailing separator stops sibling folders from matching. With root "/d/1.0/", the
            // entry "../1.0x/f" resolves to "/d/1.0x/f" and is skipped.
            val canonicalRoot = cacheDir.canonicalPath + File.separator

            var zipEntry: ZipEntry? = zis.getNextEntry()
            // 只统计目录条目：第一个目录和第二个目录的名称作为结果
            var i = 0
            // Skipped entries are still closed, so the loop moves on to the next entry.
            while (zipEntry != null) {
                val file: String =
                    loadDir + File.separator + zipEntry.name
                val name: String = zipEntry.name
                val isMacOSX =
                    name.startsWith("__MACOSX")
                val isMap = zipEntry.name.endsWith(".map")
                val isGz = zipEntry.name.endsWith(".gz")
                // 跳过解压后会落在缓存目录之外的条目
                val isOutside = !File(file).canonicalPath.startsWith(canonicalRoot)
                if (!isMacOSX && !isMap && !isGz && !isOutside) {
                    if (zipEntry.isDirectory()) {
                        val subDir = File(file)
                        subDir.mkdirs()

                        // i counts only directory entries that were extracted, in zip order. The
                        // first such entry names dirName and the second names gitInfoName. A zip
                        // without directory entries leaves both null, and verify() then decides
                        // the outcome.
                        if (i == 0) {
                            dirName = subDir.name
                        }

                        if (1 == i) {
                            gitInfoName = subDir.name
                        }
                        i++
                    } else {
                        // HTML files are written as text with the marker added, and every other
                        // file is copied byte for byte.
                        if (file.endsWith(".html")) {
                            writeOfflineMarker(zis, File(file))
                        } else {
                            // A file entry needs its parent directory to exist already. If
                            // FileOutputStream throws, extraction stops and the catch below
                            // rethrows the error.
                            val fos =
                                FileOutputStream(file)
                            fos.use {
                                var len: Int
                                while ((zis.read(buffer).also { len = it }) > 0) {
                                    fos.write(buffer, 0, len)
                                }
                            }
                        }
                    }
                }
                zis.closeEntry()
                zipEntry = zis.getNextEntry()
            }
        } catch (e: Exception) {
            // Any failure here is logged and rethrown, so a partly extracted package yields no
            // result object.
            e.printStackTrace()
            throw e
        }

        // Only the two directory names are returned, and the files stay on disk under loadDir.
        return HbWebLocalPkgResult(dirName, gitInfoName)
    }

    /**
     * 在html的</head>前注入offlineMode=1标记（表示离线包模式）后写入目标文件
     */
    private fun writeOfflineMarker(zis: ZipInputStream, file: File) {
        // readBytes stops at the end of the current entry, because ZipInputStream reports end of
        // stream there.
        val bytes = zis.readBytes()
        val content: String = String(bytes, StandardCharsets.UTF_8)
        try {
            val injectCode = "<script>window.offlineMode=1;</script>"
            val origHeadTag = "</head>"
            // Every "</head>" gets the script in front of it, unless the page already holds it.
            // Without any "</head>" (an empty file too) the content is written unchanged, and
            // writeText encodes it as UTF-8.
            val newContent = if (content.contains(injectCode)) content else content.replace(
                origHeadTag,
                injectCode + origHeadTag
            )
            file.writeText(newContent)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
