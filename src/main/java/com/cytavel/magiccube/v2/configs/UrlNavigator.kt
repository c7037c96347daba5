/*
 * Single-method contract for navigating to a given URL string.
 */
package com.cytavel.magiccube.v2.configs

interface UrlNavigator {
    fun navigator(url:String)
}
