package com.cytavel.versionupdate.init.config

/**
 * What the update check tells the server about the app and where the user is.
 */
interface IAppInfo {
    val systemCode: String?
    val sourceId: String?
    val adCode: String?
    val cityCode: String?
    val cityGuid: String?
}
