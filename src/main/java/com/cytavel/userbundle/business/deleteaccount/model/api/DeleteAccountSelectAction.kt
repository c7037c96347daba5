/*
 * Request for the "driver.identity.check" action that declares no fields of its own.
 */
package com.cytavel.userbundle.business.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("driver.identity.check")
class DeleteAccountSelectAction:BaseRequest2()
