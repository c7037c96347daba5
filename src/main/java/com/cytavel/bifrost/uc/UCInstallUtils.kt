/*
 * Fixes the file names and expected MD5 digests for the downloaded files and copies files into a
 * private app directory. Each save method copies a file there, and only when the copy succeeds
 * does it record the zip path and SDK version in the h5_kernelLocalUpdatePath preferences store.
 * The directory and the preferences both come from the environment service's application context,
 * so that service must be reachable before any method here runs.
 */
package com.cytavel.bifrost.uc

import android.content.Context

import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager
import com.blankj.utilcode.util.FileUtils
import com.mpaas.mriver.myweb.MYWebSdkConstants

import java.io.File

object UCInstallUtils {
    /**
     * Both .so names embed MYWebSdkConstants.MYWEB_VERSION, so they follow that constant, while
     * soZipName stays fixed.
     */
    private val so_libalipaywebview_Name = "libalipaywebview_${MYWebSdkConstants.MYWEB_VERSION}_7z.so"
    private val so_libmyweb_sdk_Name = "libmyweb_sdk_${MYWebSdkConstants.MYWEB_VERSION}.so"
    private val soZipName = "libmPaaSCore_0.11.0.250523183108_7z.zip"

    private val aliPay_md5_64 = "e1973565078ad226e517b12c08e983c3"
    private val aliPay_md5_32 = "2a060594458e53ec746396b4cc990d98"

    private val myWeb_md5_64 = "84ad9f1901793cf1c0d79567f516dfa4"
    private val myWeb_md5_32 = "84ad9f1901793cf1c0d79567f516dfa4"

    private val MPAAS_LOCAL_UPDATE_PATH_KEY = "h5_kernelLocalUpdatePath"
    private val MPAAS_PLUGIN_LIB_DIR = "plugins_lib"


    /**
     * getDir creates the directory if it is absent; UCDownLoad unzips into this path.
     */
    internal fun getUCDownDirPath(): String {
        return RVProxy.get(RVEnvironmentService::class.java).applicationContext.getDir(
            MPAAS_PLUGIN_LIB_DIR,
            Context.MODE_PRIVATE
        ).path
    }

    private fun getSoAliPayFilePath(): String {
        return getUCDownDirPath() + "/" + so_libalipaywebview_Name
    }

    private fun getSoMyWebFilePath(): String {
        return getUCDownDirPath() + "/" + so_libmyweb_sdk_Name
    }

    private fun getUcZipDownFilePath(): String {
        return getUCDownDirPath() + "/" + soZipName;
    }

    fun getUcSoAlipayWebViewName(): String {
        return so_libalipaywebview_Name
    }

    fun getUcSoLibMyWebSdkName(): String {
        return so_libmyweb_sdk_Name
    }

    fun getUcSoZipName(): String {
        return soZipName
    }

    fun getAliPayMd564(): String {
        return aliPay_md5_64
    }

    fun getAliPayMd532(): String {
        return aliPay_md5_32
    }

    fun getMyWebMd564(): String {
        return myWeb_md5_64
    }

    fun getMyWebMd532(): String {
        return myWeb_md5_32
    }

    /**
     * FileUtils.copy returns false on failure, and then no download info is recorded.
     */
    fun saveSoAliPayToMPaaS(file: File): Boolean {
        val ret = FileUtils.copy(file, File(getSoAliPayFilePath()))
        if (ret) {
            saveDownInfo()
        }
        return ret
    }

    fun saveSoMyWebToMPaaS(soMyWebFile: File): Boolean {
        val ret = FileUtils.copy(soMyWebFile, File(getSoMyWebFilePath()))
        if (ret) {
            saveDownInfo()
        }
        return ret
    }

    /**
     * 将文件拷贝到 mpaas 对应的目录中
     */
    fun saveToMPaaS(file: File): Boolean {
        // Copies to the zip path; the .so-specific save methods copy to their own paths instead.
        val ret = FileUtils.copy(file, File(getUcZipDownFilePath()))
        if (ret) {
            saveDownInfo()
        }
        return ret
    }

    /**
     * 为 mpaas 保存下载的本地信息
     */
    private fun saveDownInfo() {
        val context = RVProxy.get(RVEnvironmentService::class.java).applicationContext
        val downloadSp: APSharedPreferences = SharedPreferencesManager.getInstance(
            context,
            MPAAS_LOCAL_UPDATE_PATH_KEY
        )
        // Always records the zip path and the current version, whichever save method made the
        // copy.
        downloadSp.putString("path", getUcZipDownFilePath())
        downloadSp.putString("version", MYWebSdkConstants.MYWEB_VERSION)
        // This commit persists the two puts.
        downloadSp.commit()
    }
}
