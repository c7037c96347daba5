/*
 * Request object for the client.version.check action that carries a source id and the app version,
 * both nullable.
 */
package com.cytavel.userbundle.business.versionupdate.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("client.version.check")
class VersionCheckAction(
    val sourceId: String? = null,
    val appVersion: String? = null
) : BaseRequest2()
