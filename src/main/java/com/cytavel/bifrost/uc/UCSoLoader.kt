/*
 * Checks and installs the two native libraries bundled in the app's native library directory so
 * the core can be initialized from them. Each library must exist, its lowercased MD5 must equal
 * the expected value for the device's ABI, and UCInstallUtils must copy it. The first failing step
 * returns its code. UCManager treats SUCCESS as the signal to init as COPY and any other code as a
 * reason to download.
 */
package com.cytavel.bifrost.uc

import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.facebook.soloader.SysUtil
import java.io.File
import java.util.Locale

object UCSoLoader {
    /**
     * The second library is only looked at after the first has been copied, so a failure on it
     * returns after the first is already saved.
     */
    fun loadUCByLib(): UCCode {
        try {
            val soLibPayPath =
                Utils.getApp().applicationInfo.nativeLibraryDir + "/" + UCInstallUtils.getUcSoAlipayWebViewName()
            val soLibPayFile = File(soLibPayPath)
            if (!soLibPayFile.exists()) {
                Log.d(
                    "Bifrost_UCManager",
                    "loadUCByLib:lib not find Thread = " + Thread.currentThread()
                        .getName()
                )
                return UCCode.LIB_NOT_FIND
            }

            Log.d("Bifrost_UCManager", "soLibPayFile.exists")

            //文件存在,校验文件md5值
            val ali_md5 =
                if (SysUtil.is64Bit()) UCInstallUtils.getAliPayMd564() else UCInstallUtils.getAliPayMd532()
            val soLibPayMd5 = FileUtils.getFileMD5ToString(soLibPayFile)
            // Both hashes are compared by exact string equality, so the digest is lowercased
            // before the comparison.
            val aliPay_libMd5 = soLibPayMd5.lowercase(Locale.getDefault())
            Log.d(
                "Bifrost_UCManager",
                "aliPay_libMd5:md5 =  " + aliPay_libMd5 + " code aliPay_md5 = " + ali_md5
            )
            if (ali_md5 != aliPay_libMd5) {
                return UCCode.LIB_MD5_FAIL
            }

            //保存文件到mPaaS
            val saveSoAliPayToMPaaSResult: Boolean =
                UCInstallUtils.saveSoAliPayToMPaaS(soLibPayFile)
            if (!saveSoAliPayToMPaaSResult) {
                return UCCode.LIB_COPY_FAIL
            }

            val soLibMyWebSdk =
                Utils.getApp().getApplicationInfo().nativeLibraryDir + "/" + UCInstallUtils.getUcSoLibMyWebSdkName()
            val soMyWebFile = File(soLibMyWebSdk)
            if (!soMyWebFile.exists()) {
                Log.d(
                    "Bifrost_UCManager",
                    "loadUCByLib:lib not find Thread = " + Thread.currentThread()
                        .getName()
                )
                return UCCode.LIB_NOT_FIND
            }

            Log.d("Bifrost_UCManager", "soMyWebFile.exists")

            //文件存在,校验文件md5值
            val myWeb_md5 =
                if (SysUtil.is64Bit()) UCInstallUtils.getMyWebMd564() else UCInstallUtils.getMyWebMd532()
            val soMyWebFileMd5 = FileUtils.getFileMD5ToString(soMyWebFile)
            val myWeb_libMd5 = soMyWebFileMd5.lowercase(Locale.getDefault())

            Log.d(
                "Bifrost_UCManager",
                "loadUCByLib:myWeb_libMd5 =  " + myWeb_libMd5 + " code myWeb_md5 = " + myWeb_md5
            )
            if (myWeb_md5 != myWeb_libMd5) {
                return UCCode.LIB_MD5_FAIL
            }

            //保存文件到mPaaS
            val saveSoMyWebToMPaaSResult: Boolean =
                UCInstallUtils.saveSoMyWebToMPaaS(soMyWebFile)
            if (!saveSoMyWebToMPaaSResult) {
                return UCCode.LIB_COPY_FAIL
            }
            return UCCode.SUCCESS
        } catch (e: Exception) {
            // Any Exception from file access, hashing or copying becomes LOCAL_FAIL, which the
            // caller handles like any other non-success code.
            e.printStackTrace()
            return UCCode.LOCAL_FAIL
        }
    }

    /**
     * In UCManager's download path, onLoadFail passes its code to ucFail and onLoadSuccess starts
     * init as HB_DOWNLOAD. The md5 argument is not read there.
     */
    interface LoadCallback {
        fun onLoadFail(errorCode: UCCode)

        fun onLoadSuccess(md5: String)
    }
}
