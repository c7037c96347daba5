/*
 * Reads the current adCode and city code from BundleManager and falls back to its default values
 * when they are empty.
 */
@file:JvmName("CommonApiModelKt")

package com.cytavel.mapcommon.net.model

import android.text.TextUtils
import com.cytavel.mapbundle.BundleManager

fun getAdCode(): String {
    var code = BundleManager.getInstance().getAdCode()
    // TextUtils.isEmpty counts both null and "" as missing.
    if (TextUtils.isEmpty(code)) {
        code = BundleManager.getInstance().getDefaultAdCode()
    }
    return code
}

fun getCityCode(): String {
    var code = BundleManager.getInstance().getCityCode()
    if (TextUtils.isEmpty(code)) {
        code = BundleManager.getInstance().getDefaultCityCode()
    }
    return code
}
