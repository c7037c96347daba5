package com.cytavel.configcenterclient

interface ConfigAccessor {

    fun hasKey(key: String): Boolean

    fun getBoolean(key: String, defaultValue: Boolean?): Boolean?

    fun getNumber(key: String, defaultValue: Number?): Number?

    fun getString(key: String, defaultValue: String?): String?

    /** Every key of the module with its value. */
    fun getAllKeyValues(moduleCode: String): Map<String, String>

    /** The value read as the default's type: Boolean, Number, else String. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, defaultValue: T?): T? = when (defaultValue) {
        is Boolean -> getBoolean(key, defaultValue) as T?
        is Number -> getNumber(key, defaultValue) as T?
        else -> getString(key, defaultValue as String?) as T?
    }

    /** The value read as the default's type (as getValue). */
    fun <T> get(key: String, defaultValue: T?): T? = getValue(key, defaultValue)

}
