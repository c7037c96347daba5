/*
 * Persists PatchInfo records as JSON in the private "hello_hot_fix" preferences under three keys
 * (current, temporary and latest failed patch), plus the stored base value. Each save first fills
 * a missing appVersion with the installed version name, which changes the object the caller passed
 * in. Writes use apply, so they reach disk asynchronously, while a read right after sees the new
 * in-memory value. Reads of the current and temporary patch return an empty PatchInfo when nothing
 * is stored, while the failed-patch read returns null.
 */
package com.cytavel.hotfix.util

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.networking.json.ConverterHolder
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

object PatchInfoStore {

    private fun getPrefs(context: Context) : SharedPreferences {
        return context.getSharedPreferences("hello_hot_fix", Context.MODE_PRIVATE)
    }

    fun savePatch(context: Context, patchInfo: PatchInfo) {
        if (patchInfo.appVersion.isNullOrEmpty()) {
            patchInfo.appVersion = AppInfoUtil.getVersionName(context)
        }
        val json = ConverterHolder.getConverter().toJson(patchInfo)
        getPrefs(context).edit().putString("hello_patch", json).apply()
    }

    fun saveTmpPatch(context: Context, tmpPatchInfo: PatchInfo) {
        if (tmpPatchInfo.appVersion.isNullOrEmpty()) {
            tmpPatchInfo.appVersion = AppInfoUtil.getVersionName(context)
        }
        val json = ConverterHolder.getConverter().toJson(tmpPatchInfo)
        getPrefs(context).edit().putString("hello_patch_tmp", json).apply()
    }

    fun clearTmpPatch(context: Context) {
        getPrefs(context).edit().remove("hello_patch_tmp").apply()
    }

    /**
     * This removes only the current and temporary patch. The failed-patch record and the base
     * value stay in place.
     */
    fun clearPatches(context: Context) {
        getPrefs(context).edit()
            .remove("hello_patch")
            .remove("hello_patch_tmp")
            .apply()
    }

    fun saveBaseApkVersion(context: Context, curBaseVer: String) {
        getPrefs(context).edit().putString("hello_base_apk_ver", curBaseVer).apply()
    }

    fun getBaseApkVersion(context: Context): String {
        val sp = getPrefs(context)
        return (sp.getString("hello_base_apk_ver", null)) ?: ""
    }

    fun getLatestFailedPatch(context: Context): PatchInfo? {
        val json = getPrefs(context).getString("hello_latest_failed_patch", null)
        if (json.isNullOrEmpty()) {
            return null
        }
        // Unlike getPatch, there is no empty-object fallback here. The caller gets whatever the
        // converter returns, including null.
        return ConverterHolder.getConverter().fromJson(json, PatchInfo::class.java)
    }

    fun saveLatestFailedPatch(context: Context, patchInfo: PatchInfo) {
        if (patchInfo.appVersion.isNullOrEmpty()) {
            patchInfo.appVersion = AppInfoUtil.getVersionName(context)
        }
        val json = ConverterHolder.getConverter().toJson(patchInfo)
        getPrefs(context).edit().putString("hello_latest_failed_patch", json).apply()
    }

    fun getPatch(context: Context): PatchInfo {
        val json = getPrefs(context).getString("hello_patch", null)
        // An absent or empty string yields a default PatchInfo rather than null, and so does a
        // null converter result below.
        if (json.isNullOrEmpty()) return PatchInfo()
        ShareTinkerLog.i("tinker", "getPatchInfo -- $json")
        return ConverterHolder.getConverter().fromJson(json, PatchInfo::class.java) ?: PatchInfo()
    }

    fun getTmpPatch(context: Context): PatchInfo {
        val json = getPrefs(context).getString("hello_patch_tmp", null)
        if (json.isNullOrEmpty()) {
            return PatchInfo()
        }
        return ConverterHolder.getConverter().fromJson(json, PatchInfo::class.java) ?: PatchInfo()
    }
}
