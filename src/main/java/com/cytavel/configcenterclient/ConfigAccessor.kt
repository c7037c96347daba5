package com.cytavel.configcenterclient

interface ConfigAccessor {

    fun hasKey(key: String): Boolean

    fun getBoolean(key: String, defaultValue: Boolean?): Boolean?

    fun getNumber(key: String, defaultValue: Number?): Number?

    fun getString(key: String, defaultValue: String?): String?

}
