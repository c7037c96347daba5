package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.Tweak

/**
 * tweak 工厂，用于创建tweak
 */
interface TweakFactory {
    /**
     * @param key Tweak 的key
     * @param defaultValue Tweak 对应key 的默认值
     * @return Tweak
     */
    fun createBooleanTweak(key: String, defaultValue: Boolean): Tweak<Boolean>

    /** A text tweak: the value its conditions give, else the default. */
    fun getStringTweak(key: String, defaultValue: String): Tweak<String>

    fun getBooleanTweak(key: String, defaultValue: Boolean): Tweak<Boolean> = createBooleanTweak(key, defaultValue)

    /** The experiment's variant (the boolean tweak of the key). */
    fun getVariant(key: String, defaultValue: Boolean): Tweak<Boolean> = createBooleanTweak(key, defaultValue)

}
