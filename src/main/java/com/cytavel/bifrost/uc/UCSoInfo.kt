/*
 * Holds the ABI-specific download URL and MD5 of the core library, chosen by SysUtil.is64Bit. The
 * setters replace either entry, and UCManager reads the current one when it configures the dynamic
 * loader.
 */
package com.cytavel.bifrost.uc

import com.facebook.soloader.SysUtil

// UC So信息
class UCSoInfo(val soUrl: String, val md5: String) {
    companion object {
        private var ucInfo32 =
            UCSoInfo(
                "https://resource.cdn.example/libmPaaSCore_0.11.0.250523183108_7z_32.zip",
                "7acf8be2a26545f8defc0041c1f76c5c"
            )
        private var ucInfo64 =
            UCSoInfo(
                "https://resource.cdn.example/libmPaaSCore_0.11.0.250523183108_7z_64.zip",
                "9a480b3d7e78eeebddf26e8fcd8284c2"
            )

        /**
         * It is read on each init attempt, so a setter affects only later attempts.
         */
        fun getUCSoAbi(): UCSoInfo {
            return if (SysUtil.is64Bit()) {
                ucInfo64
            } else ucInfo32
        }

        fun setUcInfo32(soUrl: String, md5: String) {
            ucInfo32 = UCSoInfo(soUrl, md5)
        }

        fun setUcInfo64(soUrl: String, md5: String) {
            ucInfo64 = UCSoInfo(soUrl, md5)
        }
    }
}
