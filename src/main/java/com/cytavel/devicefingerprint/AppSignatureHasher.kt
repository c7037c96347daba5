package com.cytavel.devicefingerprint

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppSignatureHasher {
    private val unknownSignature = "unKnown"
    /**
     * Only a real hash is cached. unknownSignature never is, so a failed lookup is tried again on
     * the next call.
     */
    private var cachedSignature: String? = null

    private fun computeSha256(signature: ByteArray?): String {
        if ((signature?.size ?: 0) > 0) {
            try {
                val sha256 = MessageDigest.getInstance("sha-256")
                // Base64.DEFAULT wraps its output and ends it with a newline, so the returned
                // string includes one.
                return Base64.encodeToString(sha256.digest(signature!!), Base64.DEFAULT)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
        }
        return unknownSignature
    }

    fun getAppSignature(context: Context?): String {
        return try {
            // A null context throws here. The throw is caught and returns unknownSignature.
            val packageName = context!!.packageName
            // This package lookup runs on every call, even when the cached value is returned.
            val signs = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            if (cachedSignature != null) {
                return cachedSignature as String
            }
            // Only the first signature is hashed.
            if (signs.isNotEmpty() && signs[0].toByteArray().isNotEmpty()) {
                val signStr = computeSha256(signs[0].toByteArray())
                if (signStr != unknownSignature) {
                    cachedSignature = signStr
                }
                signStr
            } else {
                return unknownSignature
            }
        } catch (e: Throwable) {
            unknownSignature
        }
    }
}
