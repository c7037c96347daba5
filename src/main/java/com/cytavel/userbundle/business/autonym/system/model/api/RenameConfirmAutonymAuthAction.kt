/*
 * Request sent under user.certificate.renameConfirm, carrying a face order id and name, both
 * nullable and empty by default.
 */
package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.certificate.renameConfirm")
class RenameConfirmAutonymAuthAction(val faceOrderId: String? = "", val name: String? = ""): BaseRequest2()
