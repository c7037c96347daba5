/*
 * Carries app and device values; imei alone is mutable so a generated id can fill it.
 */
package com.cytavel.hotfix.core

class HotFixProps(
    private val appVersion: String,
    val userId: String,
    var imei: String,
    val systemCode: String,
    val channel: String,
    val googleChannels: Array<String>,
    val buildCode:String)
