/*
 * Persists the negotiated secret, its fingerprint hash, its expiry and its version in a private
 * preferences file. Read-only getters fall back to an empty string or 0 when a key is absent.
 * Single writes go through setSecret or clearAll. The Editor batches several keys so that commit2
 * writes them together in one synchronous commit.
 */
package com.cytavel.networking.crypto.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

class Prefs(private val context: Context) {
    private val application = context.applicationContext as Application
    private val prefs: SharedPreferences = application.getSharedPreferences("network_prefs", Context.MODE_PRIVATE)

    val secret: String
        get() = prefs.getString(SP_SECRET, "")?:""
    val fingerprintHash: String
        get() = prefs.getString(SP_FINGERPRINT_HASH, "")?:""
    /**
     * Expiry is stored in seconds since the epoch; 0 means nothing has been saved.
     */
    val secretExpired: Long
        get() = prefs.getLong(SP_SECRET_EXPIRED, 0)
    val secretVersion: String
        get() = prefs.getString(SP_SECRET_VERSION, "")?:""

    fun clearAll() = prefs.edit().clear().commit()

    fun setSecret(secret: String) = prefs.edit().putString(SP_SECRET, secret).commit()

    fun edit(): Editor{
        return Editor(prefs)
    }

    /**
     * Holds one editor for its lifetime, so every put is staged until commit2; values put without
     * calling commit2 are discarded.
     */
    class Editor(prefs: SharedPreferences) {
        private val editor: SharedPreferences.Editor = prefs.edit()
        fun putSecretExpired(expired: Long): Editor{
            editor.putLong(SP_SECRET_EXPIRED, expired)
            return this
        }
        fun putSecret(secret: String): Editor{
            editor.putString(SP_SECRET, secret)
            return this
        }
        fun commit2() = editor.commit()
        fun putFingerprintHash(hash: String): Editor{
            editor.putString(SP_FINGERPRINT_HASH, hash)
            return this
        }

        fun putSecretVersion(version: String): Editor {
            editor.putString(SP_SECRET_VERSION, version)
            return this
        }
    }

    companion object {
        private const val SP_SECRET = "com.cytavel.networking:secret"
        private const val SP_FINGERPRINT_HASH = "com.cytavel.networking:fingerprint_hash"
        private const val SP_SECRET_EXPIRED = "com.cytavel.networking:secret_expired"
        private const val SP_SECRET_VERSION = "com.cytavel.networking:secret_version"
    }
}
