/*
 * Holds one cached tweak result for a module and key, with its md5.
 */
package com.cytavel.configcenterclient.abtest.b

data class TweakCache(
    val moduleCode: String,
    val keyCode: String,
    val result: String,
    val md5: String
)
