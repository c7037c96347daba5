package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.Tweak

interface TweakProvider {
    fun getBooleanTweak(key: String, default: Boolean): Tweak<Boolean>
}
