/*
 * Request action named ride.license.check.status by its annotation, carrying a checkClick flag
 * that defaults to false.
 */
package com.cytavel.userbundle.business.license.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("ride.license.check.status")
class
CheckLicenseStatusAction constructor(
    /**
     * 是否是点击打开行驶证
     */
    val checkClick: Boolean = false
) : BaseAction()
